/*
 * A Swing action with a display name that asks the owning main window to show its tool window when
 * performed.
 */
package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class NamedAction extends AbstractAction {
    final MainWindow2 owner;
    
    NamedAction(MainWindow2 owner, String string) {
        super(string);
        this.owner = owner;
    }
    
    @Override
    public void actionPerformed(ActionEvent event) {
        owner.showToolWindow();
    }
}
