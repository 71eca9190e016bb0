/*
 * Colours each row of the history list by its position relative to the history's current index and
 * shows the saved entry in bold.
 */
package dorvira;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class HistoryCellRenderer extends DefaultListCellRenderer {
    final Font boldFont;
    final Font plainFont;
    final HistoryDialog outer;

    HistoryCellRenderer(HistoryDialog o, Font b, Font p) {
        outer = o;
        boldFont = b;
        plainFont = p;
    }

    public Component getListCellRendererComponent(JList list, Object value,
                                                  int index, boolean isSelected, boolean cellHasFocus) {
        // Starts from the default rendering and then overwrites both colours in every branch, so
        // the default selection colours never show.
        Component c = super.getListCellRendererComponent(list, value, index,
                isSelected, cellHasFocus);

        // With current index 3, row 3 is white on blue, rows 0 to 2 black on white, and rows 4 and
        // up light grey on white.
        if (index == outer.history.getHistory().getCurrentIndex()) {
            c.setBackground(Color.blue);
            c.setForeground(Color.white);
        } else if (index < outer.history.getHistory().getCurrentIndex()) {
            c.setBackground(Color.white);
            c.setForeground(Color.black);
        } else {
            c.setBackground(Color.white);
            c.setForeground(Color.lightGray);
        }

        // The font is set in both branches because DefaultListCellRenderer returns the same
        // component for every row.
        if (outer.history.getHistory().getSavedIndex() == index) {
            c.setFont(boldFont);
        } else {
            c.setFont(plainFont);
        }

        return c;
    }
}
