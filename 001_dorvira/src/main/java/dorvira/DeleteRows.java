/*
 * Undoable command that removes the given rows from every column of a table and from the result
 * columns of its formulas. The first apply saves each removed cell, text columns into savedChars
 * and numeric ones into savedDoubles, in the order collectColumns returns. Undo reopens blank rows
 * and writes the saved cells back, walking that same column order with a separate counter per
 * list.
 */
package dorvira;

import java.util.ArrayList;

public class DeleteRows extends ColumnSelectionCommand {
  private Table table;
  private int[] rows;
  private ArrayList savedDoubles = null;
  private ArrayList savedChars = null;

  public DeleteRows(Table table, int[] rows) {
    super(table);
    this.table = table;
    this.rows = rows;
    setDescription("Deleting Rows from Table '" + table.getDisplayName() + '\'');
  }

  @Override
  protected void apply() {
    // The column list is rebuilt on every run, so apply and undo pair columns by position in this
    // list.
    ArrayList list = collectColumns(table);
    if (savedDoubles == null) {
      savedDoubles = new ArrayList();
      savedChars = new ArrayList();
      remember(getStore().sizeOf(rows));
      remember(getStore().sizeOf(savedDoubles));
      remember(getStore().sizeOf(savedChars));
      for (Object o : list) {
        DataColumn column = (DataColumn) o;
        // store cell data
        if (column.isTextMode()) {
          char[][] chars = new char[rows.length][];
          savedChars.add(chars);
          for (int j = 0; j < rows.length; j++) {
            chars[j] = column.getChars(rows[j]);
            if (chars[j] != null) remember(getStore().sizeOf(chars[j]));
          }
        }
        else {
          double[] values = new double[rows.length];
          savedDoubles.add(values);
          for (int j = 0; j < rows.length; j++)
            values[j] = column.getNumber(rows[j]);
          remember(getStore().sizeOf(values));
        }
      }
    }
    // Rows are removed from the last entry back, one row at a time, so for ascending rows the
    // earlier indices still point at their rows. For example, {2,5} removes 5 and then 2.
    for (int j = rows.length - 1; j >= 0; j--)
      for (Object aList : list) {
        DataColumn column = (DataColumn) aList;
        column.removeRows(rows[j], 1);
      }
    for (Object aList : list) {
      DataColumn column = (DataColumn) aList;
      // Change events fire once per column after all removals, followed by one table event.
      column.fireValueChanged();
    }
    table.fireTableChanged();
  }

  @Override
  protected void undo() {
    ArrayList list = collectColumns(table);
    // Reinsertion goes front to back, so row 2 is reopened before row 5 and each lands at its
    // former index.
    for (int j = 0; j < rows.length; j++)
      for (Object aList : list) {
        DataColumn column = (DataColumn) aList;
        column.insertRows(rows[j], 1);
      }
    int i = 0, j = 0;
    for (Object aList : list) {
      DataColumn column = (DataColumn) aList;
      if (column.isTextMode()) {
        char[][] chars = (char[][]) savedChars.get(j++);
        for (int l = 0; l < rows.length; l++)
          column.getTextCells().set(rows[l], chars[l]);
      }
      else {
        double[] values = (double[]) savedDoubles.get(i++);
        for (int l = 0; l < rows.length; l++)
          column.getValues().set(rows[l], values[l]);
      }
    }
    for (Object aList : list) {
      DataColumn column = (DataColumn) aList;
      column.fireValueChanged();
    }
    table.fireTableChanged();
  }
}
