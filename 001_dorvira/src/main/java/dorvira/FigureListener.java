package dorvira;

/** Interface to listen to events caused by a change in a {@link dorvira.Figure}. */
public interface FigureListener {
    public void refresh();
    public void itemInserted(int axesPos,int itemPos,GraphItem elm);
    public void axesInserted(int axesPos,Axes axes);
    public void objectAdded(PlotElement2 elm);
    public void layoutChanged();
    /**
     * Figure passes the newly selected axes index here.
     */
    public void selectedAxesChanged(int selectedIndex);
    public void itemRemoved(int axesPos,int itemPos,GraphItem elm);
    public void axesRemoved(int axesPos,Axes axes);
    public void objectRemoved(PlotElement2 elm);
}
