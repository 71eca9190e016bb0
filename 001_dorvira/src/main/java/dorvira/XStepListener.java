/*
 * Turns a step into a new x maximum while keeping the minimum: max = min + step × (columnCount −
 * 1). For min 0, step 0.5 and 5 columns the range becomes 0 to 2. A NaN step, or fewer than two
 * columns, makes no edit.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class XStepListener implements ActionListener {

    final PlotRangePanel owner;

    XStepListener(PlotRangePanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent ev) {
        if (!Double.isNaN(owner.xStepField.getValue())
                && owner.dataset.columnCount() >= 2) {
            ColorMapDataEditAction edit
                    = new ColorMapDataEditAction(owner.dataset);
            edit.setFirstStyle(
                    new ValueRange(owner.dataset.getXRange().getMin(),
                    owner.dataset.getXRange().getMin()
                    + owner.xStepField.getValue()
                    * (owner.dataset.columnCount() - 1)));
            owner.runEdit(edit);
        }
    }

}
