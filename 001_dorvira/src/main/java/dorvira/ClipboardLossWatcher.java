/*
 * Clipboard owner tied to one editor canvas; losing ownership of placed contents runs no action,
 * and the canvas is only held in a field.
 */
package dorvira;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;

class ClipboardLossWatcher implements ClipboardOwner {

    /**
     * Canvas passed in at construction; no method here reads it.
     */
    final EditorView canvas;

    ClipboardLossWatcher(EditorView canvas) {
        this.canvas = canvas;
    }

    /**
     * Method from ClipboardOwner interface
     */
    @Override
    public void lostOwnership(Clipboard clip, Transferable transferable) {
    }
}
