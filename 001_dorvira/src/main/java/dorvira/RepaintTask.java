package dorvira;

import javax.swing.table.AbstractTableModel;

/**
 * Update the UI to indicate that the current row has been processed.
 */
class RepaintTask implements Runnable {

    final int row;
    final FitSeriesRunnable parent;

    RepaintTask(FitSeriesRunnable parent, final int row) {
        this.parent = parent;
        this.row = row;
    }

    @Override
    public void run() {
        // Raised for the whole task; selectRow restores it to true, and it is cleared only at the
        // end.
        parent.panel.ignoringSelection = true;

        // Ignore repaint if it has been less than 40 milliseconds
        // Maximum of 25 times per second.
        long repaintTime = System.currentTimeMillis();
        if (repaintTime - parent.panel.lastRepaintTime >= 40) {
            ((AbstractTableModel) parent.panel.curveTable.getModel()).fireTableDataChanged();
            parent.panel.selectRow(row);
            parent.panel.lastRepaintTime = repaintTime;
        }

        parent.panel.ignoringSelection = false;
    }
}
