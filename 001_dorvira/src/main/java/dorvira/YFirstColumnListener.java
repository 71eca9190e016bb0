/*
 * Runs an edit with subtitle "first_values", the string refreshFromModel reads as the first-column
 * option, then updateEnabledState disables the y range and column inputs.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class YFirstColumnListener implements ActionListener {

    final PlotRangePanel owner;

    YFirstColumnListener(PlotRangePanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent ev) {
        ColorMapDataEditAction edit
                = new ColorMapDataEditAction(owner.dataset);
        edit.setSubtitle("first_values");
        owner.runEdit(edit);
        owner.updateEnabledState();
    }

}
