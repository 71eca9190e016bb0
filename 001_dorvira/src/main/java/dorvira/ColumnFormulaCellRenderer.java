/*
 * Renders each formula entry in the delete dialog's list as one unwrapped HTML line with the
 * formula icon.
 */
package dorvira;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

class ColumnFormulaCellRenderer extends DefaultListCellRenderer {
    final DeleteDialog dialog;

    ColumnFormulaCellRenderer(DeleteDialog deleteDialog) {
        this.dialog = deleteDialog;
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        Component result = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        // Values that are not formulas keep the default rendering from super.
        if (result instanceof JLabel && value instanceof RecalculatingFunction) {
            JLabel label = (JLabel) result;
            RecalculatingFunction f = (RecalculatingFunction) value;

            DataColumn column = f.getSelfColumn();
            String ext = "";
            // Without a self column, ext stays empty: formula f on column A of table T reads 'f'
            // in column A of table T, and without a column it reads 'f' in table T.
            if (column != null) {
                ext = " column <b>" + column.getDisplayName() + "</b> of";
            }
            label.setText("<html><nobr>'" + f.getName() + "' in" + ext + " table <b>" + f.getRecalcTable().getName() + "</b>");
            label.setIcon(Icons.formulaIcon);
        }
        return result;
    }
}
