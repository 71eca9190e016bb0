package dorvira;

/**
 * One fitted parameter in a fitting series summary: the value and standard deviation columns it
 * fills, the curve holding it in each fit plot of the series, and its index in those curves'
 * functions.
 */
public class FitParameterValues {
    private DataColumn value;
    private DataColumn stdDev;
    private Curve[] curves;
    private int index;

    public FitParameterValues(DataColumn value, DataColumn stdDev, Curve[] curves, int index) {
        this.value = value;
        this.stdDev = stdDev;
        this.curves = curves;
        this.index = index;
    }

    public DataColumn getValue() {
        return value;
    }

    public DataColumn getStdDev() {
        return stdDev;
    }

    /** The curve in fit plot number fit, or null. */
    public Curve getCurve(int fit) {
        return fit < curves.length ? curves[fit] : null;
    }

    public Curve[] getCurves() {
        return curves;
    }

    public int getIndex() {
        return index;
    }
}
