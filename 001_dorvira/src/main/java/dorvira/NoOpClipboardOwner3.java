/*
 * Clipboard owner for Copy All; losing clipboard ownership needs no action, so the callback does
 * nothing.
 */
package dorvira;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;

class NoOpClipboardOwner3 implements ClipboardOwner {
	final CopyAllActionListener owner;

	NoOpClipboardOwner3(CopyAllActionListener owner) {
		this.owner = owner;
	}

	public void lostOwnership(Clipboard clip, Transferable trans) {
		// no-op
	}
}
