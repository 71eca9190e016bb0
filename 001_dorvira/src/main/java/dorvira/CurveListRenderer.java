/*
 * Renders combo items with the panel's icon list by position, so item k gets icon k. The combo's
 * closed display passes index -1, so the list's selected index is used instead. An index outside
 * the icon list gets no icon rather than failing.
 */
package dorvira;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * Icons for combo boxes.
 */
class CurveListRenderer extends DefaultListCellRenderer {

    final CurveFitPanel panel;

    CurveListRenderer(CurveFitPanel panel) {
        this.panel = panel;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (comp instanceof JLabel) {
            if (index < 0) {
                index = list.getSelectedIndex();
            }
            if (index >= 0 && index < panel.icons.size()) {
                ((JLabel) comp).setIcon((Icon) panel.icons.get(index));
            } else {
                ((JLabel) comp).setIcon(null);
            }
        }
        return comp;
    }
}
