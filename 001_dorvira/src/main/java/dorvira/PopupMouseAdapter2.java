/*
 * Shows the dialog's values menu at the mouse position when a popup gesture happens on the
 * component it listens to, which is the table's scroll pane or its header.
 */
package dorvira;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PopupMouseAdapter2 extends MouseAdapter {
    final StatisticsDialog owner;

    PopupMouseAdapter2(StatisticsDialog owner) {
        this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        showPopup(e);
    }

    @Override
    public void mousePressed(MouseEvent e) {
        showPopup(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        showPopup(e);
    }

    /**
     * Whether press, release or click is the popup trigger depends on the platform, so all three
     * come here; consuming the event keeps one gesture from opening the menu twice.
     */
    private void showPopup(MouseEvent e) {
        if (e.isPopupTrigger() && !e.isConsumed()) {
            owner.valuesMenu.setInvoker(e.getComponent());
            owner.valuesMenu.setLocation(e.getLocationOnScreen());
            owner.valuesMenu.setVisible(true);
            e.consume();
        }
    }
}
