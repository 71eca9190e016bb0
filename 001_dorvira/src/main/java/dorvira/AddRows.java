/*
 * Undoable command that inserts count rows at index into a table and into the result columns of
 * its column formulas; undo removes those rows.
 */
package dorvira;

import java.util.ArrayList;

public class AddRows extends ColumnSelectionCommand {
  private Table table;
  private int index;
  private int count;

  public AddRows(Table table, int index, int count) {
    super(table);
    this.table = table;
    this.index = index;
    this.count = count;
  }

  @Override
  protected void apply() {
    table.setValuesAndRefresh(index, count);
    // collectLinkedGroups yields only the formula result columns, one per formula, so those
    // columns get their rows here.
    for (DataColumn column : (ArrayList<DataColumn>) collectLinkedGroups(table))
      column.insertRows(index, count);
  }

  @Override
  protected void undo() {
    table.shiftValuesAndRefresh(index, count);
    for (DataColumn column : (ArrayList<DataColumn>) collectLinkedGroups(table))
      column.removeRows(index, count);
  }

  @Override
  public String getDescription() {
    return "Adding Rows to Table '" + table.getDisplayName() + "'";
  }
}
