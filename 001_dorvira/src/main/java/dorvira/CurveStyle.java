package dorvira;

/**
 * An XY data set as the curves see it: the X and Y columns, and the fit plot that owns it, if
 * any. GraphData is the implementation.
 */
public abstract class CurveStyle extends GraphDataBase {

    public CurveStyle(String name) {
        super(name);
    }

    public abstract FitPlot getOwnerGraph();

    public abstract DataColumn getXData();

    public abstract DataColumn getYData();
}
