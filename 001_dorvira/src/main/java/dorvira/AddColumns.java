/*
 * Undoable command that inserts count new columns at index. create also remaps formula references
 * for every column at or after index. If any formula changes, the insertion is placed first in a
 * compound command carrying its description.
 */
package dorvira;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AddColumns extends Command2 {
  private Table table;
  private int index;
  private int count;
  private ArrayList savedColumns = null;

  private AddColumns(Table table, int index, int count) {
    super(table);
    this.table = table;
    this.index = index;
    this.count = count;
  }

  @Override
  protected void apply() {
    // The first run keeps the columns returned by addNewSeries, so redo reinserts those same
    // column objects instead of making new blank ones.
    if (savedColumns == null) savedColumns = table.addNewSeries(index, count);
    else table.insertSeriesList(index, savedColumns);
  }

  @Override
  protected void undo() {
    table.removeSeriesRange(index, count);
  }

  @Override
  public String getDescription() {
    return "Adding Columns to Table '" + table.getDisplayName() + "'";
  }

  public static Command2 create(Table table, int index, int count) {
    AddColumns cmd = new AddColumns(table, index, count);
    // Each column at or after index moves right by count. For example, index 2 and count 3 map
    // column 2 to 5 and column 3 to 6.
    Map colIndexMap = new HashMap();
    for (int i = index; i < table.getSeriesCount(); i++)
      colIndexMap.put(i, i + count);
    CompoundCommand c = ColumnFormulaUpdater.updateColumnFormulas(table, colIndexMap);
    if (c.isEmpty()) {
      return cmd;
    }
    else {
      c.addFirst(cmd);
      c.setDescription(cmd.getDescription());
      return c;
    }
  }
}
