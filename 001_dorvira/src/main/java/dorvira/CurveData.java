/*
 * Snapshot of one curve's fitted function, taken at construction: display name, curve label,
 * parameter names, values, per-parameter step values and a one-line formula. FitReport keeps these
 * so its text can be built later from the stored data.
 */
package dorvira;

import java.util.Arrays;

class CurveData {

    private String name;
    String label;
    String formula = null;
    private String[] paramNames;
    private double[] values;
    private double[] errors;

    public CurveData(Curve curve) {
        FunctionModel function = curve.getFunction();
        name = function.getDisplayName();
        label = curve.getLabelName();
        // Arrays.copyOf gives this snapshot its own names array, separate from the one the
        // function returned.
        paramNames = Arrays.copyOf(function.getParameterNames(),
                                   function.getParameterNames().length);
        values = new double[function.getParameterCount()];
        errors = new double[function.getParameterCount()];
        // Store calculated parameter values
        for (int i = 0; i < function.getParameterCount(); i++) {
            values[i] = function.getParameterValue(i);
            // The step value is stored as the error; FitReport prints it after "±" only when it is
            // not negative.
            errors[i] = function.getParameterStep(i);
        }
        // Store function formula
        formula = function.getFormulaText().replace("\r\n", " ").replace('\n', ' ');
    }

    /**
     * Returns the number of stored parameter values, not data points.
     */
    public int getPointCount() {
        return values.length;
    }

    public String[] getParamNames() {
        return paramNames;
    }

    public double[] getErrors() {
        return errors;
    }

    public double[] getValues() {
        return values;
    }

    public String getName() {
        return name;
    }
}
