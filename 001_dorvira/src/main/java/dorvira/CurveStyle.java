package dorvira;

/**
 * An XY data set as the curves see it: the X and Y columns with their error columns and error
 * modes, and the fit plot that owns it, if any. GraphData is the implementation.
 */
public abstract class CurveStyle extends GraphDataBase {

    public CurveStyle(String name) {
        super(name);
    }

    public abstract FitPlot getOwnerGraph();

    public abstract DataColumn getXData();

    public abstract DataColumn getYData();

    public abstract int getXErrorType();

    public abstract int getYErrorType();

    public abstract double getXErrorValue();

    public abstract double getYErrorValue();

    public abstract DataColumn getXMinusError();

    public abstract DataColumn getYMinusError();

    public abstract DataColumn getXPlusError();

    public abstract DataColumn getYPlusError();
}
