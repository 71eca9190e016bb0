/*
 * Presents several curves as one model whose value is the sum of their functions. The parameter
 * vector is the ordered list of distinct non-fixed parameters collected from those functions.
 * buildIndex records, for each position, where that parameter appears and a label for it.
 * Evaluation and derivatives are delegated to the functions, using a copy index set up by
 * allocate.
 */
package dorvira;

import java.util.ArrayList;
import java.util.Iterator;

/**
 *Computes the sum of a set of functions.
 */
public class SumModel implements ParameterizedModel {
    
    private ArrayList functions=new ArrayList();

    private ArrayList intervals=new ArrayList();
    
    private ArrayList parameters=new ArrayList();

    /**
     * Indexed like parameters: each entry holds that parameter's bindings within this model's
     * functions.
     */
    private ArrayList parameterFunctions[];

    private String labels[];
    
    private FitPlot context;

    public SumModel(FitPlot context,ArrayList intervals) {
        this.context=context;
        // Only enabled curves are added.
        for(Iterator iter=intervals.iterator();iter.hasNext();) {
            Curve curve=(Curve)iter.next();
            if(curve.isEnabled()) {
                addInterval(curve);
            }
        }
        buildIndex();
    }
    
    public SumModel(FitPlot context,Curve curve) {
        this.context=context;
        addInterval(curve);
        buildIndex();
    }

    private void addInterval(Curve curve) {
        intervals.add(curve);
        FunctionModel function=curve.getFunction();
        functions.add(function);
        for(Parameter p:function.parameters) {
            // Fixed parameters are left out and shared ones appear once. For example, curves using
            // a,b and b,c with c fixed give [a, b].
            if(!p.isFixed()&&!parameters.contains(p)) {
                parameters.add(p);
            }
        }
    }

    public void setAutoUpdate(boolean enabled) {
        for(Parameter p:(ArrayList<Parameter>)parameters) {
            p.setAutoUpdate(enabled);
        }
    }
    
    public void allocate(int count) {
        for(FunctionModel f:(ArrayList<FunctionModel>)functions) {
            f.createCopies(count);
        }
    }

    public void release() {
        for(FunctionModel f:(ArrayList<FunctionModel>)functions) {
            f.releaseCopies();
        }
    }
    
    private void buildIndex() {
        parameterFunctions=new ArrayList[parameters.size()];
        labels=new String[parameters.size()];
        for(int i=0;i<parameters.size();i++) {
            parameterFunctions[i]=new ArrayList();
            for(ParameterBinding binding:(ArrayList<ParameterBinding>)((Parameter)parameters.get(i)).getBindings()) {
                if(functions.contains(binding.getFunction())) {
                    parameterFunctions[i].add(binding);
                    // The label is the curve's range text plus the parameter name. If a parameter
                    // has several bindings, the last one's label remains; with none, it stays
                    // null.
                    labels[i]=context.findCurveFor(binding.getFunction()).getRangeText()+" "+binding.getFunction().getParameterNames()[binding.getIndex()];
                }
            }
        }
    }
    
    public ArrayList getFunctions() {
        return functions;
    }

    public synchronized void setParameters(double values[]) {
        // values[i] goes to the i-th parameter of the vector. Every function then gets onChanged
        // once, after all values are written.
        for(int i=0;i<values.length;i++) {
            ((Parameter)parameters.get(i)).setValue(values[i]);
        }
        for(FunctionModel f:(ArrayList<FunctionModel>)functions) {
            f.onChanged();
        }
    }

    public double[] getParameters() {
        double[] values=new double[parameters.size()];
        for(int i=0;i<parameters.size();i++) {
            values[i]=((Parameter)parameters.get(i)).getValue();
        }
        return values;
    }
    
    public String[] getLabels() {
        return labels;
    }
    
    /**
     * Writes prior values rather than current ones; setValues does the same.
     */
    public synchronized void setParameterValues(double values[]) {
        for(int i=0;i<values.length;i++) {
            ((Parameter)parameters.get(i)).setPriorValue(values[i]);
        }
    }

    public double[] getParameterValues() {
        double[] values=new double[parameters.size()];
        int i=0;
        for(Parameter p:(ArrayList<Parameter>)parameters) {
            values[i++]=p.getPriorValue();
        }
        return values;
    }

    public double evaluate(double x,int copyIndex) {
        double sum=0.0;
        for(FunctionModel f:(ArrayList<FunctionModel>)functions) {
            sum+=f.evaluateAt(x,copyIndex);
        }
        return sum;
    }
    
    /**
     * The second argument picks the parameter position, and the derivative is summed over every
     * function that uses that parameter. Each call to numericalDerivative receives the binding's
     * own index and the third argument.
     */
    public double evaluateDerivative(double x,int index,int parameterIndex) {
        double sum=0.0;
        for(Iterator iter=parameterFunctions[index].iterator();iter.hasNext();) {
            ParameterBinding binding=(ParameterBinding)iter.next();
            sum+=binding.getFunction().numericalDerivative(x, binding.getIndex(), parameterIndex);
        }
        return sum;
    }

    public void notifyChanged() {
        for(Parameter p:(ArrayList<Parameter>)parameters) {
            p.notifyChanged();
        }
    }
    
    public void setValues(double values[]) {
        for(int i=0;i<values.length;i++) {
            ((Parameter)parameters.get(i)).setPriorValue(values[i]);
        }
    }
    
    @Override
    public String toString() {
        // A single curve shows its own text.
        if(intervals.size()==1) {
            return ((Curve)intervals.get(0)).toString();
        }
        else {
            return "Sum";
        }
    }
    
}
