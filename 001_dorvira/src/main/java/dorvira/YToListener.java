/*
 * Keeps the current y minimum and takes the entered value as the new maximum, via setSecondStyle
 * and runEdit; range 0 to 10 with To 4 becomes 0 to 4. A NaN field makes no edit.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class YToListener implements ActionListener {

    final PlotRangePanel owner;

    YToListener(PlotRangePanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent ev) {
        if (!Double.isNaN(owner.yToField.getValue())) {
            ColorMapDataEditAction edit
                    = new ColorMapDataEditAction(owner.dataset);
            edit.setSecondStyle(
                    new ValueRange(owner.dataset.getYRange().getMin(),
                    owner.yToField.getValue()));
            owner.runEdit(edit);
        }
    }
}
