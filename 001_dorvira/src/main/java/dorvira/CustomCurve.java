/*
 * Models a curve given by a user-entered formula in x, whose other free names become its
 * parameters. setExpression parses the text and rebuilds the parameter arrays, keeping Parameter
 * objects whose names survive. Evaluation writes x and the parameter values into the Formula's
 * variable slots and then evaluates it. evaluate uses the main Formula and evaluateAt uses a
 * per-copy one, so createCopies must come before evaluateAt, and releaseCopies ends that window.
 */
package dorvira;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CustomCurve extends FormulaCurveType {

    private Formula expression = new Formula("");
    private Formula[] evaluators;
    /**
     * Slot of x in the variable array; evaluateWith returns NaN while it is -1.
     */
    private int xIndex = -1;
    private ParseException2 parseError = null;
    private static CustomCurve instance = null;

    public CustomCurve() {
        super("Custom Curve", 0, 0);  // parameters will be defined later, when expression is set
    }

    @Override
    protected void defineParameters() {
    }

    @Override
    protected void prepare() {
    }

    @Override
    protected void refresh() {
    }

    @Override
    public FunctionModel createInstance() {
        CustomCurve f = new CustomCurve();
        // A parse failure is only logged, which leaves the new curve with an empty formula.
        if (getFormulaText().length() > 0) {
            try {
                f.parseExpression(getFormulaText());
            } catch (ParseException2 ex) {
                Logger.getLogger(CustomCurve.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        f.xIndex = xIndex;
        if (parameters != null) {
            f.parameters = new Parameter[parameters.length];
            f.paramScales = new double[parameters.length];
            f.paramOffsets = new double[parameters.length];
            // Parameters are copied into new objects that this curve does not share. Each copy
            // takes getParameterValue(i) as its value, with its scale reset to 1 and its offset to
            // 0.
            for (int i = 0; i < parameters.length; i++) {
                f.parameters[i] = parameters[i].copy();
                f.parameters[i].setValue(getParameterValue(i));
                f.paramScales[i] = 1.0;
                f.paramOffsets[i] = 0.0;
            }
        }
        return f;
    }

    @Override
    public void createCopies(int count) {
        super.createCopies(count);
        evaluators = new Formula[count];
        for (int i = 0; i < count; i++) {
            // Each copy gets its own Formula built from the current text, with x defined before
            // the parsed names as in parseExpression, so xIndex fits its variable array too.
            Formula evaluator = new Formula(expression.getExpression());
            evaluator.defineVariable("x", 1.0);
            try {
                for (String p : (ArrayList<String>) evaluator.parseExpression()) {
                    evaluator.defineVariable(p, 1.0);
                }
            } catch (ParseException2 ex) {
                Logger.getLogger(CustomCurve.class.getName()).log(Level.SEVERE, null, ex);
            }
            evaluators[i] = evaluator;
        }
    }

    @Override
    public void releaseCopies() {
        super.releaseCopies();
        // After this, evaluateAt needs createCopies to run again.
        for (int i = 0; i < evaluators.length; i++) {
            evaluators[i] = null;
        }
        evaluators = null;
    }

    @Override
    public final double evaluate(double x) {
        return evaluateWith(x, expression, -1);
    }

    @Override
    public double evaluateAt(double x, int copyIndex) {
        return evaluateWith(x,evaluators[copyIndex],copyIndex);
    }

    /**
     * Parameter i goes to slot xIndex+1+i, which relies on the names being defined right after x
     * in parameter order. With xIndex 0 and three slots, parameters 0 and 1 fill slots 1 and 2 and
     * any third is dropped. An exception during evaluation gives NaN.
     */
    public final double evaluateWith(double x,Formula expression,int copyIndex) {
        if (xIndex >= 0) {
            double[] values = expression.getVariableValues();
            values[xIndex] = x;
            int index = xIndex + 1;
            for (int i = 0; i < parameters.length; i++) {
                if (index >= values.length) {
                    break;
                }
                values[index] = getParameterValue(i);
                index++;
            }
            try {
                return expression.evaluate();
            } catch (Exception e) {
            }
        }
        return Double.NaN;
    }

    @Override
    protected void recompute() {
    }

    @Override
    protected void applyLabelPoint(int index, PointD pt) {
    }

    @Override
    public String getFormulaText() {
        return expression.getExpression();
    }

    private ArrayList parseExpression(String formula) throws ParseException2 {
        // The text is replaced before parsing, so after a failed parse getFormulaText still
        // returns it.
        expression = new Formula(formula);
        xIndex = expression.defineVariable("x", 1.0);
        parseError = null;
        ArrayList pLst = expression.parseExpression();
        for (String name : (ArrayList<String>) pLst) {
            expression.defineVariable(name, 1.0);
        }
        return pLst;
    }

    public void setExpression(String formula) throws ParseException2 {
        try {
            ArrayList paramNames = parseExpression(formula);
            // A trial evaluation with every variable at 1.0 runs before the parameter arrays
            // change, so if it throws they are kept as they were.
            expression.evaluate();
            String[] oldNames = this.paramNames;
            Parameter[] oldParams = parameters;
            double[] oldScales = paramScales;
            double[] oldOffsets = paramOffsets;
            parameters = new Parameter[paramNames.size()];
            paramScales = new double[paramNames.size()];
            paramOffsets = new double[paramNames.size()];
            this.paramNames = new String[paramNames.size()];
            paramUnits = new String[paramNames.size()];
            // Names are matched against the old ones. Going from a*x+b to a*x+c keeps a's object,
            // scale and offset, while c gets a new unbounded, unfixed Parameter with a random
            // start, registered with this curve.
            for (int i = 0; i < paramNames.size(); i++) {
                for (int j = 0; j < oldParams.length; j++) {
                    if (oldNames[j].equals(paramNames.get(i))) {
                        parameters[i] = oldParams[j];
                        paramScales[i] = oldScales[j];
                        paramOffsets[i] = oldOffsets[j];
                        break;
                    }
                }
                if (parameters[i] == null) {
                    parameters[i] = new Parameter((String) paramNames.get(i), Math.random(), Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, true, false);
                    parameters[i].addFunction(this);
                    paramScales[i] = 1.0;
                    paramOffsets[i] = 0.0;
                }
                this.paramNames[i] = (String) paramNames.get(i);
                paramUnits[i] = "";
            }
        } catch (ParseException2 e) {
            parseError = e;
            notifyListenersChanged();
            throw e;
        }
        notifyListenersChanged();
    }

    /**
     * These setters keep the given arrays as they are, without copying.
     */
    public void setParameterOffsets(double[] offsets) {
        this.paramOffsets = offsets;
    }

    public void setParameterDerivs(double[] derivs) {
        this.paramScales = derivs;
    }

    public void setParameterNames(String[] names) {
        this.paramNames = names;
    }

    public void setParameterLabels(String[] labels) {
        this.paramUnits = labels;
    }

    public ParseException2 getParseError() {
        return parseError;
    }

    /**
     * Created on the first call and returned on every later one.
     */
    public static CustomCurve getInstance() {
        if (instance == null) {
            instance = new CustomCurve();
        }
        return instance;
    }
}
