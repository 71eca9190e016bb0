/*
 * Hides the dialog once its option pane's value property changes, which happens when an option is
 * chosen.
 */
package dorvira;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

class OptionPaneCloseListener implements PropertyChangeListener {
	
	final ExplorerPanel owner;
	final JDialog dialog;
	final JOptionPane pane;
	
	OptionPaneCloseListener(ExplorerPanel owner, JDialog dialog, JOptionPane pane) {
		this.owner = owner;
		this.dialog = dialog;
		this.pane = pane;
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent e) {
		String prop = e.getPropertyName();
		// Events from other sources, other properties, or ones arriving while the dialog is
		// already hidden are ignored.
		if (dialog.isVisible() && e.getSource() == pane && prop.equals(JOptionPane.VALUE_PROPERTY)) {
			dialog.setVisible(false);
		}
	}
}
