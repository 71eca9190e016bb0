package dorvira;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Base for row commands that also change the result columns of column formulas, so those columns
 * get the same row edits as the table.
 */
public abstract class ColumnSelectionCommand extends Command2 {

  public ColumnSelectionCommand(DataSet object) {
    super(object);
  }

  /**
   * Collects all of the columns of the specified table including the result columns of any column formulas in the table.
   */
  protected ArrayList collectColumns(Table table) {
    return collectColumns(table, range(table.getSeriesCount()));
  }

  /**
   * Collects the columns at the given indices followed by the result columns of the formulas attached to those columns.
   */
  protected ArrayList collectColumns(Table table, int[] colIndices) {
    ArrayList list = new ArrayList(colIndices.length);
    for (int i : colIndices)
      list.add(table.getSeriesAt(i));
    // Result columns come after the selected columns, in HashSet iteration order.
    list.addAll(collectLinkedGroups(table, colIndices));
    return list;
  }

  /**
   * Returns the result columns of the formulas attached to any column of the specified table.
   */
  protected ArrayList collectLinkedGroups(Table table) {
    return collectLinkedGroups(table, range(table.getSeriesCount()));
  }

  /** Returns the result columns of the formulas attached to the columns at the given indices, each formula once. */
  protected ArrayList collectLinkedGroups(Table table, int[] colIndices) {
    // The set keeps a formula shared by several columns from being listed twice. Formulas without
    // a result column are skipped.
    Set<RecalculatingFunction> depLists = new HashSet<>();
    for (int i : colIndices) {
      DataColumn column = table.getSeriesAt(i);
      if (column.hasComputation() && column.getComputation().getResultColumn() != null && !depLists.contains(column.getComputation())) depLists
          .add(column.getComputation());
    }
    ArrayList list = new ArrayList(colIndices.length);
    for (RecalculatingFunction fm : depLists)
      list.add(fm.getResultColumn());
    return list;
  }

  /**
   * Example: range(3) is {0, 1, 2}. A table with no columns gives an empty array.
   */
  private static int[] range(int n) {
    int[] res = new int[n];
    for (int i = 0; i < n; i++)
      res[i] = i;
    return res;
  }
}
