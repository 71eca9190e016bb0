/*
 * Keeps the current x minimum and takes the entered value as the new maximum, via setFirstStyle
 * and runEdit; range 0 to 10 with To 4 becomes 0 to 4. A NaN field makes no edit.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class XToListener implements ActionListener {

    final PlotRangePanel owner;

    XToListener(PlotRangePanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent ev) {
        if (!Double.isNaN(owner.xToField.getValue())) {
            ColorMapDataEditAction edit
                    = new ColorMapDataEditAction(owner.dataset);
            edit.setFirstStyle(
                    new ValueRange(owner.dataset.getXRange().getMin(),
                    owner.xToField.getValue()));
            owner.runEdit(edit);
        }
    }

}
