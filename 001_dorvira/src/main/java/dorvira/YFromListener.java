/*
 * Replaces the y range with one from the entered value to the current maximum, via setSecondStyle
 * and runEdit; range 0 to 10 with From 2 becomes 2 to 10. A NaN field makes no edit.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class YFromListener implements ActionListener {

    final PlotRangePanel owner;

    YFromListener(PlotRangePanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent ev) {
        if (!Double.isNaN(owner.yFromField.getValue())) {
            ColorMapDataEditAction edit
                    = new ColorMapDataEditAction(owner.dataset);
            edit.setSecondStyle(
                    new ValueRange(owner.yFromField.getValue(),
                    owner.dataset.getYRange().getMax()));
            owner.runEdit(edit);
        }
    }

}
