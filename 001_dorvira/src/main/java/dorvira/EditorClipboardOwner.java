/*
 * Clipboard owner bound to an editor canvas whose lost-ownership callback is empty, so replaced
 * clipboard contents cause no update.
 */
package dorvira;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;

class EditorClipboardOwner implements ClipboardOwner {

    final EditorView canvas;

    EditorClipboardOwner(EditorView canvas) {
        this.canvas = canvas;
    }

    @Override
    public void lostOwnership(Clipboard clipboard, Transferable contents) {
    }
}
