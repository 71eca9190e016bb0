/*
 * Swing table model over the owning panel's worksheet: it reads cells from the worksheet, turns
 * typed values into edit objects that it executes, and builds the grid's column model. A value
 * typed into the extra bottom row of an editable panel is wrapped together with an AddRows edit in
 * one CompoundEdit. rebuildColumns installs a MovableColumnModel with a ColumnWidthListener2. The
 * moving and internalMove flags here, with the panel's pendingUpdate and visibleFlag, keep column
 * moves, width tracking and rebuilds from feeding back into each other.
 */
package dorvira;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Table model backed by the worksheet of the owning panel
 */
class DataTableModel extends AbstractTableModel {

    /**
     * Set by MovableColumnModel.moveColumn for the length of a move so that nested moveColumn
     * calls return at once.
     */
    boolean moving = false;
    /**
     * True only inside moveColumn2, telling MovableColumnModel that the move comes from code and
     * must not be applied to the worksheet again.
     */
    boolean internalMove = false;

    final DataTablePanel owner;

    DataTableModel(final DataTablePanel owner) {
        this.owner = owner;
    }

    /**
     * Editing is cancelled first so that an open editor does not keep showing a stale value. Rows
     * are only repainted; row count and columns are left alone.
     */
    public void refreshRows() {
        owner.cancelEditing();
        fireTableRowsUpdated(0, getRowCount() - 1);
    }

    /**
     * Row and column selection are read before the data-changed event, which clears the selection,
     * and are restored afterwards.
     */
    public void refreshPreservingSelection() {
        int selRow = owner.grid.getSelectedRow();
        final int selCol = owner.grid.getSelectedColumn();

        owner.cancelEditing();

        fireTableDataChanged();

        // A row past the new end is clamped to the last row. With row 7 selected and 5 rows left,
        // row 4 is selected. An empty grid gives -1, and nothing is selected.
        if (selRow >= owner.grid.getRowCount()) {
            selRow = owner.grid.getRowCount() - 1;
        }
        if (selRow >= 0) {
            owner.grid.setRowSelectionInterval(selRow, selRow);
        }

        if (selCol >= 0 && selCol < owner.grid.getColumnCount()) {
            owner.grid.setColumnSelectionInterval(selCol, selCol);
        }
    }

    @Override
    public int getRowCount() {
        // No columns means no rows. An editable panel shows one extra empty row for appending, so
        // 5 worksheet rows give 6 grid rows.
        return owner.worksheet.getColumnCount() > 0 ? (owner.editable ? owner.worksheet.getRowCount() + 1 : owner.worksheet.getRowCount()) : 0;
    }

    @Override
    public int getColumnCount() {
        return owner.worksheet.getColumnCount();
    }

    @Override
    public Object getValueAt(final int row, final int column0) {
        // The worksheet is indexed by view position, so the model index Swing passes in is
        // converted first. User column moves reorder the worksheet itself, as seen in
        // MovableColumnModel.
        final int column = owner.grid.convertColumnIndexToView(column0);
        if (row < owner.worksheet.getRowCount()) {
            if (owner.worksheet.getColumn(column).isTextMode()) {
                return owner.worksheet.getColumn(column).getTextAt(row);
            } else {
                final double val = owner.worksheet.getNumber(column, row);
                // NaN is shown as an empty string, so the cell looks blank.
                return Double.isNaN(val) ? "" : val;
            }
        } else {
            // The extra append row of an editable panel has no worksheet data behind it.
            return null;
        }
    }

    @Override
    public String getColumnName(final int column) {
        return DataTablePanel.htmlColumnLabelAt(owner.worksheet, column);
    }

    @Override
    @SuppressWarnings("rawtypes")
    public Class getColumnClass(final int column0) {
        final int column = owner.grid.convertColumnIndexToView(column0);
        return owner.worksheet.getColumn(column).isTextMode() ? String.class : Double.class;
    }

    @Override
    public boolean isCellEditable(final int row, final int column0) {
        final int column = owner.grid.convertColumnIndexToView(column0);
        final DataColumn col = owner.worksheet.getColumn(column);
        // A column whose computation is waiting for recalculation stays read-only even in an
        // editable panel.
        return owner.editable && !(col.hasComputation() && col.getComputation().isRecalcPending());
    }

    @Override
    public void setValueAt(final Object value, final int row, final int column0) {
        final int column = owner.grid.convertColumnIndexToView(column0);
        // Text columns take the value's string. Other columns parse it as an expression, so an
        // entry like 2*3 is stored as 6.
        if (value != null) {
            if (owner.worksheet.getColumn(column).isTextMode()) {
                final String valueAsText = value.toString();
                if (row < owner.worksheet.getRowCount()) {
                    if (!valueAsText.equals(owner.worksheet.getText(column, row))) {
                        new CellTextEdit(owner.worksheet, column, row, valueAsText.toCharArray()).execute();
                    }
                } else if (valueAsText.length() > 0) {
                    // Typing into the append row creates the row and fills the cell in one
                    // compound edit. An empty string adds no row.
                    final CompoundEdit edit = new CompoundEdit("Adding Row to Table '" + owner.worksheet + "'");
                    edit.add(new AddRows(owner.worksheet, owner.worksheet.getRowCount(), 1));
                    edit.add(new CellTextEdit(owner.worksheet, column, owner.worksheet.getRowCount(), valueAsText.toCharArray()));
                    edit.execute();
                }
            } else {
                try {
                    // Commas become dots before parsing, which matches TextCellEditor showing
                    // numbers with the preference separator. For example, "1,5" is parsed as 1.5.
                    final Expression expr = new Expression(value.toString().replace(',', '.'));
                    expr.parseExpression();
                    final double valueAsDouble = expr.evaluate();
                    if (row < owner.worksheet.getRowCount()) {
                        // Because NaN != NaN is true, the first test alone would count NaN to NaN
                        // as a change. The second test rejects that case, while 2 to NaN or NaN to
                        // 2 still produces an edit.
                        final double oldValue = owner.worksheet.getNumber(column, row);
                        // Changes the value, but not from NaN to NaN
                        if (oldValue != valueAsDouble && (valueAsDouble == valueAsDouble || oldValue == oldValue)) {
                            new EditTableCell(owner.worksheet, column, row, valueAsDouble).execute();
                        }
                    } else if (!Double.isNaN(valueAsDouble)) {
                        // Adding rows to the end only in response to a value
                        final String cmdName = "Adding Row to Table '" + owner.worksheet + "'";
                        final CompoundEdit compound = new CompoundEdit(cmdName);
                        compound.add(new AddRows(owner.worksheet, owner.worksheet.getRowCount(), 1));
                        compound.add(new EditTableCell(owner.worksheet, column, owner.worksheet.getRowCount(), valueAsDouble));
                        compound.execute();
                    }
                } catch (FormulaException ex) {
                    // do nothing for an invalid cell value
                }
            }
        }
    }

    /**
     * Overridden to rebuild the column model instead of letting Swing recreate the columns. The
     * cell editor and the header label editor are stopped first so neither stays attached to
     * columns the rebuild replaces.
     */
    @Override
    public void fireTableStructureChanged() {
        owner.stopEditing();
        owner.headerDragHandler.stopEditing();
        rebuildColumns();
    }

    /**
     * internalMove is set around the call so MovableColumnModel moves only the view, leaving the
     * worksheet untouched.
     */
    public void moveColumn2(final int from, final int to) {
        internalMove = true;
        owner.grid.getColumnModel().moveColumn(from, to);
        internalMove = false;
    }

    /**
     * pendingUpdate makes ColumnWidthListener2 ignore the width events that building the new
     * columns fires.
     */
    public void rebuildColumns() {
        owner.pendingUpdate = true;
        // visibleFlag is true while MovableColumnModel applies a user move to the worksheet. The
        // rebuild is skipped then, so the column model that is in the middle of the move is not
        // replaced.
        if (!owner.visibleFlag) {
            final MovableColumnModel colMod = new MovableColumnModel(this);
            colMod.addColumnModelListener(new ColumnWidthListener2(this));
            colMod.setColumnSelectionAllowed(true);

            if (owner.gridModel.getColumnCount() >= 0) {
                // there are columns that need insertion
                int defaultWidth = owner.measureColumnWidthSample();
                for (int colId = 0; colId < owner.worksheet.getColumnCount(); ++colId) {
                    int assignedWidth = owner.worksheet.getColumn(colId).getWidth();
                    // A column with no stored width gets the sampled default, and that width is
                    // written back so the next rebuild reuses it.
                    if (assignedWidth <= 0) {
                        assignedWidth = defaultWidth;
                        owner.worksheet.getColumn(colId).setWidth(assignedWidth);
                    }
                    // The model index equals the worksheet position, and getValueAt maps it
                    // through the view.
                    final TableColumn column = new TableColumn(colId, assignedWidth);
                    column.setPreferredWidth(assignedWidth);
                    column.setHeaderValue(getColumnName(colId));
                    colMod.addColumn(column);
                }
            }
            owner.grid.setColumnModel(colMod);
        }
        ((AbstractTableModel) owner.rowHeaderTable.getModel()).fireTableDataChanged();
        // The row header table is refreshed on every call, even when the column rebuild was
        // skipped.
        owner.pendingUpdate = false;
    }
}
