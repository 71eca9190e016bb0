package dorvira;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;

public abstract class ItemEditorPanel extends JPanel {
    private List listeners = new ArrayList();
    private List rows;

    /** Called when an item has been created.
     * @param function the newly created item
     */
    public abstract void onItemCreated(RecalculatingFunction function);

    /** Called when an item has been deleted.
     * @param item the deleted item
     */
    public abstract void onItemDeleted(RecalculatingFunction item);

    /** @return one copy of the given function per row, each bound to its row */
    public List createRows(RecalculatingFunction data) {
        List ans = new ArrayList();
        for (Iterator i = rows.iterator(); i.hasNext(); ) {
            EvaluationContext row = (EvaluationContext) i.next();
            RecalculatingFunction item = data.duplicate();
            item.loadParams(row);
            configureRow(item);
            ans.add(item);
        }
        return ans;
    }

    /**
     * The view is rebuilt right after the rows are replaced.
     */
    public void setRows(List rows) {
        this.rows = rows;
        rebuildView();
    }

    public List getRows() { return rows; }

    protected abstract void rebuildView();

    /** Called after the copy has been bound to its row. Implementations copy the state of
     * the GUI onto the function.
     * @param function the function that represents the state of this GUI
     */
    protected abstract void configureRow(RecalculatingFunction function);

    public void addListener(Refreshable3 listener) {
        listeners.add(listener);
    }

    /**
     * Listeners are called in the order they were registered.
     */
    protected void notifyListeners() {
        for (Iterator i = listeners.iterator(); i.hasNext(); ) {
            Refreshable3 r = (Refreshable3) i.next();
            r.refresh();
        }
    }
}
