package dorvira;

/**
 * Default values of the fitting preferences ("fit_max_iter", "fit_min_chi2").
 */
public final class FitDefaults {

    private FitDefaults() {
    }

    /** Iterations allowed before a fit stops with "maximum number of iterations exceeded". */
    public static int getDefaultMaxIter() {
        return 200;
    }

    /** The relative chi-square change below which a fit counts as converged. */
    public static double getDefaultMinChi2() {
        return 1e-9;
    }
}
