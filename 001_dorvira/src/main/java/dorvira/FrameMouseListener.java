package dorvira;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;

/**
 * Mouse on a window's toggle button. A click on the button of the selected, visible window
 * minimizes it; a click on any other button shows and selects its window. The popup trigger opens
 * the window menu for that window, with Restore, Minimize or Maximize as its state allows.
 */
class FrameMouseListener extends MouseAdapter {
	final DesktopPanel owner;
	final DocumentFrame frame;

	FrameMouseListener(DesktopPanel owner, DocumentFrame frame) {
		this.owner = owner;
		this.frame = frame;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		if (e.isPopupTrigger()) {
			showMenu(e);
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		if (e.isPopupTrigger()) {
			showMenu(e);
		}
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (e.getButton() != MouseEvent.BUTTON1) {
			return;
		}
		try {
			if (frame.isVisible() && frame.isSelected() && !frame.isIcon()) {
				frame.setIcon(true);
			} else {
				frame.setVisible(true);
				frame.setIcon(false);
				frame.setSelected(true);
				frame.toFront();
			}
		} catch (PropertyVetoException x) { /* ignore */ }
	}

	private void showMenu(MouseEvent e) {
		owner.activeFrame = frame;
		owner.windowMenu.remove(owner.restoreItem);
		owner.windowMenu.remove(owner.minimizeItem);
		owner.windowMenu.remove(owner.maximizeItem);
		int index = 0;
		if (frame.isIcon() || frame.isMaximum()) {
			owner.windowMenu.insert(owner.restoreItem, index++);
		}
		if (!frame.isIcon()) {
			owner.windowMenu.insert(owner.minimizeItem, index++);
		}
		if (!frame.isMaximum()) {
			owner.windowMenu.insert(owner.maximizeItem, index++);
		}
		owner.windowMenu.show(e.getComponent(), e.getX(), e.getY());
	}
}
