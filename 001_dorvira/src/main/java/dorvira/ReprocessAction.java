/*
 * Named action that calls the owner's selectProject when triggered; AbstractAction uses the name
 * as its label.
 */
package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ReprocessAction extends AbstractAction {

    final MainWindow2 owner;

    ReprocessAction(MainWindow2 owner, String name) {
        super(name);
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.selectProject();
    }
}
