/*
 * Puts the calculator panel back into its frame when the detached dialog closes, and focuses the
 * input whenever the window is activated.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class RestoreWindowListener extends WindowAdapter {
	
	final CalculatorDialog frame;
	
	RestoreWindowListener(CalculatorDialog frame) {
		this.frame = frame;
	}
	
	// ----------------------------------------------------------------------------------------------
	// WINDOWLISTENER
	// ----------------------------------------------------------------------------------------------
	
	@Override
	public void windowClosing(WindowEvent e) {
		// Size and location are read before hiding, so the frame takes the dialog's place; pack
		// lays out the panel, and setSize then overrides the packed size.
		Dimension size = frame.detachedDialog.getSize();
		Point location = frame.detachedDialog.getLocation();
		frame.detachedDialog.setVisible(false);
		frame.detachedDialog.getContentPane().remove(frame.calculatorPanel);
		frame.getContentPane().add(frame.calculatorPanel, BorderLayout.CENTER);
		frame.pack();
		frame.setSize(size);
		frame.setLocation(location);
	}

	@Override
	public void windowActivated(WindowEvent e) {
		frame.calculatorPanel.focusInput();
	}

}
