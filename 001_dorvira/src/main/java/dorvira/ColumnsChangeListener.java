/*
 * Refreshes the dialog's added-axes status whenever the columns spinner changes.
 */
package dorvira;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ColumnsChangeListener implements ChangeListener
{
	final ArrangeAxesDialog dialog;
	
	ColumnsChangeListener(ArrangeAxesDialog dialog)
	{
		this.dialog = dialog;
	}
	
	@Override
	public void stateChanged(ChangeEvent e)
	{
		dialog.updateStatus();
	}
}
