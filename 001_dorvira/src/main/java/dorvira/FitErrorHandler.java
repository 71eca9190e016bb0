/*
 * Handles an exception that escapes a fit thread. It turns auto-update back on for the sum model,
 * clears the plot listener, prints a header and the stack trace to the console, and shows the user
 * a short error message.
 */
package dorvira;

class FitErrorHandler implements Thread.UncaughtExceptionHandler {

    final SumModel fitParams;
    final PlotListener listener;
    final FitPlot fitter;

    FitErrorHandler(FitPlot fitter, SumModel fitParams, PlotListener listener) {
        this.fitter = fitter;
        this.fitParams = fitParams;
        this.listener = listener;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        fitParams.setAutoUpdate(true);
        listener.onClear();
        System.out.println("\nSorry, internal program error while fitting:");
        e.printStackTrace();
        WindowManager.showMessage("Sorry, internal program error while fitting.");
    }
}
