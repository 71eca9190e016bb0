/*
 * Draws point marks for plots and defines their integer codes. drawMark and the drawMarkSized
 * overloads all call drawMarkFull. drawMarkFull reads the code, the fill flag and the colors from
 * the PlotType's named properties, picks the shape by code and paints it on a copy of the graphics
 * context. Marks that are not regular swap both colors for contrasting ones from contrastColor.
 */
package dorvira;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

public class MarkTypes {
	public static int shapeCounter = 0;
	public static int triangleCounter = 0;
	/**
	 * Codes are assigned in order: SQUARE 0 through STAR 5, which leaves shapeCounter at 6. Each
	 * later code adds triangleCounter's running value to 6, giving TRIANGLE_UP 6, TRIANGLE_DOWN 7,
	 * TRIANGLE_LEFT 8, TRIANGLE_RIGHT 9 and SPHERE 10.
	 */
	public static int SQUARE = shapeCounter++,
					  CIRCLE = shapeCounter++,
					  DIAMOND = shapeCounter++,
					  PLUS = shapeCounter++,
					  CROSS = shapeCounter++,
					  STAR = shapeCounter++,
					  TRIANGLE_UP = triangleCounter++ + shapeCounter,
					  TRIANGLE_DOWN = triangleCounter++ + shapeCounter,
					  TRIANGLE_LEFT = triangleCounter++ + shapeCounter,
					  TRIANGLE_RIGHT = triangleCounter++ + shapeCounter,
					  SPHERE = triangleCounter++ + shapeCounter;
	
	/**
	 * Lightens dark colors and darkens light ones. If the channel sum is below 384, each channel
	 * gains 150 capped at 255; otherwise each loses 150 floored at 0. Alpha is kept. For example,
	 * (20, 40, 60) sums to 120 and becomes (170, 190, 210).
	 */
	public static Color contrastColor(Color c) {
		if (c.getRed() + c.getGreen() + c.getBlue() < 384)
			return new Color(Math.min(c.getRed() + 150, 255),
						Math.min(c.getGreen() + 150, 255),
						Math.min(c.getBlue() + 150, 255),
						c.getAlpha());
		else {
			return new Color(Math.max(c.getRed() - 150, 0),
					Math.max(c.getGreen() - 150, 0),
					Math.max(c.getBlue() - 150, 0),
					c.getAlpha());
		}
	}
	
	/**
	 * Uses the type's own mark_size and mark_width and draws a regular mark.
	 */
	public static void drawMark(Graphics2D g2, double x, double y, PlotType type) {
		drawMarkSized(g2, x, y, type, type.getDouble("mark_size"), (float) type.getDouble("mark_width"), true);
	}
	
	public static void drawMarkSized(Graphics2D g2, double x, double y, PlotType type, double markSize, float markThickness) {
		drawMarkFull(g2, x, y, type, markSize, markThickness, true);
	}
	
	public static void drawMarkSized(Graphics2D g2, double x, double y, PlotType type, double markSize, float markThickness, boolean regular) {
		drawMarkFull(g2, x, y, type, markSize, markThickness, regular);
	}
	
	public static void drawMarkFull(Graphics2D g, double x, double y, PlotType type, double markSize, float markThickness, boolean regular) {
		
		// Works on a copy so that the hint, stroke and colors set below don't reach the caller's
		// context; the copy is disposed at the end.
		Graphics2D g2 = (Graphics2D)g.create();
		
		g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
		
		// The code is the sum of two properties; for example, mark_type 0 plus mark_type1 6
		// selects TRIANGLE_UP.
		int markType = type.getInt("mark_type") + type.getInt("mark_type1");
		boolean fill = type.getBoolean("mark_fill");
		
		// The edge takes the series color only when both mark_edge_color_auto and line are set;
		// otherwise it takes mark_edge_color.
		Color edgeColor = type.getBoolean("mark_edge_color_auto") &&
						type.getBoolean("line") ? type.getColor("color") :
							type.getColor("mark_edge_color");
		// An automatic fill copies the edge color chosen above.
		Color fillColor = type.getBoolean("mark_fill_color_auto") ?
						edgeColor : type.getColor("mark_fill_color");
		
		if (!regular) {
			edgeColor = contrastColor(edgeColor);
			fillColor = contrastColor(fillColor);
		}
		
		g2.setColor(edgeColor);
		g2.setStroke(new BasicStroke(markThickness,
				BasicStroke.CAP_ROUND, 
				BasicStroke.JOIN_ROUND));
		
		// Plus, cross and star are only stroked, so the fill flag and fill color don't affect
		// them.
		if (markType == PLUS) {
			GeneralPath path = new GeneralPath();
			path.moveTo(x, y - markSize / 2);
			path.lineTo(x, y + markSize / 2);
			path.moveTo(x - markSize / 2, y);
			path.lineTo(x + markSize / 2, y);
			g2.draw(path);
		} else if (markType == CROSS) {
			GeneralPath path = new GeneralPath();
			path.moveTo(x - markSize / 2, y - markSize / 2);
			path.lineTo(x + markSize / 2, y + markSize / 2);
			path.moveTo(x + markSize / 2, y - markSize / 2);
			path.lineTo(x - markSize / 2, y + markSize / 2);
			g2.draw(path);
		} else if (markType == STAR) {
			GeneralPath path = new GeneralPath();
			path.moveTo(x, y - markSize / 2);
			path.lineTo(x, y + markSize / 2);
			path.moveTo(x - markSize / 2, y);
			path.lineTo(x + markSize / 2, y);
			// The diagonal arms use markSize/(2√2) on each axis so each spans exactly markSize;
			// for markSize 10, sz is about 3.54.
			double sz = markSize / Math.sqrt(2) / 2;
			path.moveTo(x - sz, y - sz);
			path.lineTo(x + sz, y + sz);
			path.moveTo(x + sz, y - sz);
			path.lineTo(x - sz, y + sz);
			g2.draw(path);
		} else if (markType == SQUARE) {
			// Closed shapes are filled first and then outlined in the edge color, so the outline
			// is drawn over the fill.
			Rectangle2D.Double sq = new Rectangle2D.Double(x - markSize / 2, y - markSize / 2, markSize, markSize);
			if (fill) {
				g2.setColor(fillColor);
				g2.fill(sq);
			}
			g2.setColor(edgeColor);
			g2.draw(sq);
		} else if (markType == CIRCLE) {
			Ellipse2D.Double el = new Ellipse2D.Double(x - markSize / 2, y - markSize / 2, markSize, markSize);
			if (fill) {
				g2.setColor(fillColor);
				g2.fill(el);
			}
			g2.setColor(edgeColor);
			g2.draw(el);
		} else if (markType == DIAMOND) {
			GeneralPath path = new GeneralPath();
			double sz = markSize;
			path.moveTo(x, y + markSize / 2);
			path.lineTo(x + markSize / 2, y);
			path.lineTo(x, y - markSize / 2);
			path.lineTo(x - markSize / 2, y);
			path.closePath();
			if (fill) {
				g2.setColor(fillColor);
				g2.fill(path);
			}
			g2.setColor(edgeColor);
			g2.draw(path);
		} else if (markType == TRIANGLE_UP) {
			// Equilateral triangle whose corners lie markSize/2 from the centre: the apex is half
			// a size up, and the base corners are a quarter size down and √3/4 of the size to each
			// side. For markSize 8 the corners are (x, y-4) and (x±3.46, y+2).
			GeneralPath path = new GeneralPath();
			path.moveTo(x, y - markSize / 2);
			path.lineTo(x + markSize * Math.sqrt(3) / 4, y + markSize / 4);
			path.lineTo(x - markSize * Math.sqrt(3) / 4, y + markSize / 4);
			path.closePath();
			if (fill) {
				g2.setColor(fillColor);
				g2.fill(path);
			}
			g2.setColor(edgeColor);
			g2.draw(path);			
		} else if (markType == TRIANGLE_DOWN) {
			// The upward triangle mirrored top to bottom.
			GeneralPath path = new GeneralPath();
			path.moveTo(x, y + markSize / 2);
			path.lineTo(x + markSize * Math.sqrt(3) / 4, y - markSize / 4);
			path.lineTo(x - markSize * Math.sqrt(3) / 4, y - markSize / 4);
			path.closePath();
			if (fill) {
				g2.setColor(fillColor);
				g2.fill(path);
			}
			g2.setColor(edgeColor);
			g2.draw(path);			
		} else if (markType == TRIANGLE_LEFT) {
			// The same triangle turned so its point faces left; the next branch turns it to face
			// right.
			GeneralPath path = new GeneralPath();
			path.moveTo(x - markSize / 2, y);
			path.lineTo(x + markSize / 4, y + markSize * Math.sqrt(3) / 4);
			path.lineTo(x + markSize / 4, y - markSize * Math.sqrt(3) / 4);
			path.closePath();
			if (fill) {
				g2.setColor(fillColor);
				g2.fill(path);
			}
			g2.setColor(edgeColor);
			g2.draw(path);						
		} else if (markType == TRIANGLE_RIGHT) {
			GeneralPath path = new GeneralPath();
			path.moveTo(x + markSize / 2, y);
			path.lineTo(x - markSize / 4, y + markSize * Math.sqrt(3) / 4);
			path.lineTo(x - markSize / 4, y - markSize * Math.sqrt(3) / 4);
			path.closePath();
			if (fill) {
				g2.setColor(fillColor);
				g2.fill(path);
			}
			g2.setColor(edgeColor);
			g2.draw(path);			
		} else if (markType == SPHERE) {
			// The sphere body is always filled, with the fill color when fill is set and with
			// white otherwise, and then outlined.
			Ellipse2D.Double el = new Ellipse2D.Double(x - markSize / 2, y - markSize / 2, markSize, markSize);
			if (fill) {
				g2.setColor(fillColor);
			} else {
				g2.setColor(Color.white);
			}
			g2.fill(el);
			g2.setColor(edgeColor);
			g2.draw(el);
			int numVals = 7;
			double coeff = 0.75;
			// The highlight centre sits up and to the left of the mark centre by
			// markSize·(1-0.75)/2/√2 on each axis, about 0.71 for markSize 8.
			double bubbleX = x - markSize * (1 - coeff) / 2 / Math.sqrt(2);
			double bubbleY = y - markSize * (1 - coeff) / 2 / Math.sqrt(2);
			double minBubble = markSize / 20;
			double maxBubble = markSize * coeff;
			for (int i = 1; i <= numVals; i++) {
				// The seven discs shrink from diameter maxBubble at i=1 to minBubble plus a
				// seventh of the span at i=7; with markSize 20 the radii run from 7.5 down to 1.5.
				double sz = (minBubble + (maxBubble - minBubble) * (numVals - i + 1) / numVals) / 2;
				Ellipse2D.Double circle = new Ellipse2D.Double(bubbleX - sz, bubbleY - sz, sz * 2, sz * 2);
				int coeff2 = fill ? i : numVals - i;
				// Each channel moves from the fill color toward white by coeff2/7, using integer
				// division. A channel of 0 with coeff2 1 gives 255 - 255*6/7 = 37, and coeff2 7
				// gives white. Filled spheres therefore brighten toward the centre, and unfilled
				// ones darken toward it.
				Color fillColor1 = new Color(255 - (255 - fillColor.getRed()) * (numVals - coeff2) / numVals, 
											255 - (255 - fillColor.getGreen()) * (numVals - coeff2) / numVals,
											255 - (255 - fillColor.getBlue()) * (numVals - coeff2) / numVals,
											fillColor.getAlpha());
				if (fill) {
					g2.setColor(fillColor1);
					g2.fill(circle);
				} else {
					g2.setColor(fillColor1);
					g2.fill(circle);
				}
			}
		}
		
		g2.dispose();
		
	}

}
