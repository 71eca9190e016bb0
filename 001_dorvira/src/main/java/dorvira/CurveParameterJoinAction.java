/*
 * Swaps the parameter object, scale and offset at one index of a function model with the values
 * held by the action; the index must be valid for the model's parameter array.
 */
package dorvira;

/** Undoable action that rebinds a fit curve parameter
  * to a new fit parameter with its scale and offset. */
public class CurveParameterJoinAction extends Command2
{
    private FunctionModel owner;
    private Parameter parameter;
    private int index;
    private double firstValue;
    private double secondValue;

    public CurveParameterJoinAction(FunctionModel owner,
                                    Parameter parameter,
                                    int index,
                                    double factor,
                                    double offset)
    {
        super(owner);
        this.owner = owner;
        this.parameter = parameter;
        this.index = index;
        this.firstValue = factor;
        this.secondValue = offset;
    }

    protected void apply()
    {
        // All three current values are read before any setter runs and then stored in the fields,
        // so undo, which runs execute again, restores the exact previous binding.
        Parameter p = owner.getParameters()[index];
        double f = owner.getParameterScale(index);
        double o = owner.getParameterOffset(index);
        owner.setParameter(index, parameter);
        owner.setParameterScale(index, firstValue);
        owner.setParameterOffset(index, secondValue);
        parameter = p;
        firstValue = f;
        secondValue = o;
    }

    protected void undo()
    {
        this.execute();
    }

    @Override
    public String getDescription()
    {
        return "Curve Parameter Joining";
    }
}
