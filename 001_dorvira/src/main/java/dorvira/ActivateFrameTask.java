package dorvira;

import java.beans.PropertyVetoException;

import javax.swing.JInternalFrame;

/**
 * Brings a frame to the front and selects it, run after the current event (DesktopPanel.removeFrame).
 */
class ActivateFrameTask implements Runnable {
	final DesktopPanel owner;
	final JInternalFrame frame;

	ActivateFrameTask(DesktopPanel owner, JInternalFrame frame) {
		this.owner = owner;
		this.frame = frame;
	}

	public void run() {
		frame.toFront();
		try { frame.setSelected(true); } catch (PropertyVetoException x) { /* ignore */ }
	}
}
