/*
 * Clipboard owner that ignores loss of ownership, passed to setContents by copyToClipboard.
 */
package dorvira;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;

final class NoOpClipboardOwner2 implements ClipboardOwner 
{
 	public void lostOwnership(Clipboard clipboard, Transferable contents) {
		//do nothing
 	}
}
