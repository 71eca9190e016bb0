/*
 * Within each chosen column, cells below a deleted row move up while other columns stay put. The
 * freed bottom rows get NaN, and text columns also get null. Saved cells are kept per column in
 * column order, text columns in savedChars and numeric ones in savedDoubles. Undo pairs them back
 * by walking the columns in the same order. Events on the affected columns stay off while cells
 * move.
 */
package dorvira;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Deletes the cells at the given rows of the given columns, shifting later cells up. Both text cells and numeric cells are saved so that undo can restore them.
 */
public class DeleteCellsInColumns extends Command2 {
  private Table table;
  private int[] columnIndices;
  private int[] rowIndices;
  private ArrayList savedDoubles = null;
  private ArrayList savedChars = null;

  public DeleteCellsInColumns(Table table, int[] columnIndices, int[] rowIndices) {
    super(table);
    this.table = table;
    this.columnIndices = columnIndices;
    this.rowIndices = rowIndices;
    // The array is sorted in place, which also reorders the caller's array; the shift loops below
    // depend on ascending rows.
    Arrays.sort(this.rowIndices);
  }

  @Override
  protected void apply() {
    // Cells are saved only on the first run; redo reuses the saved arrays.
    if (savedDoubles == null || savedChars == null) {
      savedDoubles = new ArrayList();
      savedChars = new ArrayList();
      remember(getStore().sizeOf(columnIndices));
      remember(getStore().sizeOf(rowIndices));
      remember(getStore().sizeOf(savedDoubles));
      remember(getStore().sizeOf(savedChars));
      for (int i = 0; i < columnIndices.length; i++) {
        DataColumn column = table.getSeriesAt(columnIndices[i]);
        // store cell data
        if (column.isTextMode()) {
          char[][] chars = new char[rowIndices.length][];
          savedChars.add(chars);
          for (int j = 0; j < rowIndices.length; j++) {
            chars[j] = column.getChars(rowIndices[j]);
            if (chars[j] != null) remember(getStore().sizeOf(chars[j]));
          }
        }
        else {
          double[] values = new double[rowIndices.length];
          savedDoubles.add(values);
          for (int j = 0; j < rowIndices.length; j++) {
            values[j] = column.getNumber(rowIndices[j]);
          }
          remember(getStore().sizeOf(values));
        }
      }
    }
    for (int columnIndice : columnIndices)
      table.getSeriesAt(columnIndice).setEventsEnabled(false);
    // now that we have the data saved, we swap it out with new data.
    for (int i : columnIndices) {
      DataColumn column = table.getSeriesAt(i);
      // Numeric values are shifted for every chosen column, whatever its mode; text cells are
      // shifted only for text columns.
      double[] values = column.getValues().getArray();
      ArrayList list = column.getTextCells();
      // Deleting from the highest row down keeps the lower indices valid. For example, rows {1,3}
      // on a,b,c,d,e give a,b,c,e,e, then a,c,e,e,e, and the last two rows become NaN.
      for (int j = rowIndices.length - 1; j >= 0; j--)
        for (int k = rowIndices[j]; k < table.getLength() - 1; k++)
          values[k] = values[k + 1];
      for (int j = table.getLength() - rowIndices.length; j < table.getLength(); j++)
        values[j] = Double.NaN;
      if (column.isTextMode()) {
        for (int j = rowIndices.length - 1; j >= 0; j--)
          for (int k = rowIndices[j]; k < table.getLength() - 1; k++)
            list.set(k, list.get(k + 1));
        for (int j = table.getLength() - rowIndices.length; j < table.getLength(); j++)
          list.set(j, null);
      }
    }
    for (int columnIndice : columnIndices)
      table.getSeriesAt(columnIndice).setEventsEnabled(true);
  }

  @Override
  protected void undo() {
    for (int columnIndice : columnIndices)
      table.getSeriesAt(columnIndice).setEventsEnabled(false);
    // j counts numeric columns and k counts text columns, matching the order in which apply added
    // their saved arrays.
    for (int i = 0, j = 0, k = 0; i < columnIndices.length; i++) {
      DataColumn column = table.getSeriesAt(columnIndices[i]);
      double[] values = column.getValues().getArray();
      ArrayList list = column.getTextCells();
      if (column.isTextMode()) {
        char[][] chars = (char[][]) savedChars.get(k++);
        // Reinsertion goes in ascending order so each saved cell lands at its original row. From
        // a,c,e,NaN,NaN, row 1 gives a,b,c,e,NaN, then row 3 gives a,b,c,d,e.
        for (int l = 0; l < rowIndices.length; l++) {
          int m = rowIndices[l];
          for (int n = table.getLength() - 1; n > m; n--)
            list.set(n, list.get(n - 1));
          list.set(m, chars[l]);
        }
      }
      else {
        double[] temp = (double[]) savedDoubles.get(j++);
        for (int l = 0; l < rowIndices.length; l++) {
          int m = rowIndices[l];
          for (int n = table.getLength() - 1; n > m; n--)
            values[n] = values[n - 1];
          values[m] = temp[l];
        }
      }
    }
    for (int columnIndice : columnIndices)
      table.getSeriesAt(columnIndice).setEventsEnabled(true);
  }

  @Override
  public String getDescription() {
    return "Deleting Cells in Columns";
  }
}
