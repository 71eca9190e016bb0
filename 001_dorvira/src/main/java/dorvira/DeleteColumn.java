package dorvira;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Command to delete an existing column from a table.
 */
public class DeleteColumn extends Command2 {
  private Table table;
  private int index;
  private DataColumn column;

  private DeleteColumn(DataColumn column) {
    super(column);
    this.column = column;
    table = column.getTable();
    // The column is registered with the store when the command is built.
    remember(getStore().sizeOf(column));
  }

  @Override
  protected void apply() {
    // The index is looked up when run, because an earlier delete in the same compound may already
    // have shifted it.
    index = table.getSeries().indexOf(column);
    table.removeSeries(index);
    // The computation of a column no longer in a table lets go of its inputs, which no longer list
    // it as a user.
    if (column.hasComputation() && !column.getComputation().hasSelfColumn())
      column.getComputation().releaseColumns();
  }

  @Override
  protected void undo() {
    // Reinserts at the index found when the column was removed.
    table.insertSeries(index, column);
    if (column.hasComputation())
      column.getComputation().retakeColumns();
  }

  @Override
  public String getDescription() {
    return "Deleting Column from Table '" + table.getDisplayName() + "'";
  }

  public static Command2 create(Table table, ArrayList indices) {
    CompoundCommand cml = new CompoundCommand("Deleting Column from Table '" + table.getDisplayName() + "'");
    Set<RecalculatingFunction> depLists = new HashSet<>();
    for (Object intObj : indices) {
      int index = (Integer) intObj;
      DataColumn column = table.getSeriesAt(index);
      cml.add(new DeleteColumn(column));
      // trap all formulas used by each deleted column
      if (column.hasComputation()) depLists.add(column.getComputation());
    }
    // build map indicating how column indices must be updated after all columns
    // have been removed
    Map colIndexMap = buildIndexMap(table, indices);
    // update the column formulas for the shifted column indices
    CompoundCommand c = ColumnFormula.updateColumnFormulas(table, colIndexMap, depLists);
    if (!c.isEmpty()) {
      cml.add(c);
    }
    // return updated CompoundCommand instance
    return cml;
  }

  private static Map buildIndexMap(Table table, ArrayList indices) {
    int[] actualIndices = computeShiftedIndices(table, indices);
    Map map = new HashMap();
    for (int i = 0; i < actualIndices.length; i++)
      if (actualIndices[i] != i) map.put(i, actualIndices[i]);
    return map;
  }

  private static int[] computeShiftedIndices(Table table, ArrayList indices) {
    // Sorts the caller's list in place.
    Collections.sort(indices);
    int[] actualIndices = new int[table.getSeriesCount()];
    for (int i = 0; i < actualIndices.length; i++)
      actualIndices[i] = i;
    // Each column moves left once for every deleted index before it. Example: 5 columns, deleting
    // {1,3} gives {0,1,1,2,2}, so the map holds 2→1, 3→2, 4→2.
    for (int i = indices.size() - 1; i >= 0; i--) {
      int index = (Integer) indices.get(i);
      for (int j = index + 1; j < actualIndices.length; j++)
        actualIndices[j]--;
    }
    return actualIndices;
  }
}
