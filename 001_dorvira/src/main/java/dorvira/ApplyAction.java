package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Clears the selected cells in editable worksheet modes.
 */
class ApplyAction extends AbstractAction {
    
	ApplyAction(TableView window) {
	    this.window = window;
	}

	/** Clears the current cell selection only when the worksheet is editable, delegating to `TableView.clearCells()`. */
	@Override
	public void actionPerformed(ActionEvent arg0) {
	    // Checked on every invocation, so a later change to editable takes effect without
	    // rebinding the action.
	    if(!window.editable)
	    	return;
	    window.clearCells();
	}

    final TableView window;
}
