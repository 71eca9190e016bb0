/*
 * Opens the dialog's actions popup directly below the actions button, at the button's screen
 * position plus its height; the menu's invoker was already set when the dialog built it.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionsButtonAction implements ActionListener {
    final StatisticsDialog owner;

    ActionsButtonAction(StatisticsDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.actionsMenu.setLocation(owner.actionsButton.getLocationOnScreen().x, 
                owner.actionsButton.getLocationOnScreen().y + owner.actionsButton.getHeight());
        owner.actionsMenu.setVisible(true);
    }
}
