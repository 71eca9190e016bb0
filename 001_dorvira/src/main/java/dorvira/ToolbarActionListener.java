package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToolbarActionListener implements ActionListener {

    final MainWindow2 owner;

    ToolbarActionListener(MainWindow2 owner) {
        this.owner = owner;
    }

    /**
     * Any action from this source just refreshes the owner's workspace.
     */
    public void actionPerformed(ActionEvent e) {
        owner.workspace.refresh();
    }
}
