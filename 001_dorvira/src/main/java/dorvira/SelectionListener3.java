/*
 * Shows the table behind the active curve and, when its frame is a TableView, selects the cell at
 * the hit row in that curve's column.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectionListener3 implements ActionListener {

    final GraphWindow fp;

    SelectionListener3(GraphWindow fp) {
        this.fp = fp;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Table t = fp.plot.getActiveCurve().getTable();
        fp.frame.getOptions().showObject(t);
        CurvePanel tableControl = fp.frame.getOptions().findFrameFor(t);
        // With no frame, or a frame that is not a table view, nothing is selected; a negative
        // hitIndex selects row 0.
        if (tableControl != null && (tableControl instanceof TableView)) {
            ((TableView) tableControl).selectCell(Math.max(0, fp.hitIndex), fp.plot.getActiveCurve().getIndex());
        }
    }

}
