/*
 * Worker loop behind Process All Next: it fits every unskipped row after the selected one, one at
 * a time. All Swing work goes through invokeAndWait, so this thread waits for each step. Each row
 * gets a progress report, a fit through CurveFitPanel.fitRow using the shared fitter, and a
 * throttled table repaint. A deferred refresh runs at most once per 500 ms, and a final task
 * reports the end of the run.
 */
package dorvira;

import java.lang.reflect.InvocationTargetException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

/**
 * Worker thread that fits all unprocessed curves.
 */
class FitSeriesRunnable implements Runnable {

    final CurveFitter progress;
    final CurveFitPanel panel;

    FitSeriesRunnable(CurveFitPanel panel, CurveFitter dialog) {
        this.panel = panel;
        this.progress = dialog;
    }

    @Override
    public void run() {
        long startTime = System.currentTimeMillis();
        long lastRefreshTime = startTime;
        panel.lastRepaintTime = startTime;
        // No selection gives -1, so the run starts at row 0; with row 2 selected and 5 rows, rows
        // 3 and 4 are visited.
        int row = panel.curveTable.getSelectedRow() + 1;
        // The run also ends once the fitter is stopped or the fit algorithm reports a nonzero
        // status.
        while (row < panel.series.getEntryCount() && !progress.isStopped() && (progress.getFitAlgorithm() == null || progress.getFitAlgorithm().getStatus() == 0)) {
            // The counter advances before the skip check, so skipped rows do not stall the loop.
            int index = row++;
            if (panel.series.getEntry(index).isSkipped()) {
                continue;
            }

            try {
                SwingUtilities.invokeAndWait(new FitCurveTask(this, index));
            } catch (InterruptedException e) {
                Logger.getLogger(FittingSeriesDialog.class.getName()).log(Level.SEVERE, null, e);
            } catch (InvocationTargetException e) {
                Logger.getLogger(FittingSeriesDialog.class.getName()).log(Level.SEVERE, null, e);
            }

            // Perform fit without refreshing
            panel.fitRow(index, progress);
            try {
                SwingUtilities.invokeAndWait(new RepaintTask(this, index));
            } catch (InterruptedException e) {
                Logger.getLogger(FittingSeriesDialog.class.getName()).log(Level.SEVERE, null, e);
            } catch (InvocationTargetException e) {
                Logger.getLogger(FittingSeriesDialog.class.getName()).log(Level.SEVERE, null, e);
            }

            // Refresh the window 2 times per second
            if (System.currentTimeMillis() - lastRefreshTime >= 500) {
                try {
                    SwingUtilities.invokeAndWait(new DeferredRefreshTask(this));
                } catch (InterruptedException e) {
                    Logger.getLogger(FittingSeriesDialog.class.getName()).log(Level.SEVERE, null, e);
                } catch (InvocationTargetException e) {
                    Logger.getLogger(FittingSeriesDialog.class.getName()).log(Level.SEVERE, null, e);
                }
                lastRefreshTime = System.currentTimeMillis();
            }
        }
        // The last row visited, which is 4 in the example above; when no row is visited, it is the
        // row before the start.
        final int index = row - 1;
        try {
            SwingUtilities.invokeAndWait(new ProcessFinishedTask(this, index, startTime));
        } catch (InterruptedException e) {
            Logger.getLogger(FittingSeriesDialog.class.getName()).log(Level.SEVERE, null, e);
        } catch (InvocationTargetException e) {
            Logger.getLogger(FittingSeriesDialog.class.getName()).log(Level.SEVERE, null, e);
        }
    }
}
