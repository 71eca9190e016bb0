package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToolbarActionListener implements ActionListener {

    final MainWindow2 owner;

    ToolbarActionListener(MainWindow2 owner) {
        this.owner = owner;
    }

    /**
     * Project › New Folder: a new folder in the workspace, its name ready to edit.
     */
    public void actionPerformed(ActionEvent e) {
        owner.workspace.newFolder();
    }
}
