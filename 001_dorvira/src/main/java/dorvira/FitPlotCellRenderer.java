/*
 * Renders each fit plot to be deleted as an unwrapped HTML line of its name with the graph icon.
 */
package dorvira;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

class FitPlotCellRenderer extends DefaultListCellRenderer {
    final DeleteDialog dialog;

    FitPlotCellRenderer(DeleteDialog deleteDialog) {
        this.dialog = deleteDialog;
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        Component result = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        // Values that are not fit plots keep the default rendering from super; nobr stops the HTML
        // label from breaking the name across lines.
        if (result instanceof JLabel && value instanceof FitPlot) {
            JLabel label = (JLabel) result;
            FitPlot f = (FitPlot) value;

            label.setText("<html><nobr>" + f.getName());
            label.setIcon(Icons.graphIcon);
        }
        return result;
    }
}
