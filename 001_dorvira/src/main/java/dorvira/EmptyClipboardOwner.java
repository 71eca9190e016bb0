/*
 * Clipboard owner for editor copies that does nothing when another program takes over the
 * clipboard; it only keeps the view reference.
 */
package dorvira;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;

class EmptyClipboardOwner implements ClipboardOwner {
    final EditorView canvas;

    EmptyClipboardOwner(EditorView canvas) {
        this.canvas = canvas;
    }

    @Override
    public void lostOwnership(Clipboard clipboard, Transferable contents) {
    }
}
