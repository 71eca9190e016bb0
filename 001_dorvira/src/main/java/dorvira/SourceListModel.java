package dorvira;

import javax.swing.AbstractListModel;

/**
 * Implements the list model for the table selector.
 */
class SourceListModel extends AbstractListModel {
    /** The source table */
    private Table source;

    final ColumnTableDialog owner;

    /**
     * Constructs source list model.
     */
    SourceListModel(ColumnTableDialog owner) {
        this.owner = owner;
    }

    /**
     * Sets the currently listed table.
     *
     * @param table the table for which the list of columns should be shown
     */
    public void setSource(Table table) {
        // Only the size difference is reported. Going from 3 to 5 columns fires added 3..4, and
        // from 5 to 2 fires removed 2..4. Equal sizes fire nothing, so rows that remain are never
        // reported as changed.
        int oldSize = getSize();
        source = table;

        int newSize = getSize();

        if (newSize > oldSize) {
            fireIntervalAdded(this, oldSize, newSize - 1);
        } else if (newSize < oldSize) {
            fireIntervalRemoved(this, newSize, oldSize - 1);
        }
    }

    /**
     * Returns the list length.
     */
    public int getSize() {
        // Return 0 if source is null; otherwise return the number of columns.
        if (source != null)
            return source.getSeriesCount();
        else
            return 0;
    }

    /**
     * Returns an element at the given index.
     */
    public Object getElementAt(int index) {
        // Return the column number itself
        return index;
    }
}
