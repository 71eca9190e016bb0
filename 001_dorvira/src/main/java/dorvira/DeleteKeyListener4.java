/*
 * Deletes the explorer tree's selected objects when Delete or Backspace is released; other keys
 * are ignored.
 */
package dorvira;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class DeleteKeyListener4 extends KeyAdapter {
	
	final ExplorerPanel owner;
	
	DeleteKeyListener4(ExplorerPanel owner) {
		this.owner = owner;
	}
	
	@Override
	public void keyReleased(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_DELETE || e.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
			owner.deleteObjects(owner.tree.getSelectedObjects());
		}
	}
}
