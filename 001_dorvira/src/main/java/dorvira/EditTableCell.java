package dorvira;

/**
 * Command for editing a numeric table cell. Running it swaps the stored value with the cell's current value, so undo and redo are the same step.
 */
public class EditTableCell extends Command2 {
  private Table table;
  private int row;
  private int column;
  private double oldValue;

  /**
   * oldValue is written on the first run. After each run it holds the value that was replaced.
   */
  public EditTableCell(Table table, int row, int col, double oldValue) {
    super(table);
    this.table = table;
    this.row = row;
    this.column = col;
    this.oldValue = oldValue;
  }

  @Override
  protected void apply() {
    double temp = table.getValue(row, column);
    table.setValue(row, column, oldValue);
    oldValue = temp;
  }

  @Override
  protected void undo() {
    this.execute();
  }

  @Override
  public String getDescription() {
    return "Editing Table '" + table.toString() + "'";
  }

}
