/*
 * Runs on the event thread after a row's fits finish and marks the row processed with the panel's
 * flag raised. When listeners are not quiet, it then ends the task that FitPlotTask began.
 */
package dorvira;

/**
 * Marks a row as processed.
 */
class ProcessRowTask implements Runnable {

    final int row;
    final boolean showProgress;
    final CurveFitPanel panel;

    ProcessRowTask(CurveFitPanel panel, int row, boolean showProgress) {
        this.panel = panel;
        this.row = row;
        this.showProgress = showProgress;
    }

    @Override
    public void run() {
        panel.ignoringSelection = true;
        panel.setRowProcessed(row);
        panel.ignoringSelection = false;
        if (!showProgress) {
            panel.app.getListeners().endTask();
        }
    }
}
