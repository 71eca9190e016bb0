/*
 * Marks the frame's panel as modified when its internal frame is activated and clears the mark
 * when it is deactivated, so the flag follows the active frame.
 */
package dorvira;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

class FrameActivationListener2 extends InternalFrameAdapter {

	final DocumentFrame frame;

	FrameActivationListener2(DocumentFrame documentFrame) {
		this.frame = documentFrame;
	}

	public void internalFrameActivated(InternalFrameEvent iframeevent) {
		frame.getContent().markModified();
	}

	public void internalFrameDeactivated(InternalFrameEvent iframeevent) {
		frame.getContent().clearModified();
	}
}
