package dorvira;

/**
 * Levenberg-Marquardt fit of a sum of curve functions (SumModel) to data points: minimizes
 * chi-square = sum of w * (y - f(x))^2 over the model's free parameters. The iterations end when
 * the relative chi-square change falls below the "fit_min_chi2" preference, after
 * "fit_max_iter" iterations, or on a stop request. The result is the parameters'
 * variance-covariance matrix.
 */
public class Fitter extends PlotData {
    private static final double LAMBDA_START = 0.001;
    private static final double LAMBDA_MAX = 1e10;

    private final SumModel model;
    private final double[] x;
    private final double[] y;
    private final double[] w;
    private final boolean weighted;
    private final int n;
    private final int m;

    private final double[] residuals;
    private final double[][] derivatives;
    private final double[][] alpha;
    private final double[] beta;

    private double rss = Double.NaN;
    private double tss = Double.NaN;
    private Matrix covariance = null;

    public Fitter(SumModel model, double[] x, double[] y) {
        this(model, x, y, null);
    }

    /** weights are 1 / sigma^2 of each point. */
    public Fitter(SumModel model, double[] x, double[] y, double[] weights) {
        super(x.length);
        this.model = model;
        this.x = x;
        this.y = y;
        this.weighted = weights != null;
        this.n = x.length;
        if (weights == null) {
            weights = new double[n];
            java.util.Arrays.fill(weights, 1.0);
        }
        this.w = weights;
        this.m = model.getParameters().length;
        residuals = new double[n];
        derivatives = new double[n][m];
        alpha = new double[m][m];
        beta = new double[m];
        model.allocate(getThreadCount());
    }

    @Override
    public int getParameterCount() {
        return m;
    }

    /** Runs the iterations on the calling thread and sets the status. */
    public void execute() {
        if (n == 0) {
            status = NO_DATA;
            return;
        }
        double sumW = 0, sumWY = 0;
        for (int i = 0; i < n; i++) {
            sumW += w[i];
            sumWY += w[i] * y[i];
        }
        tss = 0;
        for (int i = 0; i < n; i++) {
            double d = y[i] - sumWY / sumW;
            tss += w[i] * d * d;
        }

        double[] initial = model.getParameters();
        double[] p = initial.clone();
        double tolerance = getTolerance();
        int maxIterations = getMaxIterations();
        double chi2 = chiSquare();
        double lambda = LAMBDA_START;
        int result = m == 0 || chi2 == 0 ? CONVERGED : MAX_ITERATIONS;

        while (result == MAX_ITERATIONS && iteration < maxIterations && !stopRequested) {
            computeCurvature();
            double[] trial = null;
            double trialChi2 = Double.NaN;
            while (!stopRequested) {
                double[] step = solveStep(lambda);
                if (step == null) {
                    result = SINGULAR;
                    break;
                }
                trial = new double[m];
                for (int j = 0; j < m; j++) {
                    trial[j] = p[j] + step[j];
                }
                model.setParameters(trial);
                trialChi2 = chiSquare();
                if (trialChi2 < chi2) {
                    lambda /= 10;
                    break;
                }
                // Not better: back to the last point, with a shorter step next time; a change
                // too small to matter means the minimum has been reached.
                model.setParameters(p);
                if (Math.abs(trialChi2 - chi2) <= tolerance * chi2) {
                    trialChi2 = chi2;
                    trial = p;
                    break;
                }
                lambda *= 10;
                if (lambda > LAMBDA_MAX) {
                    result = LAMBDA_EXCEEDED;
                    break;
                }
            }
            if (result != MAX_ITERATIONS || stopRequested) {
                break;
            }
            iteration++;
            deviation = (chi2 - trialChi2) / chi2;
            p = trial;
            chi2 = trialChi2;
            if (deviation <= tolerance || chi2 == 0) {
                result = CONVERGED;
            }
            fireIteration();
        }
        if (stopRequested) {
            result = STOPPED;
        }
        if (cancelRequested || result == SINGULAR || result == LAMBDA_EXCEEDED) {
            // The fit is undone.
            model.setParameters(initial);
        }
        rss = chiSquare();
        status = result;
        if (result == CONVERGED || result == MAX_ITERATIONS) {
            fireFinishing();
            computeCovariance();
        }
    }

    /** Chi-square at the model's current parameters; also fills the residuals. */
    private double chiSquare() {
        return sumOverRows(n);
    }

    /** Derivatives, curvature matrix alpha and gradient beta at the current parameters. */
    private void computeCurvature() {
        chiSquare();
        setOverRows(n);
        setOverParameters(m);
    }

    /** Solves (alpha + lambda * diag(alpha)) * step = beta; null when singular. */
    private double[] solveStep(double lambda) {
        Matrix a = new Matrix(m, m);
        Matrix b = new Matrix(m, 1);
        for (int j = 0; j < m; j++) {
            for (int k = 0; k < m; k++) {
                a.set(j, k, alpha[j][k]);
            }
            a.set(j, j, alpha[j][j] * (1 + lambda));
            b.set(j, 0, beta[j]);
        }
        try {
            Matrix step = a.solve(b);
            double[] values = new double[m];
            for (int j = 0; j < m; j++) {
                values[j] = step.get(j, 0);
                if (Double.isNaN(values[j]) || Double.isInfinite(values[j])) {
                    return null;
                }
            }
            return values;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * The inverse of alpha; without weights it is scaled by the reduced chi-square, the estimate of
     * the points' variance.
     */
    private void computeCovariance() {
        computeCurvature();
        Matrix a = new Matrix(m, m);
        for (int j = 0; j < m; j++) {
            for (int k = 0; k < m; k++) {
                a.set(j, k, alpha[j][k]);
            }
        }
        try {
            covariance = m == 0 ? a : a.inverse();
            if (!weighted) {
                covariance = covariance.times(rss / getDof());
            }
        } catch (RuntimeException e) {
            covariance = new Matrix(m, m);
            for (int j = 0; j < m; j++) {
                for (int k = 0; k < m; k++) {
                    covariance.set(j, k, Double.NaN);
                }
            }
        }
    }

    @Override
    public Double get(int from, int to, int copy) {
        double sum = 0;
        for (int i = from; i < to; i++) {
            residuals[i] = y[i] - model.evaluate(x[i], copy);
            sum += w[i] * residuals[i] * residuals[i];
        }
        return sum;
    }

    @Override
    public void set(int from, int to, int copy) {
        for (int i = from; i < to; i++) {
            for (int j = 0; j < m; j++) {
                derivatives[i][j] = model.evaluateDerivative(x[i], j, copy);
            }
        }
    }

    @Override
    public void set(int from, int to) {
        for (int j = from; j < to; j++) {
            double b = 0;
            for (int i = 0; i < n; i++) {
                b += w[i] * residuals[i] * derivatives[i][j];
            }
            beta[j] = b;
            for (int k = 0; k < m; k++) {
                double a = 0;
                for (int i = 0; i < n; i++) {
                    a += w[i] * derivatives[i][j] * derivatives[i][k];
                }
                alpha[j][k] = a;
            }
        }
    }

    /** The variance-covariance matrix of the fitted parameters (after a converged fit). */
    public Matrix getResult() {
        return covariance;
    }

    /** The parameters' standard deviations from a covariance matrix. */
    public static double[] toValues(Matrix result) {
        return FitResult.computeErrors(result);
    }

    /** Releases the function copies and the worker threads. */
    public void finish() {
        model.release();
        shutdown();
    }

    @Override
    public int getParamCount() {
        return m;
    }

    @Override
    public int getDof() {
        return n - m;
    }

    @Override
    public int getIterations() {
        return iteration;
    }

    @Override
    public double getConvergence() {
        return deviation;
    }

    @Override
    public double getRss() {
        return rss;
    }

    @Override
    public double getTss() {
        return tss;
    }
}
