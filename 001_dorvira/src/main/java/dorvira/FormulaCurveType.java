package dorvira;

/**
 * A curve function given by a formula the user types; its parameters are the formula's names
 * other than x. CustomCurve is its implementation.
 */
public abstract class FormulaCurveType extends FunctionModel {

    protected FormulaCurveType(String name, int parameterCount, int labelCount) {
        super(name, parameterCount, labelCount);
    }

    /** The shared prototype that the formula curves are created from. */
    public static CustomCurve getInstance() {
        return CustomCurve.getInstance();
    }

    /** Parses the formula and redefines the parameters from its names. */
    public abstract void setExpression(String formula) throws ParseException2;
}
