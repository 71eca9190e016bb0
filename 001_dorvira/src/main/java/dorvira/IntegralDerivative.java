/*
 * Computes the integral or the derivative of Y against X. The operation name passed to the
 * constructor picks which one, and also names the output and the category.
 */
package dorvira;

public class IntegralDerivative extends RecalculatingFunction {

    public IntegralDerivative(String operation) {
        super(operation);
    }

    @Override
    protected void initDefaults() {
    }

    @Override
    protected void defineInputs(EvaluationContext inputTable) {
        inputTable.addInput("inX", "X Data");
        inputTable.addInput("inY", "Y Data");
    }

    @Override
    protected void defineOutputs(EvaluationContext outputTable) {
        outputTable.addOutput("out", getName());
    }

    @Override
    protected void defineLinks(EvaluationContext linkTable) {
        linkTable.addLink("data", "inX", "inY", "Data");
    }

    @Override
    protected void initCategories() {
        addCategory(getName());
    }

    @Override
    protected void compute() {
        DataColumn x = getColumn("inX");
        DataColumn y = getColumn("inY");
        DataColumn res = getColumn("out");
        // The output is sized to Y; for a name other than Integral or Derivative neither calculus
        // call is made.
        recalcColumnTo(res, y.size());

        if ("Integral".equals(getName())) {
            Calculus.integrate(x, y, res);
        } else if ("Derivative".equals(getName())) {
            Calculus.differentiate(x, y, res);
        }
        clearDependents();
    }
    
    @Override
    protected void registerLinks() {
        addOutputBinding(getName(), "inX", "out",  "data", getName());
    }
  
    @Override
    protected void applyExpressions() {
        super.applyExpressions();
        // A Y column named Signal, for example, gives an output named Signal Integral.
        getColumn("out").setName(getColumn("inY").getName() + " " + getName());
    }

    @Override
    public RecalculatingFunction duplicate() {
        // The copy keeps the operation name, so it does the same computation.
        return new IntegralDerivative(getName());
    }
}
