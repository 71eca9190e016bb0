package dorvira;

/**
 * Callback for a cell update given a row number and a column string, a view refresh and a layout
 * refresh.
 */
public interface TableEventListener {

    public void updateCell(int row, String col);

    public void refreshView();

    public void refreshLayout();
}
