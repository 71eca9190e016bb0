/*
 * Copies the frame's location and size into its panel on every move or resize, except while the
 * frame is maximized, so the normal geometry is kept.
 */
package dorvira;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class FrameGeometryListener extends ComponentAdapter {

	final DocumentFrame frame;

	FrameGeometryListener(DocumentFrame documentFrame) {
		this.frame = documentFrame;
	}

	public void componentMoved(ComponentEvent e) {
		if (!frame.isMaximum())
			frame.content.setAnchorPoint(frame.getLocation());
	}

	public void componentResized(ComponentEvent e) {
		if (!frame.isMaximum())
			frame.content.setPanelSize(frame.getSize());
		// Also mirrors the iconified and maximized states into the panel's dirty and highlighted
		// flags.
		frame.content.setDirty(frame.isIcon());
		frame.content.setHighlighted(frame.isMaximum());
	}
}
