/*
 * Base for a plot page that holds a list of axes, the index of the selected axes, a list of
 * drawing objects and the page settings. Drawing objects of type "axes" carry each axes' settings.
 * After a project file is read, applySettingsToAxes pairs each one with its axes and creates the
 * missing ones. The curve queries walk every axes' items, filtering point series or selected
 * items.
 */
package dorvira;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public abstract class Plot extends AbstractPlot implements ItemContainer, ClipboardSource, CurveListProvider, GraphModel {

    /**
     * Created here and linked back to this plot as its parent in the constructor.
     */
    protected PageSettings pageSettings = new PageSettings();
    protected ArrayList axes = new ArrayList();
    /**
     * Not checked against the axes count, so getCurrentAxis fails with an
     * IndexOutOfBoundsException when it is out of range.
     */
    private int selectedAxisIndex = 0;
    /**
     * Drawing objects on the page. getItems, getDrawings, getObjects, getComponents, size2 and
     * get2 all work on this same list.
     */
    private ArrayList settings = new ArrayList();

    protected Plot(String text) {
        super(text);
        pageSettings.setParent(this);
    }

    @Override
    public ArrayList<Axes> getAxes() {
        return axes;
    }

    public Axes getAxes(int index) {
        return getAxis(index);
    }

    public int getAxisCount() {
        return axes.size();
    }

    public Axes getAxis(int p_index) {
        return (Axes) axes.get(p_index);
    }

    public Axes getAxisAt(int index) {
        return getAxis(index);
    }

    public int getAxesCount() {
        return getAxisCount();
    }

    public ArrayList<Axes> getAxesList() {
        return axes;
    }

    /** The items (curves, color maps) of the axes at index. */
    public ArrayList getItemsAt(int index) {
        return getAxis(index).getItems();
    }

    public void selectAxes(int index) {
        setSelectedAxisIndex(index);
    }

    public Axes getCurrentAxis() {

        return (Axes) axes.get(getSelectedAxisIndex());
    }

    public void applySettingsToAxes() {
        // b[k] records whether axes k already has an "axes" element attached.
        boolean[] b = new boolean[getAxisCount()];
        Arrays.fill(b, false);
        for (int i = 0; i < settings.size(); i++) {

            PlotElement2 d = (PlotElement2) settings.get(i);
            if ("axes".equals(d.getTypeName())) {
                int axesNumber = d.getInt("axes_number");
                // An element whose axes_number is out of range, or a second one for the same axes,
                // is removed. i-- keeps the loop from skipping the element that slides into slot
                // i. For example, with 2 axes and numbers 1, 1, 5, the first 1 is attached and the
                // other two are dropped.
                if ((axesNumber < 0) || (axesNumber >= b.length) || b[axesNumber]) {
                    settings.remove(i--);
                } else {
                    b[axesNumber] = true;
                    getAxis(axesNumber).addDecoration(d);
                }
            }
        }
        // every axis without its own settings gets a fresh axes decoration
        for (int index = b.length - 1; index >= 0; index--) {
            if (!b[index]) {
                Decoration d = Decoration.createAxes(index);
                // Counting down while inserting at position 0 puts the lower axis indices first.
                // In the example above, axes 0 gets a new decoration.
                insert(0, d);
                getAxis(index).addDecoration(d);
            }
        }
    }

    public PageSettings getPageSettings() {
        return pageSettings;
    }

    public PageSettings getPage() {
        return pageSettings;
    }

    /** The page settings, which the page view listens to. */
    public PageSettings getItemModel() {
        return pageSettings;
    }

    public PageSettings getCanvasStyle() {
        return pageSettings;
    }

    public PageSettings getCanvasSettings() {
        return pageSettings;
    }

    public PageSettings getSettings() {
        return pageSettings;
    }

    /** The drawing objects on the page, the "axes" elements among them. */
    public ArrayList<PlotElement2> getDrawings() {
        return settings;
    }

    public ArrayList<PlotElement2> getObjects() {
        return settings;
    }

    public ArrayList<Decoration> getComponents() {
        return settings;
    }

    /** Before a project file's drawings are read: the page starts without drawing objects. */
    public void finishLoading() {
        clearSettings();
    }

    /** After a project file's drawings are read: each axes takes its "axes" element. */
    public void refreshAfterLoad() {
        applySettingsToAxes();
    }

    public int getSelectedAxisIndex() {
        return selectedAxisIndex;
    }

    @Override
    public final ArrayList getItems() {
        return settings;
    }

    @Override
    public final int size2() {
        return settings.size();
    }

    @Override
    public final Decoration get2(int index) {
        return (Decoration) settings.get(index);
    }

    public final void clearSettings() {
        settings.clear();
    }

    public void clearItems() {
        clearSettings();
    }

    public void setSelectedAxisIndex(int selectedAxisIndex) {
        this.selectedAxisIndex = selectedAxisIndex;
    }

    @Override
    public NodeBase getOwner() {
        return this;
    }

    /**
     * Collects the CurveData2 items of every axes, in axes order and then item order, whether or
     * not they are selected.
     */
    public ArrayList getPointSeries() {
        ArrayList pointSeriesList = new ArrayList();
        for (Iterator it = axes.iterator(); it.hasNext();) {
            ArrayList axisItems = ((Axes) it.next()).getItems();
            for (Iterator it2 = axisItems.iterator(); it2.hasNext();) {
                ChartItem item = (ChartItem) it2.next();
                if (item instanceof CurveData2) {
                    pointSeriesList.add((CurveData2) item);
                }
            }
        }
        return pointSeriesList;
    }

    @Override
    public List getDataCurves() {
        List list = new ArrayList();
        for (Iterator it = getPointSeries().iterator(); it.hasNext();) {
            CurveData2 curveData = (CurveData2) it.next();
            if (curveData.isSelected()) {
                list.add(curveData);
            }
        }
        return list;
    }

    @Override
    public List getSubtractedCurves() {
        List list = new ArrayList();
        for (Iterator it = axes.iterator(); it.hasNext();) {
            ArrayList axisItems = ((Axes) it.next()).getItems();
            for (Iterator it2 = axisItems.iterator(); it2.hasNext();) {
                ChartItem item = (ChartItem) it2.next();
                if (item.isSelected()) {
                    list.add(item);
                }
            }
        }
        return list;
    }

    @Override
    public List getFittedCurves() {
        return getPointSeries();
    }
}
