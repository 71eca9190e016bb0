/*
 * Deletes what is selected in the explorer's document tree; deleteObjects drops non-data items and
 * may first show a confirmation dialog.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeleteListener2 implements ActionListener {
    final ExplorerPanel owner;
    
    DeleteListener2(ExplorerPanel owner) {
        this.owner = owner;
    }
    
    @Override
    public void actionPerformed(ActionEvent event) {
        owner.deleteObjects(owner.tree.getSelectedObjects());
    }
}
