/*
 * Runs after a fit. It looks up the frame showing this plot and, if there is one, notifies the
 * model's listeners and refreshes the plot. It does nothing when no frame is found.
 */
package dorvira;

class FitFinishTask implements Runnable {

    final SumModel fitParams;
    final FitPlot fitter;

    FitFinishTask(FitPlot fitter, SumModel fitParams) {
        this.fitter = fitter;
        this.fitParams = fitParams;
    }

    @Override
    public void run() {
        CurvePanel window = fitter.application.getOptions().findFrameFor(fitter);
        if (window != null) {
            fitParams.notifyChanged();
            ((GraphWindow) window).refreshPlot();
        }
    }
}
