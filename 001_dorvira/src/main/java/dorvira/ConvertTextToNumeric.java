package dorvira;

import java.util.ArrayList;

/**
 * Converts a text column to numeric mode. The text cells are kept so that undo can restore them.
 */
public class ConvertTextToNumeric extends Command2 {
  private DataColumn column;
  private ArrayList savedCells = null;

  public ConvertTextToNumeric(DataColumn sourceColumn) {
    super(sourceColumn);
    column = sourceColumn;
    setDescription("Converting Text Column to Numeric");
  }

  @Override
  protected void apply() {
    // Text cells are captured once, before the first conversion, and reused on every redo.
    if (savedCells == null) {
      savedCells = (ArrayList) column.getTextCells().clone();
      remember(getStore().sizeOf(savedCells));
      for (Object o : savedCells)
        if (o != null) remember(getStore().sizeOf((char[]) o));
    }
    column.convertToNumeric();
  }

  @Override
  protected void undo() {
    column.setMode("text");
    // Restores only rows present both in the column and in the saved list.
    for (int i = 0; i < column.size() && i < savedCells.size(); i++)
      column.getTextCells().set(i, savedCells.get(i));
    column.fireLayoutChanged();
  }
}
