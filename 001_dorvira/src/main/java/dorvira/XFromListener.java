/*
 * Replaces the x range with one from the entered value to the current maximum, via setFirstStyle
 * and runEdit; range 0 to 10 with From 2 becomes 2 to 10. A NaN field makes no edit.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class XFromListener implements ActionListener {

    final PlotRangePanel owner;

    XFromListener(PlotRangePanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent ev) {
        if (!Double.isNaN(owner.xFromField.getValue())) {
            ColorMapDataEditAction edit
                    = new ColorMapDataEditAction(owner.dataset);
            edit.setFirstStyle(
                    new ValueRange(owner.xFromField.getValue(),
                    owner.dataset.getXRange().getMax()));
            owner.runEdit(edit);
        }
    }

}
