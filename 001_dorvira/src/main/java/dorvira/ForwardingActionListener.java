/*
 * Passes every action event it receives on to the progress dialog's refreshView, ignoring the
 * event's contents.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ForwardingActionListener implements ActionListener {
	final ProgressDialog target;
	ForwardingActionListener(ProgressDialog target) { this.target = target; }

	public void actionPerformed(ActionEvent evt) {
		target.refreshView();
	}

}
