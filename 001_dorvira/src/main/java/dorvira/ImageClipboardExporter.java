/*
 * Renders a PlotPanel's page into an image and puts it on the system clipboard. copyImage derives
 * a scale from the screen resolution and passes it to copyImageScaled. copyImageScaled draws
 * through renderImage, wraps the result in an ImageTransferable and sets it with a
 * NoOpClipboardOwner.
 */
package dorvira;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Toolkit;
import java.awt.Transparency;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.awt.image.BufferedImage;

/**
 * This class is used to export image to clipboard
 */
public class ImageClipboardExporter
{
    private static BufferedImage renderImage( PlotPanel plotPanel, double scale )
    {
        // Page format sizes are in points (1/72 inch), multiplied by scale and truncated to whole
        // pixels.
        Dimension size = new Dimension( (int)( plotPanel.getPageFormat().getWidth() * scale ), (int)( plotPanel.getPageFormat().getHeight() * scale ) );
        BufferedImage image;

        GraphicsConfiguration gc = plotPanel.getGraphicsConfiguration();

        // A graphics configuration exists only while the panel is displayable. Otherwise a plain
        // ARGB image is used, which is translucent as well.
        if ( gc != null )
        {
            image = gc.createCompatibleImage( size.width, size.height, Transparency.TRANSLUCENT );
        }
        else
        {
            image = new BufferedImage( size.width, size.height, BufferedImage.TYPE_INT_ARGB );
        }

        Graphics2D g = image.createGraphics();
        plotPanel.drawToGraphics( g, size, true );
        g.dispose();

        return image;
    }

    public static void copyImage( PlotPanel plotPanel )
    {
        // At 96 dpi the scale is 96 × 2 / 72 ≈ 2.667, so a 600-point-wide page becomes 1600 pixels
        // wide.
        double defaultScale = Toolkit.getDefaultToolkit().getScreenResolution() * 2.0d / 72.0d; // image twice the size of the screen
        copyImageScaled( plotPanel, defaultScale );
    }

    public static void copyImageScaled( PlotPanel plotPanel, double scale )
    {
        BufferedImage theImage = renderImage( plotPanel, scale );
        Transferable trans = new ImageTransferable( theImage );
        ClipboardOwner clip = new NoOpClipboardOwner();
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents( trans, clip );
    }
}
