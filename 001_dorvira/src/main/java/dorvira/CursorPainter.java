package dorvira;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

/** This class draws the active point cursor */
public class CursorPainter {
	/**
	 * These sizes are shared by every caller, so changing them changes all cursors drawn
	 * afterwards.
	 */
	public static int ringSize = 10;
	public static int dotSize = 3;

	public static void drawCursor( final Graphics g, final Color color, final Point pt ) {
		// A dark gray dot in the center with two rings around it - the
		// inner one in the designated color and the outer one black, so
		// the pointer is visible on every background.
		g.setColor( Color.darkGray );
		// The main dot 
		g.fillOval( pt.x - dotSize/2, pt.y - dotSize/2, dotSize, dotSize );
		g.setColor( Color.black );
		g.drawOval( pt.x - ringSize/2, pt.y - ringSize/2, ringSize, ringSize );
		g.setColor( color );
		// Insetting by 1 pixel on each side puts the colored ring just inside the black one.
		g.drawOval( pt.x - ringSize/2+1, pt.y - ringSize/2+1, ringSize-2, ringSize-2 );
	}	
	public static boolean isNear( final Point pt1, final Point pt2 ) {
		// The hit radius is a fixed 6 pixels, inclusive, and does not depend on ringSize.
		return pt2.distance(pt1) <= 6.0;
	}
}
