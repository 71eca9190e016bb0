package dorvira;

/**
 * Copy curves from one row to another.
 */
class CopyCurvesTask implements Runnable {

    final CompoundCommand dialog;
    final CurveFitPanel panel;

    CopyCurvesTask(CurveFitPanel panel, CompoundCommand dialog) {
        this.panel = panel;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        // Runs the interval and curve commands queued by copyCurvesFrom together.
        dialog.execute();
    }
}
