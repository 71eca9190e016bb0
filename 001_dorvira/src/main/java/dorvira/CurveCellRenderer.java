/*
 * Renders each removed curve as an HTML line naming the curve and its figure, with a style icon
 * taken from a list built in parallel to the list model.
 */
package dorvira;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;

class CurveCellRenderer extends DefaultListCellRenderer {
    final ArrayList icons;
    final DeleteDialog dialog;

    CurveCellRenderer(DeleteDialog deleteDialog, ArrayList icons) {
        this.dialog = deleteDialog;
        this.icons = icons;
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        Component result = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (result instanceof JLabel && value instanceof RemovalRecord) {
            RemovalRecord record = (RemovalRecord) value;
            JLabel label = (JLabel) result;
            String name = record.getItem().getTitle();
            // An empty title falls back to the word Curve, so a row never shows empty quotes.
            if (name.length() == 0) {
                name = "Curve";
            }
            label.setText("<html><nobr>'" + name + "' from figure <b>" + record.getGraph().getName() + "</b>");
            // icons must hold one entry per row in model order; DeleteDialog fills both in the
            // same loop.
            label.setIcon((Icon) icons.get(index));
        }
        return result;
    }
}
