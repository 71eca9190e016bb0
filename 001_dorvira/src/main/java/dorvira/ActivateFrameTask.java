package dorvira;

import java.beans.PropertyVetoException;

import javax.swing.JInternalFrame;

/**
 * Brings a frame to the front and selects it, run after the current event (DesktopPanel.removeFrame).
 */
class ActivateFrameTask implements Runnable {
	final JInternalFrame frame;

	ActivateFrameTask(DesktopPanel owner, JInternalFrame frame) {
		this.frame = frame;
	}

	public void run() {
		frame.toFront();
		// A frame that stayed selected while another one closed is selected anew, so its
		// activation is heard again (the closed frame's listeners announced no selection).
		try { frame.setSelected(false); frame.setSelected(true); } catch (PropertyVetoException x) { /* ignore */ }
	}
}
