/*
 * Shows a message in a modal warning dialog over Dialogs' active frame, titled with the program
 * name; unlike MessageTask, it prints nothing.
 */
package dorvira;

import javax.swing.JOptionPane;

final class WarningDialogTask implements Runnable {
	final String message;
	
	WarningDialogTask( final String message ) {
		this.message = message;
	}

	public void run() {
		JOptionPane.showMessageDialog( 
			Dialogs.getInstance().getActiveFrame(),
			 message, 
			 Application.getProgramName(), 
			 JOptionPane.WARNING_MESSAGE,
			 Icons.logo32 
		);
	}
}
