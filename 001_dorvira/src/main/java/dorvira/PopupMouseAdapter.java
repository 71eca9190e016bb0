/*
 * Shows the panel's popup menu directly beneath its menu button when the mouse is pressed.
 */
package dorvira;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PopupMouseAdapter extends MouseAdapter {
    final CalculatorPanel owner;

    PopupMouseAdapter(CalculatorPanel owner) {
        this.owner = owner;
    }

    @Override
    public void mousePressed(MouseEvent mouseEvent) {
        // Screen coordinates are used: the menu's left edge lines up with the button and its top
        // sits at the button's bottom edge.
        owner.popupMenu.setLocation(owner.menuButton.getLocationOnScreen().x,
                owner.menuButton.getLocationOnScreen().y +
                        owner.menuButton.getHeight());
        owner.popupMenu.setVisible(true);
    }
}
