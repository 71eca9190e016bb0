package dorvira;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;

/**
 * Implements a dummy clipboard owner.
 */
class EmptyClipboardOwner2 implements ClipboardOwner {
    /**
     * No state is held per copy, so losing clipboard ownership needs no action.
     */
    final CopyActionListener copyListener;

    /**
     * Constructs the clipboard listener.
     */
    EmptyClipboardOwner2(CopyActionListener copyListener) {
        this.copyListener = copyListener;
    }


    /**
     * Implements the owner method that does nothing.
     */
    public void lostOwnership(Clipboard clipboard, Transferable contents) {
    }
}
