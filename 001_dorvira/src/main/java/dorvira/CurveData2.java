package dorvira;

/**
 * A curve that draws XY data on an Axes; BaselineFit is the implementation.
 */
public abstract class CurveData2 extends BasicGraphItem {

    protected CurveData2(BasicStyle style) {
        super(style);
    }

    /** The data set this curve draws. */
    public abstract GraphData getSource();

    public abstract GraphData getCurveStyle();

    @Override
    public abstract CurveData2 copyWithVisibility(boolean visible);

    /** The data set through which the curve reaches the fit plot that owns it. */
    public GraphData getOwnerFit() {
        return getSource();
    }

    /** A new curve takes the title of its data as its label. */
    public void applyDefaults() {
        if (getLabelName() == null || getLabelName().length() == 0) {
            setLabelName(getSource().getTitle());
        }
    }
}
