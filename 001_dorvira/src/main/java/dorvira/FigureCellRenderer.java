/*
 * Renders each figure to be deleted as an unwrapped HTML line of its name with the plot icon.
 */
package dorvira;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

class FigureCellRenderer extends DefaultListCellRenderer {
    final DeleteDialog dialog;

    FigureCellRenderer(DeleteDialog deleteDialog) {
        this.dialog = deleteDialog;
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        Component result = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        // Values that are not figures keep the default rendering from super; nobr stops the HTML
        // label from breaking the name across lines.
        if (result instanceof JLabel && value instanceof Figure) {
            JLabel label = (JLabel) result;
            Figure f = (Figure) value;

            label.setText("<html><nobr>" + f.getName());
            label.setIcon(Icons.plotIcon);
        }
        return result;
    }
}
