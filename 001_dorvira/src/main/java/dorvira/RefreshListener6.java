package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Refreshes the owner's workspace on every action, whatever tab is active.
 */
class RefreshListener6 implements ActionListener {
    final MainWindow2 owner;
    
    RefreshListener6(MainWindow2 owner) {
        this.owner = owner;
    }
    
    @Override
    public void actionPerformed(ActionEvent event) {
        owner.workspace.refresh();
    }
}
