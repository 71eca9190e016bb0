/*
 * Captures one finished fit as a snapshot when it is built, then renders it as text. The
 * constructor turns each model function, and each subtracted fit curve, into a CurveData. It
 * copies counts, sums and convergence from the FitResult, takes parameter standard deviations from
 * the variance-covariance matrix, and formats the fit formula once through formatFormula.
 * buildReport reads only these stored fields, so it can run any number of times. It writes
 * tab-separated sections and ends lines with the platform line separator.
 */
package dorvira;

import java.util.ArrayList;
import java.util.List;

/**
 * Class holding all data about one fitting on a graph.
 */
public class FitReport {
    /** Actually fitted curves. */
    private ArrayList fittedCurves = new ArrayList();
    /** Any curves interpreted as subtractions from data. */
    private ArrayList subtractedCurves = new ArrayList();
    /**
     * Fitting intervals, taken from intervalList.copy() and listed as From/To rows in the report.
     */
    private CurveList intervals;
    /** Number of data points. */
    private int pointCount;
    /** Whether weighting by Y error was used during fitting. */
    private boolean weighted;
    /**
     * Number of functions in the sum model at construction time.
     */
    private int curveCount;
    /** Actual number of fitting parameters. */
    private int paramCount;
    /**
     * Degrees of freedom as given by the FitResult; it is the divisor for Reduced RSS and the
     * residual standard deviation.
     */
    private int dof;
    private int iterations;
    /**
     * Convergence value reported by the fit, printed as-is.
     */
    private double convergence;
    /** Parameter variance-covariance matrix. */
    private Matrix correlation;
    /** All fitting parameters (their names) over all curves. */
    private String[] paramNames;
    /**
     * Parameter values from the model, in the same order as paramNames.
     */
    private double[] paramValues;
    /** Standard deviations of the parameters. */
    private double[] paramErrors;
    /** Chi-square. */
    private double rss;
    /** TSS = sum_i (y_i - mean{y})^2. */
    private double tss;
    /**
     * Formula text built once in the constructor and appended unchanged to every report.
     */
    private String formulaText;

    public FitReport(FitPlot plot, int pointCount, CurveList intervalList,
            boolean weighted, SumModel model, FitResult result, Matrix correlation) {
        for (FunctionModel function : (ArrayList<FunctionModel>) model.getFunctions())
            fittedCurves.add(new CurveData(plot.findCurveFor(function)));
        for (Curve curve : (ArrayList<Curve>) plot.getFitCurves())
            if (curve.isSubtracted())
                subtractedCurves.add(new CurveData(curve));
        paramNames = model.getLabels();
        paramValues = model.getParameters();
        intervals = intervalList.copy();
        this.pointCount = pointCount;
        this.weighted = weighted;
        curveCount = model.getFunctions().size();
        paramCount = result.getParamCount();
        dof = result.getDof();
        iterations = result.getIterations();
        convergence = result.getConvergence();
        rss = result.getRss();
        tss = result.getTss();
        this.correlation = correlation;
        // paramErrors is derived from the same matrix stored above. The correlation table later
        // divides each entry by these errors.
        paramErrors = FitResult.computeErrors(correlation);
        formulaText = formatFormula(model);
    }

    /**
     * Generates a text of the fitting formula and assigned parameter values.
     */
    public String formatFormula(SumModel model) {
        // The formatter collects all functions first, so the combined formulas and the shared
        // parameter list below cover the whole sum.
        FunctionFormatter formatter = new FunctionFormatter();
        for (FunctionModel function : (ArrayList<FunctionModel>) model.getFunctions())
            formatter.addFunction(function);
        StringBuilder builder = new StringBuilder(80);
        // Add main formula
        builder.append("\nFIT FORMULA WITH VALUES\n");
        builder.append("y(x) = ").append(formatter.getValueFormula()).append('\n');
        builder.append("\nFIT FORMULA WITH VARIABLES\n");
        builder.append("y(x) = ").append(formatter.getFormula()).append('\n');
        builder.append('\n');
        // Add parameter values
        for (Parameter parameter : (List<Parameter>) formatter.getParameters()) {
            // Each parameter is printed once under the name the formatter gives it, e.g. "a =
            // 1.5".
            builder.append(formatter.getName(parameter)).append(" = ")
                .append(NumberFormats.getFormatter().format(parameter.getValue())).append("\n");
        }
        builder.append('\n');
        // This second list prints each parameter's standard deviation, which the fit stores as the
        // parameter's prior value, under an "s_" prefix.
        for (Parameter parameter : (List<Parameter>) formatter.getParameters()) {
            builder.append("s_").append(formatter.getName(parameter)).append(" = ")
                .append(NumberFormats.getFormatter().format(parameter.getPriorValue())).append('\n');
        }
        return builder.toString();
    }

    /** Residual standard deviation: sqrt(RSS / DoF). */
    public double standardError() {
        // Divides as a double, e.g. rss 8 and dof 2 give 2; a dof of 0 yields Infinity or NaN
        // instead of an exception.
        return Math.sqrt(rss / dof);
    }

    public String buildReport() {
        StringBuilder builder = new StringBuilder(80);
        // Local copies hide the fields so the formulas below read as written.
        int pointCount = this.pointCount, paramCount = this.paramCount;
        // Example: rss 2 and tss 20 give R² = 1 − 0.1 = 0.9.
        double r2 = 1.0 - rss / tss;
        // Adjusted R² penalises extra parameters. With 10 points, 3 parameters and R² 0.9: 1 −
        // 9·0.1/6 = 0.85.
        double r2Corr = 1.0 - (pointCount - 1.0) * (1.0 - r2) / (pointCount - paramCount - 1.0);
        // Print RSS, sizes and flags
        builder.append("LAST FIT\nData Points Number: ").append(pointCount).append("\n")
            .append("Fitted Curves Number: ").append(curveCount).append("\n")
            .append("Parameters Number: ").append(paramCount).append("\n")
            .append("Degrees of Freedom (DoF): ").append(dof).append("\n")
            .append("Data Total Sum of Squares (TSS): ")
                .append(NumberFormats.getFormatter().format(tss)).append("\n")
            .append("Weighting: ")
                .append((weighted ? "Standard Error (w = 1 / stdErr^2)" : "No") + "\n");
        // Print intervals
        builder.append("\nDATA INTERVALS\n");
        builder.append("From\tTo\n");
        // One tab-separated row per interval, lower bound first.
        for (Interval interval : (ArrayList<Interval>) intervals.getIntervals()) {
            builder.append(NumberFormats.getFormatter().format(interval.getMin()))
                   .append("\t")
                   .append(NumberFormats.getFormatter().format(interval.getMax())).append("\n");
        }
        // Other results
        builder.append("\nRESULTS\n")
            .append("Iterations: ").append(iterations).append("\n")
            .append("Convergence: ").append(NumberFormats.getFormatter().format(convergence)).append("\n")
            .append("Residual Sum of Squares (RSS, \u03c7^2): ")
                .append(NumberFormats.getFormatter().format(rss)).append("\n")
            .append("Reduced RSS: ").append(NumberFormats.getFormatter().format(rss / dof)).append("\n")
            .append("Residual Standard Deviation: ")
                .append(NumberFormats.getFormatter().format(standardError())).append("\n")
            .append("Coefficient of Determination R^2: ")
                .append(NumberFormats.getFormatter().format(r2)).append("\n")
            .append("Adjusted R^2: ")
                .append(NumberFormats.getFormatter().format(r2Corr)).append("\n");
        // Subtracted curves
        if (subtractedCurves.size() > 0) {
            // This section appears only when at least one fit curve was marked as subtracted.
            builder.append("\nSUBTRACTED FROM DATA CURVES\n");
            for (int i = 0; i < subtractedCurves.size(); i++) {
                CurveData curve = (CurveData) subtractedCurves.get(i);
                builder.append(curve.getName()).append('\t').append(curve.label).append('\t');
                // Writes each parameter as name=value, tab-separated, followed by the curve's
                // one-line formula.
                for (int j = 0; j < curve.getPointCount(); j++) {
                    builder.append(curve.getParamNames()[j]).append('=')
                        .append(NumberFormats.getFormatter().format(curve.getValues()[j]));
                    double err = curve.getErrors()[j];
                    // Negative errors are left out, so only the value is shown for that parameter.
                    if (err >= 0)
                        builder.append("\u00b1").append(NumberFormats.getFormatter().format(err));
                    builder.append('\t');
                }
                builder.append("y(x) = ").append(curve.formula).append('\n');
            }
        }
        // Fitted curves
        builder.append("\nFITTED CURVES\n");
        for (int i = 0; i < fittedCurves.size(); i++) {
            CurveData curve = (CurveData) fittedCurves.get(i);
            builder.append(curve.getName()).append('\t').append(curve.label).append('\t');
            for (int j = 0; j < curve.getPointCount(); j++) {
                // Same layout as the subtracted curves, but this section is always written, even
                // when empty.
                builder.append(curve.getParamNames()[j]).append('=')
                    .append(NumberFormats.getFormatter().format(curve.getValues()[j]));
                double err = curve.getErrors()[j];
                if (err >= 0)
                    builder.append("\u00b1").append(NumberFormats.getFormatter().format(err));
                builder.append('\t');
            }
            builder.append("y(x) = ").append(curve.formula).append('\n');
        }
        // Fitted parameters with errors
        if (paramNames != null) {
            // Display parameters and value
            builder.append("\nFITTED PARAMETERS\n");
            builder.append("Parameter\t");
            for (int i = 0; i < paramNames.length; i++)
                builder.append(paramNames[i] + '\t');
            builder.append('\n');
            builder.append("Value\t");
            // Both loops run over paramValues.length and index paramErrors with it, so the names,
            // values and errors arrays must each hold one entry per parameter.
            for (int i = 0; i < paramValues.length; i++)
                builder.append(NumberFormats.getFormatter().format(paramValues[i]) + '\t');
            builder.append('\n');
            // Display parameter error if available (calculated)
            if (paramErrors != null) {
                builder.append("Std. Dev.\t");
                for (int i = 0; i < paramValues.length; i++)
                    builder.append(NumberFormats.getFormatter().format(paramErrors[i]) + '\t');
                builder.append('\n');
            }
        }
        // Display formula with values and variables
        builder.append(formulaText);
        // Display correlations
        if (correlation != null && paramErrors != null) {
            builder.append("\nCORRELATION MATRIX\n");
            builder.append("Parameter\t");
            for (int i = 0; i < paramNames.length; i++)
                builder.append(paramNames[i] + '\t');
            builder.append('\n');
            for (int i = 0; i < correlation.getRowCount(); i++) {
                // Row labels come from paramNames, so the matrix must have no more rows than there
                // are names.
                builder.append(paramNames[i] + '\t');
                for (int j = 0; j < correlation.getColumnCount(); j++) {
                    // Turns covariance into correlation. Example: cov 0.02, s_i 0.1, s_j 0.4 gives
                    // 0.02/0.04 = 0.5. Zero over zero gives NaN, which is printed as the literal
                    // text below.
                    double d = correlation.get(i, j) / paramErrors[i] / paramErrors[j];
                    if (Double.isNaN(d))
                        builder.append("NaN");
                    else
                        builder.append(NumberFormats.getFormatter().format(d));
                    builder.append('\t');
                }
                builder.append("\n");
            }
        }
        // Every "\n" built above, including those in formulaText, becomes the platform line
        // separator.
        return builder.toString().replace("\n", System.getProperty("line.separator"));
    }
}
