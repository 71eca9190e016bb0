/*
 * Paints a checkerboard of 10-pixel tiles across a given area, as a backdrop that makes
 * transparency visible. Its colors come from the "transparency_color" preference: 0 gives white
 * and light gray, 1 gives mid and dark gray, 2 gives near-black and dark gray. Any other value
 * keeps the white and light gray defaults.
 */
package dorvira;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;

public class TransparencyBackground
{
    private static final Color whiteColor = Color.white;
    private static final Color lightGray = new Color( 0.9f, 0.9f, 0.9f );
    private static final Color midGray = new Color( 0.6f, 0.6f, 0.6f );
    private static final Color darkGray = new Color( 0.4f, 0.4f, 0.4f );
    private static final Color blackColor = new Color( 0.1f, 0.1f, 0.1f );
    private static final Color darkerGray = new Color( 0.2f, 0.2f, 0.2f );

    public static void fillCheckerboard( Graphics2D g2, Dimension dim )
    {
        int background = Application.getPreferences().getInt( "transparency_color", 0 );

        Color color1 = whiteColor, color2 = lightGray;
        switch ( background )
        {
        case 0:
            color1 = whiteColor;
            color2 = lightGray;
            break;
        case 1:
            color1 = midGray;
            color2 = darkGray;
            break;
        case 2:
            color1 = blackColor;
            color2 = darkerGray;
            break;
        }

        int dx = 10;
        int dy = 10;
        for ( int y = 0; y < dim.height; y = y + dy )
        {
            for ( int x = 0; x < dim.width; x = x + dx )
            {
                // Because x and y step by 10, x_counter is the sum of the tile's column and row,
                // and y_counter is always one more. Halving both compares equal only when
                // x_counter is even. So tile (0,0) gets color2, tile (10,0) gets color1, and tile
                // (10,10) gets color2 again.
                int x_counter = ( x + y ) / dx;
                int y_counter = ( y + x + dx ) / dx;
                boolean flat_tile = ( x_counter / 2 ) == ( y_counter / 2 );
                if ( flat_tile )
                {
                    g2.setColor( color2 );
                }
                else
                {
                    g2.setColor( color1 );
                }
                // Tiles at the right and bottom edges are drawn full size, even if they extend
                // past dim.
                g2.fillRect( x, y, dx, dy );
            }
        }
    }
}
