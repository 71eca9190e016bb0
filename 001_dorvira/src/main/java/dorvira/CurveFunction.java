package dorvira;

import java.util.List;

/**
 * A curve function kind as the fit panels, the curve table and the project files see it: the
 * parameters with their scales and offsets, the fit intervals (binding), the formula and the
 * derived values. FunctionModel is its implementation; the registered kinds are in Icons.
 */
public interface CurveFunction {

    /** The range that functions built afterwards take their initial parameters from. */
    static void setDefaultBounds(double lowX, double lowY, double highX, double highY) {
        FunctionModel.setDefaultBounds(lowX, lowY, highX, highY);
    }

    FunctionModel createInstance();

    void build();

    String getDisplayName();

    /** The name a project file stores the kind under. */
    String getTypeName();

    String getFormulaText();

    CurveList getBinding();

    void setBinding(CurveList binding);

    Parameter[] getParameters();

    int getParameterCount();

    void setParameter(int number, Parameter parameter);

    String[] getParameterNames();

    String[] getParameterUnits();

    /** The value the user sees: the raw value times the scale plus the offset. */
    double getParameterValue(int number);

    /** The raw value that shows as value. */
    double toRawValue(int number, double value);

    /** The parameter's standard deviation from the last fit, in shown units (negative: none). */
    double getParameterStep(int number);

    double getParameterScale(int number);

    double getParameterOffset(int number);

    void setParameterScale(int number, double value);

    void setParameterOffset(int number, double value);

    List<String> getInfoKeys();

    double getInfoValue(String key);
}
