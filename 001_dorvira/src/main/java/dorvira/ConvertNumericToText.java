package dorvira;

import java.util.ArrayList;

/**
 * Converts a numeric column to text mode. The text cells produced on the first run are kept and restored on redo.
 */
public class ConvertNumericToText extends Command2 {
  private DataColumn column;
  private ArrayList savedCells = null;

  public ConvertNumericToText(DataColumn sourceColumn) {
    super(sourceColumn);
    column = sourceColumn;
    setDescription("Converting Numeric Column to Text");
  }

  @Override
  protected void apply() {
    // Only the first run converts. Its cells are saved, and redo writes those same cells back
    // instead of converting again.
    if (savedCells == null) {
      column.convertToText();
      savedCells = (ArrayList) column.getTextCells().clone();
      // The saved list and each non-null cell are registered with the command's store.
      remember(getStore().sizeOf(savedCells));
      for (Object o : savedCells)
        if (o != null) remember(getStore().sizeOf((char[]) o));
    }
    else {
      column.setTextMode(true);
      for (int i = 0; i < savedCells.size(); i++)
        column.setChars(i, (char[]) savedCells.get(i));
      // One layout event after all cells are set.
      column.fireLayoutChanged();
    }
  }

  @Override
  protected void undo() {
    column.convertToNumeric();
  }

}
