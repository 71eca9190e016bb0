/*
 * Runs an edit with subtitle "range", the string refreshFromModel reads as the custom y option,
 * then updateEnabledState enables the From, To and Step inputs.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class YCustomListener implements ActionListener {

    final PlotRangePanel owner;

    YCustomListener(PlotRangePanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent ev) {
        ColorMapDataEditAction edit
                = new ColorMapDataEditAction(owner.dataset);
        edit.setSubtitle("range");
        owner.runEdit(edit);
        owner.updateEnabledState();
    }

}
