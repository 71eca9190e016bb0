/*
 * Groups a project's Tables (the columns list) and FitPlots (the items list) and tells
 * FolderListeners about each change. Adding or inserting first links the child back to this
 * folder, then stores it, then fires an added event. Removing unlinks the child, records its
 * former index, removes it and reports that index through the onColumnInserted and onItemInserted
 * callbacks. getChildren lists all tables before all plots.
 */
package dorvira;

import java.util.ArrayList;

/**
 * A container for tables and plots in a project.
 * Handles notification of changes to contained tables and plots
 * via the {@link FolderListener}.
 */
public class Folder extends NodeBase implements LegendModel
{
    private Project parent = null;
    private ArrayList columns = new ArrayList();
    private ArrayList items = new ArrayList();
    private ArrayList listeners = new ArrayList();
    private boolean collapsed = false;

    public Folder() {
        super("Folder 1");
    }

    public Folder(String name) {
        super(name);
    }

    public ArrayList getColumns() {
        return columns;
    }

    public Table getColumn(int i) {
        return (Table)columns.get(i);
    }

    public void addColumn(Table column) {
        column.setParent(this);
        columns.add(column);
        fireColumnAdded(column);
    }

    public void addTable(Table table) {
        addColumn(table);
    }

    public void insertColumn(int index, Table column) {
        column.setParent(this);
        columns.add(index, column);
        fireColumnAdded(column);
    }

    public int removeColumn(Table column) {
        column.setParent((Folder)null);
        // The index is taken before removal so listeners learn where the child was; it is -1 when
        // the table was not in this folder.
        int i = columns.indexOf(column);
        columns.remove(column);
        fireColumnInserted(i, column);
        return i;
    }

    public ArrayList getItems() {
        return items;
    }

    public FitPlot getItem(int i) {
        return (FitPlot)items.get(i);
    }

    public void addItem(FitPlot item) {
        item.setLegend(this);
        items.add(item);
        fireItemAdded(item);
    }

    public void insertItem(int index, FitPlot item) {
        item.setLegend(this);
        items.add(index, item);
        fireItemAdded(item);
    }

    public int removeItem(FitPlot item) {
        item.setLegend((Folder)null);
        // The index is captured before removal, the same way as in removeColumn; it is -1 for an
        // unknown plot.
        int i = items.indexOf(item);
        items.remove(item);
        fireItemInserted(i, item);
        return i;
    }

    public Project getOwner() {
        return parent;
    }

    public void setOwner(Project owner) {
        this.parent = owner;
    }

    public void fireColumnAdded(Table column) {
        // The for-each iteration means a listener must not add or remove listeners from inside
        // onColumnAdded, or the iterator throws ConcurrentModificationException.
        for (Object listener : listeners) {
            ((FolderListener) listener).onColumnAdded(this, column);
        }
    }

    public void fireColumnInserted(int index, Table column) {
        for (int i = 0;i < listeners.size();i++) {
            FolderListener l = (FolderListener)listeners.get(i);
            l.onColumnInserted(this, index, column);
            // A listener that removed itself shifts the rest down, so the index steps back. With
            // [A, B], if A removes itself then i goes to -1 and then back to 0, so B still gets
            // called.
            if (!listeners.contains(l))
                i--;
        }
    }

    public void fireItemAdded(FitPlot item) {
        // The same rule holds here: listeners must not change the listener list during
        // onItemAdded.
        for (Object listener : listeners) {
            ((FolderListener) listener).onItemAdded(this, item);
        }
    }

    public void fireItemInserted(int index, FitPlot item) {
        for (int i = 0;i < listeners.size();i++) {
            FolderListener l = (FolderListener)listeners.get(i);
            l.onItemInserted(this, index, item);
            if (!listeners.contains(l))
                i--;
        }
    }

    public void addListener(FolderListener l) {
        listeners.add(l);
    }

    public void removeListener(FolderListener l) {
        listeners.remove(l);
    }

    @Override
    public String getTypeName() {
        return "Folder";
    }

    /**
     * Returns joined list of all columns and plots.
     * @return found children DataSet objects
     */
    @Override
    public ArrayList getChildren() {
        // The list is presized to hold both children lists.
        ArrayList result = new ArrayList(columns.size() + items.size());
        result.addAll(columns);
        result.addAll(items);
        return result;
    }

    @Override
    public DataSet getParent() {
        return parent;
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
    }
}
