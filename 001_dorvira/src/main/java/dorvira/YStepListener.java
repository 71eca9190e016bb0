/*
 * Turns a step into a new y maximum while keeping the minimum: max = min + step × (rowCount − 1).
 * For min -1, step 0.25 and 9 rows the range becomes -1 to 1. A NaN step, or fewer than two rows,
 * makes no edit.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class YStepListener implements ActionListener {

    final PlotRangePanel owner;

    YStepListener(PlotRangePanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent ev) {
        if (!Double.isNaN(owner.yStepField.getValue())
                && owner.dataset.rowCount() >= 2) {
            ColorMapDataEditAction edit
                    = new ColorMapDataEditAction(owner.dataset);
            edit.setSecondStyle(
                    new ValueRange(owner.dataset.getYRange().getMin(),
                    owner.dataset.getYRange().getMin()
                    + owner.yStepField.getValue()
                    * (owner.dataset.rowCount() - 1)));
            owner.runEdit(edit);
        }
    }

}
