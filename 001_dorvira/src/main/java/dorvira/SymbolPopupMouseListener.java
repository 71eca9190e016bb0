package dorvira;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTable;

/**
 * On the Greek and math table, the popup trigger shows the Copy menu and a double click copies the
 * selected symbols.
 */
class SymbolPopupMouseListener extends MouseAdapter {
    final JPopupMenu popup;
    final JTable table;

    SymbolPopupMouseListener(JPopupMenu popup, JTable table) {
        this.popup = popup;
        this.table = table;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        maybeShowPopup(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        maybeShowPopup(e);
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1) {
            new CopySymbolsListener(table).actionPerformed(null);
        }
    }

    private void maybeShowPopup(MouseEvent e) {
        if (e.isPopupTrigger()) {
            popup.show(table, e.getX(), e.getY());
        }
    }
}
