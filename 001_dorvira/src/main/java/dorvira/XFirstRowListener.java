/*
 * Runs an edit labelled "first_values", the string refreshFromModel reads as the first-row option,
 * then updateEnabledState disables the x range and column inputs.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class XFirstRowListener implements ActionListener {

    final PlotRangePanel owner;

    XFirstRowListener(PlotRangePanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent ev) {
        ColorMapDataEditAction edit
                = new ColorMapDataEditAction(owner.dataset);
        edit.setLabel("first_values");
        owner.runEdit(edit);
        owner.updateEnabledState();
    }

}
