/*
 * Prints an error message to standard output, then shows it in a modal error dialog over Dialogs'
 * active frame, titled with the program name.
 */
package dorvira;

import javax.swing.JOptionPane;

final class MessageTask implements Runnable {
	final String message;
	
	MessageTask( final String message ) {
		this.message = message;
	}

	public void run() {
		System.out.println( message );
		JOptionPane.showMessageDialog( 
			Dialogs.getInstance().getActiveFrame(), 
			message, 
			Application.getProgramName(), 
			JOptionPane.ERROR_MESSAGE,
			Icons.logo32 );
	}
}
