/*
 * Renders DataColumn entries of a CurveSelectorComboBox with their HTML label. Entries the combo
 * reports as disabled are greyed out and never highlighted; other values get the default
 * rendering.
 */
package dorvira;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

/** A renderer that gives disabled color and html format to entries that shouldn't be selected */
class EnabledListRenderer extends DefaultListCellRenderer {
    final CurveSelectorComboBox filter;

    EnabledListRenderer(CurveSelectorComboBox filter) { this.filter = filter; }

    @Override public Component getListCellRendererComponent(JList list, Object value, int index,
                                                            boolean isSelected, boolean cellHasFocus) {
        if (value instanceof DataColumn) {
            boolean enabled = filter.isItemEnabled((DataColumn) value);
            // Passing isSelected && enabled keeps disabled rows from showing the selection
            // highlight.
            Component renderer = super.getListCellRendererComponent(list,
                    TableView.htmlColumnLabel((DataColumn) value),
                    index, isSelected && enabled, cellHasFocus);
            // DefaultListCellRenderer returns itself, a JLabel, so this branch runs for the
            // default renderer.
            if (renderer instanceof JLabel) {
                JLabel label = (JLabel) renderer;
                label.setEnabled(enabled);
                label.setForeground(enabled ? Color.black : Color.gray);
            }
            return renderer;
        }
        return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    }
}
