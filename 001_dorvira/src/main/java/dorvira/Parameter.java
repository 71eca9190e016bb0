/*
 * Represents one named model parameter with a value, bounds, a fixed flag and a prior value,
 * shared by the functions registered through addFunction. A value change first calls
 * onValueChanged on each registered function, then on each ParameterListener2, and also sends an
 * onIndexChanged code. Value and prior-value notifications are held back while autoUpdate is off.
 * getBindings turns the function list into (function, index) pairs.
 */
package dorvira;

import java.util.ArrayList;

public final class Parameter extends NodeBase implements DataPoint {
    
    private String name;
    private double value;
    /**
     * min and max are only stored and reported; no setter here clamps the value to them.
     */
    private double min=-Double.MAX_VALUE;
    private double max=Double.MAX_VALUE;
    private double priorValue=-1;
    private boolean visible=true;
    private boolean fixed=false;
    private ArrayList listeners=new ArrayList();
    private ArrayList functions=new ArrayList();
    private boolean autoUpdate=true;

    public Parameter(String name,double value,double min,double max,boolean visible,boolean fixed) {
        super("");
        this.name=name;
        this.value=value;
        this.min=min;
        this.max=max;
        this.visible=visible;
        this.fixed=fixed;
    }
    
    /**
     * The copy is not registered with any function and has no listeners.
     */
    public Parameter copy() {
        Parameter p=new Parameter(name,value,min,max,visible,fixed);
        p.priorValue=priorValue;
        return p;
    }
    
    public void setAutoUpdate(boolean enabled) {
        autoUpdate=enabled;
        // Turning updates back on sends one notifyChanged, so observers catch up on values set in
        // the meantime.
        if(autoUpdate) {
            notifyChanged();
        }
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        // Fixed parameters ignore this call, while setValueAndNotify writes regardless of the
        // flag.
        if(!fixed) {
            setValueAndNotify(value);
        }
    }
    
    public void setValueAndNotify(double value) {
        this.value=value;
        if(autoUpdate) {
            notifyChanged();
            notifyListeners(3);
        }
    }

    @Override
    public String getName() {
        return name;
    }
    
    public double getMin() {
        return min;
    }
    
    public double getMax() {
        return max;
    }
    
    public double getPriorValue() {
        return priorValue;
    }
    
    public void setPriorValue(double value) {
        priorValue=value;
        if(autoUpdate) {
            notifyListeners(3);
        }
    }
    
    public boolean isVisible() {
        return visible;
    }
    
    public boolean isFixed() {
        return fixed;
    }
    
    public void setFixed(boolean fixed) {
        this.fixed=fixed;
        // Sent even when autoUpdate is off.
        notifyListeners(5);
    }

    
    /**
     * Duplicates are not filtered here; getBindings drops the repeated bindings they would
     * produce.
     */
    public void addFunction(FunctionModel function) {
        functions.add(function);
    }
    
    
    public void removeFunction(FunctionModel function) {
        functions.remove(function);
    }
    
    
    public final ArrayList getBindings() {
        ArrayList bindings=new ArrayList(2);
        for(FunctionModel function:(ArrayList<FunctionModel>)functions) {
            // Only active functions count, and a function listing this parameter at two indices
            // yields two bindings.
            if(function.isActive()) {
                for(int i=0;i<function.getParameterCount();i++) {
                    if(function.getParameters()[i].equals(this)) {
                        ParameterBinding binding=new ParameterBinding(function,i);
                        if(!bindings.contains(binding)) {
                            bindings.add(binding);
                        }
                    }
                }
            }
        }
        return bindings;
    }
    
                        
    public void notifyChanged() {
        for(FunctionModel f:(ArrayList<FunctionModel>)functions) {
            f.onValueChanged();
        }
        for(ParameterListener2 listener:(ArrayList<ParameterListener2>)listeners) {
            listener.onValueChanged();
        }
    }
        
    public void addListener(ParameterListener2 listener) {
        if(!(listeners.contains(listener))) {
            listeners.add(listener);
        }
    }
    
    public void removeListener(ParameterListener2 listener) {
        listeners.remove(listener);
    }

    private void  notifyListeners(int type) {
        for(ParameterListener2 listener:(ArrayList<ParameterListener2>)listeners) {
            listener.onIndexChanged(type);
        }
    }

    @Override
    public String getTypeName() {
        return "Parameter";
    }

    @Override
    public NodeBase getParent() {
        // The first registered function is taken as the parent.
        return (NodeBase)functions.get(0);
    }
}
