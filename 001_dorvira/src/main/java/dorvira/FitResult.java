package dorvira;

/**
 * The outcome of a finished fit as the fit report reads it.
 */
public interface FitResult {

    /** Number of fitted (free) parameters. */
    int getParamCount();

    /** Degrees of freedom: data points minus fitted parameters. */
    int getDof();

    int getIterations();

    /** Relative chi-square change of the last iteration. */
    double getConvergence();

    /** Residual (weighted) sum of squares, chi-square. */
    double getRss();

    /** Total (weighted) sum of squares of the data about their mean. */
    double getTss();

    /** Standard deviations of the parameters: square roots of the covariance matrix diagonal. */
    static double[] computeErrors(Matrix covariance) {
        if (covariance == null) {
            return null;
        }
        double[] errors = new double[covariance.getRowCount()];
        for (int i = 0; i < errors.length; i++) {
            errors[i] = Math.sqrt(covariance.get(i, i));
        }
        return errors;
    }
}
