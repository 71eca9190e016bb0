/*
 * Runs on the event thread from copyCurvesFrom and deletes a row's old fit curves, beginning a
 * task first when the flag is false. The flag holds the listeners' quiet state, and ProcessRowTask
 * ends that task.
 */
package dorvira;

/**
 * Begins the task and removes the old fit curves.
 */
class FitPlotTask implements Runnable {

    final boolean showProgress;
    final ElementDeleter fitTask;
    final CurveFitPanel panel;

    FitPlotTask(CurveFitPanel panel, boolean showProgress, ElementDeleter fitTask) {
        this.panel = panel;
        this.showProgress = showProgress;
        this.fitTask = fitTask;
    }

    @Override
    public void run() {
        if (!showProgress) {
            panel.app.getListeners().beginTask("Processing of Fit Plot");
        }
        fitTask.execute();
    }
}
