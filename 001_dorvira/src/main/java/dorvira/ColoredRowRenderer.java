/*
 * Tints unselected, unfocused cells of table columns 3, 4 and 5 pink, green and light blue on top
 * of what the number cell renderer draws.
 */
package dorvira;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;

/**
 * Renderer that draws unselected cells of columns 3, 4 and 5 with their
 * own background colors.
 */
class ColoredRowRenderer extends NumberCellRenderer {

    final MainWindow owner;
    int alpha = 240;
    Color pinkBackground = new Color(255, 235, 229);
    Color greenBackground = new Color(232, 255, 224);
    Color blueBackground = new Color(229, 244, 255);

    ColoredRowRenderer(MainWindow owner) {
        this.owner = owner;
    }

    public Component getTableCellRendererComponent(
            JTable table, Object value,
            boolean isSelected, boolean hasFocus,
            int r, int c)
    {
        Component rend = super.getTableCellRendererComponent(table, value,
                isSelected, hasFocus, r, c);
        // Selected or focused cells, and components that are not labels, keep the background the
        // superclass set, so selection highlighting is not covered.
        if (    rend instanceof JLabel
             && !isSelected
             && !hasFocus) {
            Color bg;
            // c is the view column index passed by JTable, so the tints follow the column position
            // on screen.
            switch(c) {
                case 3:
                    bg = pinkBackground;
                    break;
                case 4:
                    bg = greenBackground;
                    break;
                case 5:
                    bg = blueBackground;
                    break;
                default:
                    // Other columns get the table background explicitly, so a tint set for an
                    // earlier cell does not carry over if the superclass returns the same
                    // component.
                    bg = table.getBackground();
                    break;
            }
            rend.setBackground(bg);
        }
        return rend;
    }

}
