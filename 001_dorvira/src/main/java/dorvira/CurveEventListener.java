/*
 * Callbacks for curves or plot items being added or removed, and for a fit starting and finishing.
 */
package dorvira;

public interface CurveEventListener {
    public void onCurveAdded(FitPlot fig, Curve curve);
    public void onCurveRemoved(FitPlot fig, Curve curve);
    public void onFitStarted();
    public void onItemAdded(PlotElement2 item);
    public void onItemRemoved(PlotElement2 item);
    public void onFitFinished();
}
