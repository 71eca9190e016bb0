/*
 * Wraps one BufferedImage as clipboard content that offers only the image flavor. getTransferData
 * returns that same image object, and asking for any other flavor throws
 * UnsupportedFlavorException.
 */
package dorvira;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;

final class ImageTransferable implements Transferable
{
    private DataFlavor[] flavors;
    final BufferedImage image;

    ImageTransferable( BufferedImage image )
    {
        this.image = image;
        flavors = new DataFlavor[]{ DataFlavor.imageFlavor };
    }

    public final synchronized Object getTransferData( DataFlavor flavor ) throws UnsupportedFlavorException
    {
        if ( !DataFlavor.imageFlavor.equals( flavor ) )
        {
            throw new UnsupportedFlavorException( flavor );
        }

        return image;
    }

    public DataFlavor[] getTransferDataFlavors()
    {
        return flavors;
    }

    public boolean isDataFlavorSupported( DataFlavor flavor )
    {
        return DataFlavor.imageFlavor.equals( flavor );
    }
}
