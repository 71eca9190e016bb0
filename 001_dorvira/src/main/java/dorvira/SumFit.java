/*
 * Model whose value is the sum of its active component curves' functions, with no parameters or
 * labels of its own. It listens to every component curve and its function. It forwards a change to
 * its own listeners when an active component's function changes, when a curve reports change code
 * 3, or when a component is added or removed while not suspended. Creating and releasing copies is
 * passed on to each component function.
 */
package dorvira;

import java.util.ArrayList;
import java.util.Iterator;

public class SumFit extends FunctionModel implements GraphItemListener, FunctionListener2
{
    private ArrayList components = new ArrayList();
    private boolean suspended = false;

    public SumFit(ArrayList components)
    {
        super("Sum", 0, 0);
        // The list passed in is kept, not copied, so later changes to it through this model are
        // seen by the caller too.
        this.components = components;
        for (Iterator it = this.components.iterator(); it.hasNext();)
        {
            Curve curve = (Curve) it.next();
            curve.addListener((GraphItemListener) this);
            curve.getFunction().addListener(this);
        }
    }

    public ArrayList getComponents()
    {
        return components;
    }

    public void addComponent(Curve curve)
    {
        addComponent(components.size(), curve);
    }

    public void addComponent(int index, Curve curve)
    {
        curve.addListener((GraphItemListener) this);
        curve.getFunction().addListener(this);
        components.add(index, curve);
        // setSuspended only gates these add and remove notifications; function and item changes
        // still notify.
        if (!suspended)
            notifyListenersChanged();
    }

    public void removeComponent(Curve curve)
    {
        curve.removeListener((GraphItemListener) this);
        curve.getFunction().removeListener((FunctionListener2) this);
        components.remove(curve);
        if (!suspended)
            notifyListenersChanged();
    }

    public void setSuspended(boolean suspended)
    {
        this.suspended = suspended;
    }

    @Override
    public void onFunctionChanged(FunctionModel function)
    {
        // Changes of inactive components are ignored, since evaluate skips them. The break sends
        // one notification even if several curves share the function.
        for (Iterator it = components.iterator(); it.hasNext();)
        {
            Curve curve = (Curve) it.next();
            if (function.equals(curve.getFunction()) && curve.isActive())
            {
                notifyListenersChanged();
                break;
            }
        }
    }

    @Override
    public void onFunctionReset(FunctionModel functionmodel)
    {
    }

    @Override
    public void onItemChanged(GraphItem item, int what)
    {
        if (what == 3)
            notifyListenersChanged();
    }

    @Override
    protected void defineParameters()
    {
    }

    @Override
    public double evaluate(double x)
    {
        double sum = 0.0;
        for (Iterator it = components.iterator(); it.hasNext();)
        {
            Curve curve = (Curve) it.next();
            // Inactive curves contribute nothing; an empty list gives 0.
            if (curve.isActive())
                sum += curve.getFunction().evaluate(x);
        }
        return sum;
    }

    @Override
    protected double numericalDerivative(double x, int parameterIndex, int derivativeOrder)
    {
        // The model has no parameters of its own, so every derivative is 0.
        return 0;
    }

    @Override
    protected void applyLabelPoint(int index, PointD ref)
    {
    }

    @Override
    protected void recompute()
    {
    }

    @Override
    protected void prepare()
    {
    }

    @Override
    protected void refresh()
    {
    }

    @Override
    public String getFormulaText()
    {
        return "";
    }

    @Override
    public void notifyListenersChanged()
    {
        super.notifyListenersChanged();
    }

    @Override
    public FunctionModel createInstance()
    {
        // The new instance shares this component list and adds itself as a listener on each curve
        // and function.
        return new SumFit( components );
    }

    @Override
    public String getName()
    {
        return "<Fit Sum>";
    }

    @Override
    public void createCopies(int count)
    {
        // Applies to every component, active or not.
        for (Iterator it = components.iterator(); it.hasNext();)
        {
            Curve curve = (Curve) it.next();
            curve.getFunction().createCopies(count);
        }
    }

    @Override
    public void releaseCopies()
    {
        for (Iterator it = components.iterator(); it.hasNext();)
        {
            Curve curve = (Curve) it.next();

            curve.getFunction().releaseCopies();
        }
    }
}
