/*
 * Menu action that, when triggered, returns the owning main window to its start page.
 */
package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CloseAllAction extends AbstractAction {

    final MainWindow2 owner;

    CloseAllAction(MainWindow2 owner, String name) {
        super(name);
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.showStartPage();
    }
}
