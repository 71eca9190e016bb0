package dorvira;

import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Implements the <code>ListCellRenderer</code> that draws font name item correctly.
 */
class FontFamilyCellRenderer extends DefaultListCellRenderer {
    final FontChooserDialog dialog;

    FontFamilyCellRenderer(FontChooserDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Renders the list item.
     *
     * @param list       the list being drawn
     * @param value      the actual value
     * @param index      the index of the item
     * @param isSelected whether item is selected
     * @param cellHasFocus whether the item has the focus
     * @return the component that draws the item
     */
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // Create renderer and assign a font only if it can display its own name.
        Component component = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        // Each family is shown in its own font at 14 pt, but only if that font can draw every
        // character of its name, when canDisplayUpTo returns -1. Otherwise the default renderer
        // font stays.
        Font f = new Font(value.toString(), Font.PLAIN, 14);

        if (f.canDisplayUpTo(value.toString()) == -1)
            component.setFont(f);

        return component;
    }
}
