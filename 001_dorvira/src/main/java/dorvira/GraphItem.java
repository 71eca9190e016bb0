/*
 * Holds the state shared by plotted items: a style it is bound to, a label made of a name and a
 * unit, visibility, selection and the axes group it sits in. Changes are passed to registered
 * GraphItemListeners through fireChange with a numeric type: 1 for visibility, 4 for selection,
 * and 6 for label, colour or selection updates.
 */
package dorvira;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Set;

public abstract class GraphItem extends NodeBase implements BoundsProvider, SelectionListener2, StyledItem {
    
    private Axes group;
    private final BasicStyle style;
    private NamedValue2 label = new NamedValue2();
    private boolean visible = true;
    private boolean selected = false;
    private final ArrayList listeners = new ArrayList();


    protected GraphItem(BasicStyle style) {
        super("");
        this.style = style;
        // The style is bound to this item for its whole life, since the field is final.
        this.style.setParent(this);
        this.style.addListener(this);
    }
    
    /**
     * Creates the data set of this item.
     */
    abstract public GraphDataBase createData();
    
    abstract public boolean isEmpty();
    
    abstract public GraphItem copyWithVisibility(boolean visible);
    
    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean b) {
        // Only a real change fires, so setting the same value twice sends no notice.
        if (visible != b) {
            visible = b;
            fireChange(1);
        }
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean b) {
        if (selected != b) {
            selected = b;
            fireChange(4);
        }
    }
    
    public NamedValue2 getLabel() {
        return label;
    }

    public void setLabel(NamedValue2 label) {
        // Unlike setVisible, this fires even when the new label equals the old one.
        this.label = label;
        fireChange(6);
    }

    public void setLabelText(String label) {
        setLabel(new NamedValue2(label));
    }

    public String getLabelName() {
        return label.getName();
    }

    /** An item is named by its label. */
    @Override
    public String getName() {
        return getLabelName();
    }

    @Override
    public void setName(String name) {
        setLabelName(name);
    }

    public void setLabelName(String name) {
        // The new label keeps the old unit; setLabelUnit likewise keeps the name.
        setLabel(new NamedValue2(name, label.getValue()));
    }

    public String getLabelUnit() {
        return label.getValue();
    }

    public void setLabelUnit(String unit) {
        setLabel(new NamedValue2(label.getName(), unit));
    }

    @Override
    public Color getColor() {
        return style.getColor();
    }

    public void setColor(Color color) {
        style.setColor(color);
        fireChange(6);
    }
    
    @Override
    public BasicStyle getStyle() {
        return style;
    }

    /** The style the item is drawn with; the same map as getStyle. */
    public BasicStyle getLineStyle() {
        return style;
    }

    /** Leaves the axes of plot when the item is taken off them. */
    public void detachFrom(Plot plot) {
        // The group is cleared only when it belongs to the given plot; an item on other axes stays
        // where it is.
        if (group != null && group.getOwner() == plot) {
            setGroup(null);
        }
    }
    
    
    @Override
    public DataSet getParent() {
        return getGroup();
    }

    public void setGroup(Axes group) {
        this.group = group;
    }

    public Axes getGroup() {
        return group;
    }
    
    public final void addListener(GraphItemListener listener) {
        // Null and duplicate listeners are ignored, so each listener gets one call per change.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public final void removeListener(GraphItemListener listener) {
        listeners.remove(listener);
    }
    
    protected void fireChange(int type) {
        for (int i = 0; i < listeners.size(); i++) {
            ((GraphItemListener)listeners.get(i)).onItemChanged(this, type);
        }
    }
    
    @Override
    public void updateSelection(Set keys) {
        fireChange(6);
    }

}
