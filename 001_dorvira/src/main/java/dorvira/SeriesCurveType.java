package dorvira;

/**
 * A curve function defined by a series of anchor points, each an (x, y) parameter pair; the user
 * adds and removes anchors on the plot (SplineAnchorAction). SaveAction is its implementation.
 */
public abstract class SeriesCurveType extends FunctionModel {

    protected SeriesCurveType(String name, int parameterCount, int labelCount) {
        super(name, parameterCount, labelCount);
    }

    /** Rebuilds the function with count anchors, before their parameters are set one by one. */
    public abstract void setSeriesCount(int count);

    public abstract PointD[] getAnchorPoints();

    /** Inserts an anchor at index (index = anchor count appends). */
    public abstract void setAnchor(int index, PointD point);

    /** Removes the anchor at index and returns it. */
    public abstract PointD getAnchor(int index);
}
