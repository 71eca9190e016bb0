package dorvira;

import java.util.ArrayList;

/**
 * Base of every object in a project: a name, a parent, the objects that use it (its children in
 * the "Used in" sense) and the objects computed from it (its dependents).
 */
public class DataSet {

    private String name;
    private DataSet parent;
    private ArrayList children = new ArrayList();
    private ArrayList dependents = new ArrayList();
    private ArrayList nameListeners = new ArrayList();
    private ArrayList nodeListeners = new ArrayList();

    public DataSet() {
        this("");
    }

    public DataSet(String name) {
        this.name = (name == null) ? "" : name;
    }

    /** The name as stored, without any generated fallback. */
    public String getRawName() {
        return name;
    }

    /** Stores the name without telling the listeners. */
    public void setRawName(String name) {
        this.name = (name == null) ? "" : name;
    }

    public String getName() {
        return getRawName();
    }

    /** Renames and tells the name and node listeners, with the previous name. */
    public void setName(String name) {
        String old = getName();
        setRawName(name);
        for (Object l : new ArrayList(nameListeners)) {
            ((NameChangeListener) l).onRename(this, old);
        }
        if (this instanceof NodeBase) {
            for (Object l : new ArrayList(nodeListeners)) {
                ((NodeListener) l).onRename((NodeBase) this, old);
            }
        }
    }

    public String getTitle() {
        return getName();
    }

    public void setTitle(String title) {
        setName(title);
    }

    public String getDisplayName() {
        return getName();
    }

    public String getTypeName() {
        return getClass().getSimpleName();
    }

    @Override
    public String toString() {
        return getName();
    }

    public DataSet getParent() {
        return parent;
    }

    public void setParent(DataSet parent) {
        this.parent = parent;
    }

    /** The plot (table, fit plot or figure) this object belongs to, or null. */
    public AbstractPlot getPlot() {
        for (DataSet d = this; d != null; d = d.getParent()) {
            if (d instanceof AbstractPlot) {
                return (AbstractPlot) d;
            }
        }
        return null;
    }

    /** The project this object belongs to, or null while it is outside a project. */
    public Project getProject() {
        for (DataSet d = this; d != null; d = d.getParent()) {
            if (d instanceof Project) {
                return (Project) d;
            }
        }
        return null;
    }

    public boolean isInProject() {
        return getProject() != null;
    }

    /** An object is active while it is part of a project (not deleted). */
    public boolean isActive() {
        return isInProject();
    }

    /** The objects that use this one. */
    public ArrayList getChildren() {
        return new ArrayList(children);
    }

    public ArrayList getChildItems() {
        return getChildren();
    }

    public void addChild(DataSet child) {
        if (!children.contains(child)) {
            children.add(child);
        }
    }

    public void removeChild(DataSet child) {
        children.remove(child);
    }

    /** Records that user (an axes, a fit plot) uses this object. */
    public void addUsage(DataSet user) {
        addChild(user);
    }

    public void removeUsage(DataSet user) {
        removeChild(user);
    }

    /** The objects computed from this one. */
    public ArrayList getDependents() {
        return new ArrayList(dependents);
    }

    public void addDependent(DataSet dependent) {
        if (!dependents.contains(dependent)) {
            dependents.add(dependent);
        }
    }

    public void removeDependent(DataSet dependent) {
        dependents.remove(dependent);
    }

    public void addNameChangeListener(NameChangeListener l) {
        if (!nameListeners.contains(l)) {
            nameListeners.add(l);
        }
    }

    public void removeNameChangeListener(NameChangeListener l) {
        nameListeners.remove(l);
    }

    public void addNodeListener(NodeListener l) {
        if (!nodeListeners.contains(l)) {
            nodeListeners.add(l);
        }
    }

    public void removeNodeListener(NodeListener l) {
        nodeListeners.remove(l);
    }

    public void addListener(NodeListener l) {
        addNodeListener(l);
    }

    public void removeListener(NodeListener l) {
        removeNodeListener(l);
    }
}
