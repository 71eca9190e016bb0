package dorvira;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.util.Map;

public class GraphicsHints {
	public static void applyDesktopHints( final Graphics2D g2 ) {
        Object desktopHints = Toolkit.getDefaultToolkit().getDesktopProperty( "awt.font.desktophints" );
        // When the desktop gives no hint map, g2 keeps its current hints.
        if ( (desktopHints != null) && ( desktopHints instanceof Map ) ) {
        	@SuppressWarnings("rawtypes")
        	Map map = (Map) desktopHints;
        	g2.addRenderingHints( map );
        }
	}

	/** Quickly and with good quality scales an image down to the
	 * requested size The resulting image has the same opacity (i.e.
	 * transparency) type as the original image
	 * \param source The source image to be scaled
	 * \param width The width of the resulting image
	 * \param height The height of the resulting image
	 * \param hint The image interpolation hint
	 * \return The scaled image */
	public static // Interpolation hints:
	//  RenderingHints.VALUE_INTERPOLATION_BILINEAR
	//  RenderingHints.VALUE_INTERPOLATION_BICUBIC
	//  RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR 
	BufferedImage scaleImage( final BufferedImage source , final int width , final int height , final Object hint )
	{
	    // An opaque source gets an RGB buffer and any other source gets ARGB, so transparency is
	    // kept.
	    int type = ( source.getTransparency() == Transparency.OPAQUE ) ?
	                   BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB;
	    BufferedImage tmpIn = source;
	    int w = source.getWidth();
	    int h = source.getHeight();
	    // The target is at least 1x1, because BufferedImage rejects zero or negative sizes.
	    int tmpW = Math.max( width, 1 );
	    int tmpH = Math.max( height, 1 );

	    // Each pass at most halves each side and never goes below the target. For example,
	    // 1000x400 down to 300x300 takes two passes: first 500x300, then 300x300. A target larger
	    // than the source is reached in a single pass.
	    do {
	        if ( w > tmpW ) {
	            w /= 2;
	            if ( w < tmpW ) {
	                w = tmpW;
	            }
	        }
	        else
	        {
	            w = tmpW;
	        }
	 
	        if ( h > tmpH ) {
	            h /= 2;
	            if ( h < tmpH ) {
	                h = tmpH;
	            }
	        }
	        else
	        {
	            h = tmpH;
	        }
	 
	        BufferedImage tmpOut = new BufferedImage( w, h, type );
	        Graphics2D g2 = tmpOut.createGraphics();
	        g2.setRenderingHint( RenderingHints.KEY_INTERPOLATION, hint );
	        g2.drawImage( tmpIn, 0, 0, w, h, null );
	        g2.dispose();
	        tmpIn.flush();
	        tmpIn = tmpOut;
	    } while ( w != tmpW || h != tmpH );
	    return tmpIn;
	}
	
}
