/*
 * Copies a fit parameter's name, value, bounds, visibility, fixed flag and prior value into plain
 * fields so it can be serialized. getParameter builds a fresh Parameter from those fields on each
 * call.
 */
package dorvira;

import java.io.Serializable;

/**
 * Serializable snapshot of one fit parameter for the clipboard; getParameter builds a new
 * parameter from it.
 */
public final class ParameterTransferable implements Serializable {
    private String name;
    private double value;
    private double min;
    private double max;
    private boolean visible;
    private boolean fixed;
    private double priorValue;

    public ParameterTransferable(DataPoint point) {
        // The cast throws ClassCastException if point is not a Parameter.
        Parameter parameter = (Parameter) point;
        name = parameter.getName();
        value = parameter.getValue();
        min = parameter.getMin();
        max = parameter.getMax();
        visible = parameter.isVisible();
        fixed = parameter.isFixed();
        priorValue = parameter.getPriorValue();
    }

    public Parameter getParameter() {
        Parameter parameter = new Parameter(name, value, min, max, visible, fixed);
        parameter.setPriorValue(priorValue);
        return parameter;
    }
}
