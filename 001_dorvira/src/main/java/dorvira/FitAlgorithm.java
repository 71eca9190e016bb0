package dorvira;

import java.util.ArrayList;

/**
 * A running fit as the progress dialog sees it: iteration count, chi-square decrement, status
 * and the stop and cancel requests. The limits come from the preferences.
 */
public abstract class FitAlgorithm implements FitResult {
    /** Converged: the relative chi-square change fell below the tolerance. */
    public static final int CONVERGED = 0;
    /** Stopped or cancelled by the user. */
    public static final int STOPPED = 1;
    /** The fit intervals hold no data points. */
    public static final int NO_DATA = 2;
    /** The curvature matrix is singular; the fit is undone. */
    public static final int SINGULAR = 3;
    /** Lambda grew past its maximum; the fit is undone. */
    public static final int LAMBDA_EXCEEDED = 4;
    /** The maximum number of iterations was reached first. */
    public static final int MAX_ITERATIONS = 5;
    /** Not finished yet. */
    public static final int RUNNING = -1;

    private final ArrayList listeners = new ArrayList();
    protected volatile int status = RUNNING;
    protected volatile int iteration = 0;
    protected volatile double deviation = Double.NaN;
    protected volatile boolean stopRequested = false;
    protected volatile boolean cancelRequested = false;

    /** The "fit_max_iter" preference. */
    public static int getMaxIterations() {
        return Application.getPreferences().getIntOr("fit_max_iter", FitDefaults.getDefaultMaxIter());
    }

    /** The "fit_min_chi2" preference: the relative chi-square change that ends a fit. */
    public static double getTolerance() {
        return Application.getPreferences().getDoubleOr("fit_min_chi2", FitDefaults.getDefaultMinChi2());
    }

    public int getStatus() {
        return status;
    }

    public int getIteration() {
        return iteration;
    }

    /** The relative chi-square decrement of the last iteration. */
    public double getDeviation() {
        return deviation;
    }

    public abstract int getParameterCount();

    /** Ends the iterations; the parameters keep the values reached. */
    public void stop() {
        stopRequested = true;
    }

    /** Ends the iterations and puts the parameters back to their values before the fit. */
    public void cancel() {
        cancelRequested = true;
        stopRequested = true;
    }

    public void addListener(PlotListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(PlotListener listener) {
        listeners.remove(listener);
    }

    /** Tells the listeners that an iteration has finished. */
    protected void fireIteration() {
        for (Object l : new ArrayList(listeners)) {
            ((PlotListener) l).onChange();
        }
    }

    /** Tells the listeners that the iterations are over and the errors are being computed. */
    protected void fireFinishing() {
        for (Object l : new ArrayList(listeners)) {
            ((PlotListener) l).onRepaint();
        }
    }
}
