/*
 * Clipboard owner that ignores loss of ownership; ImageClipboardExporter passes it along with the
 * copied image.
 */
package dorvira;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;

final class NoOpClipboardOwner implements ClipboardOwner
{
    public void lostOwnership( Clipboard clip, Transferable trans )
    {
    }
}
