/*
 * Runs an edit labelled "range", the string refreshFromModel reads as the custom x option, then
 * updateEnabledState enables the From, To and Step inputs.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class XCustomListener implements ActionListener {

    final PlotRangePanel owner;

    XCustomListener(PlotRangePanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent ev) {
        ColorMapDataEditAction edit
                = new ColorMapDataEditAction(owner.dataset);
        edit.setLabel("range");
        owner.runEdit(edit);
        owner.updateEnabledState();
    }

}
