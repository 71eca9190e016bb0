/*
 * List renderer for the dialog's column list. It ignores the cell value and shows the HTML label
 * of the column at the row's index in the dialog's current table, with the default selection and
 * focus styling.
 */
package dorvira;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class ColumnTableRenderer extends DefaultListCellRenderer {
    final ColumnTableDialog dialog;

    ColumnTableRenderer(ColumnTableDialog dialog)  {
        this.dialog = dialog;
    }

    public Component getListCellRendererComponent(JList list, Object value, int index,
                                                  boolean isSelected, boolean cellHasFocus) {
        return super.getListCellRendererComponent(list,
                TableView.htmlColumnLabelAt(dialog.table, index),
                index, isSelected, cellHasFocus);
    }
}
