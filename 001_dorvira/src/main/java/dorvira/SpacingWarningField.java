/*
 * Read-only red text that shows a warning when any row of the owner panel has an unevenly spaced
 * column of the given name. It changes only when updateWarning is called.
 */
package dorvira;

import java.awt.Color;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JTextField;

public class SpacingWarningField extends JTextField {
  private SpacingChecker validator = new SpacingChecker();
  private ItemEditorPanel owner;
  private String columnName;

  public SpacingWarningField(ItemEditorPanel owner, String columnName) {
    this.owner = owner;
    this.columnName = columnName;
    setEditable(false);
    setFocusable(false);
    setForeground(Color.red);
    setOpaque(false);
    setBorder(BorderFactory.createEmptyBorder(1, 2, 1, 2));
  }

  public void updateWarning() {
    if (findUnequalSpacing()==null) {
      setText("");
    } else {
      setText("Warning: Samples are not equally spaced.");
      // Moving the caret to 0 keeps the start of the message visible in a narrow field.
      setCaretPosition(0);
    }
  }

  private DataColumn findUnequalSpacing() {
    for (Iterator iterator = owner.getRows().iterator(); iterator.hasNext();) {
      EvaluationContext item = (EvaluationContext) iterator.next();
      DataColumn column = item.getColumn(columnName);
      // Rows without the column are skipped, and the scan stops at the first uneven column.
      if (column!=null && !validator.isEvenlySpaced(column)) {
        return column;
      }
    }
    return null;
  }
}
