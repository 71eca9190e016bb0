package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Adds a column to the table view.
 */
class LoadAction extends AbstractAction {
    
    LoadAction(TableView window) {
        this.window = window;
    }
	@Override
	public void actionPerformed(ActionEvent evt) {
        // The event is ignored; each invocation adds exactly one column.
        window.addColumn();
	}

    final TableView window;

}
