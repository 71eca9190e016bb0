/*
 * Undoable command that appends a column to a table on apply and removes the table's last column
 * on undo, so undo expects the appended column to still be last.
 */
package dorvira;

public class AddColumn extends Command2 {
  private Table table;
  private DataColumn column;

  public AddColumn(Table table, DataColumn column) {
    super(table);
    this.table = table;
    this.column = column;
  }

  @Override
  protected void apply() {
    table.addSeries(column);
  }

  @Override
  protected void undo() {
    table.removeSeries(table.getSeriesCount() - 1);
  }

  @Override
  public String getDescription() {
    return "Adding Column to Table '" + table.getDisplayName() + "'";
  }
}
