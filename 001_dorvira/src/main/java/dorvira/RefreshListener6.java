package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Project › New Figure: a new empty figure in the workspace, its window opened.
 */
class RefreshListener6 implements ActionListener {
    final MainWindow2 owner;
    
    RefreshListener6(MainWindow2 owner) {
        this.owner = owner;
    }
    
    @Override
    public void actionPerformed(ActionEvent event) {
        owner.workspace.newFigure();
    }
}
