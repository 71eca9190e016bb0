/*
 * Shows the popup from FigurePanel.createAddMenu for the dialog's figure directly under the Add
 * button; the button is set as invoker, and pack runs before placement so the menu has its size.
 */
package dorvira;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;

class AddMenuListener implements ActionListener {

    final FigurePropertiesDialog owner;

    AddMenuListener(FigurePropertiesDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JPopupMenu menu = FigurePanel.createAddMenu(owner, owner.figure);
        menu.setInvoker(owner.addMenuButton);
        Point pos = owner.addMenuButton.getLocationOnScreen();
        menu.pack();
        menu.setLocation(pos.x, pos.y + owner.addMenuButton.getHeight());
        menu.setVisible(true);
    }

}
