/*
 * Named action that calls the owner's openProjectDialog when triggered; AbstractAction uses the
 * name as its label.
 */
package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ResetViewAction2 extends AbstractAction {

    final MainWindow2 owner;

    ResetViewAction2(MainWindow2 owner, String name) {
        super(name);
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.openProjectDialog();
    }
}
