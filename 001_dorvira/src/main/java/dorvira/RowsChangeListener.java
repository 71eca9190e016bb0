/*
 * Refreshes the dialog's added-axes status whenever the rows spinner changes.
 */
package dorvira;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class RowsChangeListener implements ChangeListener
{
	final ArrangeAxesDialog dialog;
	
	RowsChangeListener(ArrangeAxesDialog dialog)
	{
		this.dialog = dialog;
	}
	
	@Override
	public void stateChanged(ChangeEvent e)
	{
		dialog.updateStatus();
	}
}
