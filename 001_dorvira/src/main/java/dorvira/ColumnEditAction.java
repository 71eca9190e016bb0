package dorvira;

import java.awt.Cursor;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Recalculates or edits the formula of the selected column.
 */
class ColumnEditAction extends AbstractAction {

	ColumnEditAction(TableView window2, AppContext context2) {
	    this.window = window2;
	    this.context = context2;
	}

	/** Only acts in editable worksheet modes. If the selected column has a formula that is not a `BaselineTag`, applies a freshly constructed `RecalculateColumnEdit` without opening a dialog; if the column has no formula, opens `FormulaDialog`. */
	@Override
	public void actionPerformed(ActionEvent arg0) {
	    if(!window.editable)
	    	return;
	    int col = window.grid.getSelectedColumn();
	    if(col<0)
	    	return;
	    RecalculatingFunction f = window.worksheet.getColumn(col).getFormula();
	    // A BaselineTag formula does nothing here: no dialog and no recalculation.
	    if (f==null || f instanceof BaselineTag) {
	    	// Only a column with no formula opens FormulaDialog.
	    	if( !(f instanceof BaselineTag) )
	    		(new FormulaDialog(context, window.worksheet.getColumn(col))).setVisible(true);
	    	return;
	    }
	    // The wait cursor covers only the recalculation; both dialog paths return before it is
	    // set.
	    window.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // A new edit is built per invocation from the column's current formula object.
        RecalculateColumnEdit cmd = new RecalculateColumnEdit(f);
	    cmd.execute();
	    window.setCursor(Cursor.getDefaultCursor());
	}

	final TableView window;
	final AppContext context;

}
