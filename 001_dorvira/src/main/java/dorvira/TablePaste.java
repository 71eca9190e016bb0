/*
 * Undoable paste of one table's columns and rows into another. buildPasteCommand assembles a
 * compound command: it adds columns for source columns past the destination's last column, adds
 * rows when needed, converts empty destination columns to the source type, swaps the data with a
 * TablePaste, and copies labels into unlabelled destination columns. apply swaps each masked cell
 * between the two tables rather than copying, so the source ends up holding the displaced values
 * and a second apply restores both. Columns whose formula has a recalculation pending are skipped
 * in both the swap and the layout notification.
 */
package dorvira;

import java.util.ArrayList;

public class TablePaste extends Command2 {

    private Table destTable;
    private Table srcTable;
    private int destStart;
    private int srcStart;
    private boolean[] copyMask;

    public TablePaste(Table destTable, Table srcTable,
                      int destStart, int srcStart, boolean[] copyMask) {
        super(destTable);
        this.destTable = destTable;
        this.srcTable = srcTable;
        this.destStart = destStart;
        this.srcStart = srcStart;
        this.copyMask = copyMask;
        for (int i = 0; i < srcTable.getSeriesCount(); i++)
            remember(getStore().sizeOf(srcTable.getSeriesAt(i)));
    }
    
    @Override
    protected void apply() {
        for (int i = 0; i < srcTable.getSeriesCount(); ++i) {
            // Mask index i is a source column; its destination is column destStart+i.
            if (copyMask[i]) {
                RecalculatingFunction formula =
                    destTable.getSeriesAt(destStart+i).getComputation();
                if (formula == null || !formula.isRecalcPending()) {
                    DataColumn dest = destTable.getSeriesAt(destStart+i);
                    DataColumn src = srcTable.getSeriesAt(i);
                    if (src.isTextMode()) {
                        // Text cells are swapped as whole char[] references, not copied character
                        // by character.
                        ArrayList destCells = dest.getTextCells();
                        ArrayList srcCells = src.getTextCells();
                        // Source row r goes to destination row srcStart+r. For example, three
                        // source rows with srcStart 2 fill destination rows 2 to 4, which must
                        // already exist; buildPasteCommand arranges this with AddRows.
                        for (int row = 0; row < srcTable.getLength(); ++row) {
                            char[] buf = (char[])destCells.get(srcStart + row);
                            destCells.set(srcStart + row,
                                          srcCells.get(row));
                            srcCells.set(row, buf);
                        }
                    } else {
                        DoubleList destVals = dest.getValues();
                        DoubleList srcVals = src.getValues();
                        for (int row = 0; row < srcTable.getLength(); ++row) {
                            double buf = destVals.get(srcStart + row);
                            destVals.set(srcStart + row, srcVals.get(row));
                            srcVals.set(row, buf);
                        }
                    }
                }
            }
        }
        // Layout is announced only after all swaps, once per pasted column, masked or not.
        for (int i = 0; i < srcTable.getSeriesCount(); ++i) {
            RecalculatingFunction formula =
                destTable.getSeriesAt(destStart+i).getComputation();
            if (formula == null || !formula.isRecalcPending())
                destTable.getSeriesAt(destStart+i).fireLayoutChanged();
        }
    }
    /**
     * Undo and redo are the same swap, so undo just repeats it.
     */
    @Override
    protected void undo() {
        apply();
    }
    @Override
    public String getDescription() {
        return "Pasting in Table '" + destTable.getTitle() + "'";
    }

    private static boolean sameContents(DataColumn first, DataColumn second)
    {
        // A column passes when its type matches or, failing that, when every cell is empty; a
        // mismatched column holding data gets a false mask and is not pasted into.
        if (first.getTypeName().equals(second.getTypeName()))
            return true;
        for (int i = 0; i < first.size(); ++i)
            if (!first.isEmptyAt(i))
                return false;
        return true;
    }

    public static CompoundCommand buildPasteCommand(Table destTable,
                                          Table srcTable, int destStart,
                                          int srcStart) {
        CompoundCommand cc = new CompoundCommand("Paste in Table");
        // For example, 4 destination columns, destStart 2 and 3 source columns give 3 - (4 - 2) =
        // 1 new column; a zero or negative count adds none.
        int addColCount = srcTable.getSeriesCount() -
            (destTable.getSeriesCount() - destStart);
        ArrayList newColumns = new ArrayList();
        for (int i = 0; i < addColCount; i++) {
            // New columns take the type and label of the source columns that overflow the
            // destination, starting at source index destCount - destStart.
            DataColumn srcColumn = srcTable.getSeriesAt(destTable.getSeriesCount() -
                                                  destStart+i);
            DataColumn newColumn = new DataColumn();
            newColumns.add(newColumn);
            newColumn.setMode(srcColumn.getTypeName());
            newColumn.setLabel(srcColumn.getLabel());
            cc.add(new AddColumn(destTable, newColumn));
        }
        // For example, 5 source rows, 4 destination rows and srcStart 1 need 5 - 4 + 1 = 2 rows
        // appended at the end.
        int addRowCount = srcTable.getLength() - destTable.getLength() + srcStart;
        if (addRowCount > 0)
            cc.add(new AddRows(destTable, destTable.getLength(), addRowCount));
        boolean[] copyMask = new boolean[srcTable.getSeriesCount()];
        for (int i = 0; i < srcTable.getSeriesCount() &&
                 destStart+i < destTable.getSeriesCount(); ++i) {
            DataColumn destColumn = destTable.getSeriesAt(destStart+i);
            DataColumn srcColumn = srcTable.getSeriesAt(i);                
            copyMask[i] = sameContents(destColumn, srcColumn);
            // Conversion is only added for columns that passed the check despite a type mismatch,
            // that is, all-empty destination columns.
            if (copyMask[i] &&
                !destColumn.getTypeName().equals(srcColumn.getTypeName())) {
                if (srcColumn.isTextMode()) {
                    cc.add(new ConvertNumericToText(destColumn));
                } else {
                    cc.add(new ConvertTextToNumeric(destColumn));
                }
            }
        }
        // Source columns beyond the end of the destination go into newly
        // added columns, so they are always copied.
        for (int i = destTable.getSeriesCount()-destStart;
             i < srcTable.getSeriesCount(); ++i) {
            copyMask[i] = true;
        }
        // Added after the column, row and type changes so that the swap runs on the reshaped
        // table.
        cc.add(new TablePaste(destTable, srcTable, destStart, srcStart,
                               copyMask));
        // New columns already got their labels above; here existing destination columns take the
        // source label only if their own label is empty.
        for (int i = 0; i < srcTable.getSeriesCount() &&
                 destStart+i < destTable.getSeriesCount(); ++i) {
            String label = srcTable.getSeriesAt(i).getLabel();
            DataColumn dest = destTable.getSeriesAt(destStart+i);
            if (label != null && label.length() > 0 &&
                dest.getLabel().length() == 0)
                cc.add(new ColumnNameEdit(dest, label));
        }
        return cc;
    }
}
