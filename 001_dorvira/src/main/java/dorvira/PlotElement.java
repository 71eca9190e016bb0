/*
 * Base for selectable plot items that sit in a parent/child tree and share a sibling list used for
 * alignment. Geometry (x, y, w, h, angle a) is read from a props object unless posX/posY override
 * it. getTransform maps model coordinates to screen by translating to the scaled position,
 * scaling, then rotating; getBounds, handle positions and outline painting all go through it.
 * Changes come back as command objects (AttributeSetter, CompoundCommand) rather than being
 * applied here. findSnapX and findSnapY look for the nearest guide among the siblings first, then
 * at the page borders.
 */
package dorvira;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

/**
 * Subclasses supply hit tests, base bounds, moving, mouse handling and the two paint methods; the
 * rest has working defaults here.
 */
public abstract class PlotElement implements Drawing {
	/**
	 * Components are floats in 0..1 and the fourth one is alpha, so highlight and hover paint
	 * translucently.
	 */
	protected final static Color handleSelectedColor = new Color(.1f, .9f, .1f, .9f),
			highlightColor = new Color(1f, .2f, .2f, .5f),
			hoverColor = new Color(1f, .2f, .2f, .4f);
	public final static Color borderColor = new Color(.1f, .6f, .1f);
	protected final static Color outlineColor = new Color(.4f, .4f, .4f);
	public final static Color activeHandleColor = new Color(.3f, 1.0f, .3f, .8f);
	/**
	 * defaultHandleColor is the same Color object as idleHandleColor.
	 */
	protected final static Color idleHandleColor = new Color(.8f, .8f, .8f, .7f),
			defaultHandleColor = idleHandleColor;
	
	private final AppContext plot;
	private PlotElement parent = null;
	/**
	 * Painted after this element by paintTree, in list order; addChild and removeChild keep each
	 * child's parent pointer in step.
	 */
	private ArrayList children = new ArrayList(1);
	private LegendOptionSource link = null;
	/**
	 * Attribute store for x, y, w, h, a and manual_pos; read through getProps and changed through
	 * commands.
	 */
	private final PlotElement2 props;
	
	private boolean selected = false;
	private boolean locked = false;
	private final ViewTransform scale;
	/**
	 * Scanned by both snap searches; it is also handed to every GuideDrawing they create.
	 */
	private final ArrayList siblings;
	/**
	 * NaN means no override, and getPosX/getPosY then fall back to x and y in props.
	 */
	private double posX = Double.NaN,
			posY = Double.NaN;
	/**
	 * With handlesVisible false, getHandleCount is 0; with paintEnabled false, this element skips
	 * its own painting but its children still paint.
	 */
	private boolean handlesVisible = true,
			paintEnabled = true;
	private boolean highlighted = false;

	protected PlotElement(final AppContext plot, final PlotElement2 props,
			final ViewTransform scale, final ArrayList siblings) {
		this.plot = plot;
		this.props = props;
		this.scale = scale;
		this.siblings = siblings;
	}

	protected AppContext getPlot() {
		return plot;
	}

	protected ViewTransform getScale() {
		return scale;
	}

	public abstract boolean isPointOver(final Point point);

	public abstract boolean isPointInside(final Point point);

	public abstract Rectangle2D getBaseBounds();

	/**
	 * Transforms only the top-left and bottom-right corners, and raises a width or height below 1
	 * (including a negative one) to 1. Example: base (0,0,10,5) at position (2,3) with both scale
	 * factors 2 and no rotation gives x 4, y 6, width 20, height 10.
	 */
	public Rectangle2D getBounds() {
		Rectangle2D bounds = getBaseBounds();
		AffineTransform transform = getTransform();
		Point2D topLeft = transform.transform(new Point2D.Double(bounds.getX(), bounds.getY()), null);
		Point2D bottomRight = transform.transform(new Point2D.Double(bounds.getX() + bounds.getWidth(), bounds
				.getY() + bounds.getHeight()), null);
		return new Rectangle2D.Double(topLeft.getX(), topLeft.getY(), Math.max(1, bottomRight.getX()
				- topLeft.getX()), Math.max(1, bottomRight.getY() - topLeft.getY()));
	}
	/**
	 * Example: position (10,4) with scale factors 2 and 3 gives (20,12).
	 */
	public PointD getScreenPosition(){
		return new PointD(getPosX()*getScale().getScaleX(),getPosY()*getScale().getScaleY());
	}
	public final DragResult dragTo(final PointD point, final boolean aligned) {
		return moveTo(point, aligned, new PointD(0, 0));
	}

	public abstract DragResult moveTo(final PointD point, final boolean aligned, final PointD offset);

	public abstract DragResult handleMouse(final int eventType, final Point screenPos, boolean aligned,
			boolean keepAR, boolean rotate);

	/**
	 * The angle is reduced first, so 7 radians becomes about 0.717.
	 */
	public Command2 createRotationAction(final double radians) {
		return new AttributeSetter(getProps(), "a", Double.toString(normalizeAngle(radians)));
	}

	/**
	 * One compound command that resets manual_pos to false and x, y, w, h to 0.
	 */
	public Command2 restoreAutoPositioning() {
		CompoundCommand compound = new CompoundCommand("Restoring Auto Positioning");
		compound.add(new AttributeSetter(getProps(), "manual_pos", "false"));
		compound.add(new AttributeSetter(getProps(), "x", "0"));
		compound.add(new AttributeSetter(getProps(), "y", "0"));
		compound.add(new AttributeSetter(getProps(), "w", "0"));
		compound.add(new AttributeSetter(getProps(), "h", "0"));
		return compound;
	}

	/**
	 * Java's % keeps the sign of the dividend, so -7 gives about -0.717; results lie strictly
	 * between -2π and 2π.
	 */
	public static double normalizeAngle(final double angle) {
		return angle % (2 * Math.PI);
	}

	public HandleHit getHitTarget(final Point point) {
		return null;
	}

	protected abstract void paintContent(final Graphics2D g, final DisplaySettings layout);

	protected abstract void paintOwn(final Graphics2D g);

	public void paintDecoration(final Graphics2D g) {
	}

	/**
	 * Depth-first traversal: content is painted before the children, and disabling paint here does
	 * not stop the children.
	 */
	public void paintTree(final Graphics2D g, final DisplaySettings layout) {
		if (paintEnabled) {
			paintContent(g, layout);
		}
		for (PlotElement child : (ArrayList<PlotElement>) getChildren()) {
			child.paintTree(g, layout);
		}
	}

	public void paintSelf(final Graphics2D g) {
		if (paintEnabled) {
			paintOwn(g);
		}
	}

	/**
	 * Works on a copy of g, so the caller's colour and transform are left unchanged; no anchors
	 * are drawn while handles are hidden.
	 */
	public void paintOutline(final Graphics2D g) {
		Rectangle2D.Double rect = new Rectangle2D.Double(0, 0, getWidth(), getHeight2());
		Shape shape = getTransform().createTransformedShape(rect);
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setColor(highlightColor);
		g2.draw(shape);
		for (int i = 0; i < getHandleCount(); i++) {
			paintAnchor(g2, getHandlePosition(i));
		}
		g2.dispose();
	}

	/**
	 * Angle a in radians; getTransform and paintSquareHandle read the same attribute.
	 */
	protected double getRotation() {
		return getProps().getA();
	}

	/**
	 * True only for exact multiples of π/2, compared without tolerance.
	 */
	protected boolean isAxisAligned() {
		return Math.abs(getRotation()) % (Math.PI / 2) == 0;
	}

	/**
	 * A setPosX override wins over props x. A selected element adds its parent's position, so it
	 * needs a non-null parent; an unselected one returns the stored value. Example: an override of
	 * 5 under a parent at 20 gives 25 when selected and 5 otherwise.
	 */
	public double getPosX() {
		if (!Double.isNaN(posX)) {
			return posX + (isSelected() ? getParent().getPosX() : 0);
		} else {
			if (isSelected()) {
				return getProps().getX() + getParent().getPosX();
			} else {
				return getProps().getX();
			}
		}
	}

	public double getPosY() {
		if (!Double.isNaN(posY)) {
			return posY + (isSelected() ? getParent().getPosY() : 0);
		} else {
			if (isSelected()) {
				return getProps().getY() + getParent().getPosY();
			} else {
				return getProps().getY();
			}
		}
	}

	/**
	 * Passing Double.NaN clears the override.
	 */
	public void setPosX(final double posX) {
		this.posX = posX;
	}

	public void setPosY(final double posY) {
		this.posY = posY;
	}

	/**
	 * Falls back to 100 when the element has no w, and getHeight2 does the same for h.
	 */
	public double getWidth() {
		return getProps().getDoubleOrDefault("w", 100);
	}

	public double getHeight2() {
		return getProps().getDoubleOrDefault("h", 100);
	}

	/**
	 * The cast means props must really be a Decoration.
	 */
	public Decoration getProps() {
		return (Decoration) props;
	}

	public LegendOptionSource getLink() {
		return link;
	}

	public void setLink(final LegendOptionSource link) {
		this.link = link;
	}

	public void addChild(final PlotElement child) {
		child.parent = this;
		getChildren().add(child);
	}

	/**
	 * Null is ignored; the parent pointer is cleared even if the child was not in the list.
	 */
	public void removeChild(final PlotElement child) {
		if (child != null) {
			child.parent = null;
			getChildren().remove(child);
		}
	}

	public ArrayList getChildren() {
		return children;
	}

	public PlotElement getParent() {
		return parent;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(final boolean selected) {
		this.selected = selected;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(final boolean locked) {
		this.locked = locked;
	}

	public boolean isHandlesVisible() {
		return handlesVisible;
	}

	public void setHandlesVisible(final boolean handlesVisible) {
		this.handlesVisible = handlesVisible;
	}

	public void setPaintEnabled(final boolean paintEnabled) {
		this.paintEnabled = paintEnabled;
	}

	public boolean isHighlighted() {
		return highlighted;
	}

	public void setHighlighted(final boolean highlighted) {
		this.highlighted = highlighted;
	}

	/**
	 * Tests the screen-space edges, ignoring rotation, in the order bottom, top, left, right, and
	 * returns 0–3 for the first edge closer than 5 px, or -1. These are edge numbers, not
	 * getHandlePoint's corner numbers. Example: at (10,10), size 100×50 and scale 1, point (60,62)
	 * is 2 from the bottom edge, so the result is 0.
	 */
	protected int hitHandle(final Point point) {
		int x = (int) Math.round(getPosX() * getScale().getScaleX());
		int y = (int) Math.round(getPosY() * getScale().getScaleY());
		int w = (int) Math.round(getWidth() * getScale().getScaleX());
		int h = (int) Math.round(getHeight2() * getScale().getScaleY());
		PointD p = new PointD(point);
		if (PointD.distanceToSegment(x, y + h, x + w, y + h, p) < 5) {
			return 0;
		}
		if (PointD.distanceToSegment(x, y, x + w, y, p) < 5) {
			return 1;
		}
		if (PointD.distanceToSegment(x, y, x, y + h, p) < 5) {
			return 2;
		}
		if (PointD.distanceToSegment(x + w, y, x + w, y + h, p) < 5) {
			return 3;
		}
		return -1;
	}

	/**
	 * Java applies the last added step first, so a local point is rotated about the element's
	 * top-left origin, then scaled, then translated.
	 */
	public AffineTransform getTransform() {
		AffineTransform transform = AffineTransform.getTranslateInstance(
				getPosX() * getScale().getScaleX(), getPosY() * getScale().getScaleY());
		transform.scale(getScale().getScaleX(), getScale().getScaleY());
		transform.rotate(getProps().getA(), 0, 0);
		return transform;
	}

	/**
	 * Fixed siblings are skipped by both snap searches.
	 */
	public boolean isFixed() {
		return getProps().isManualPos();
	}

	public void setFixed(final boolean value) {
		getProps().setManualPos(value);
	}

	/**
	 * Local points: 0–3 are the corners clockwise from the top-left, and 4–7 the midpoints of the
	 * top, right, bottom and left edges; any other index gives null.
	 */
	protected Point2D getHandlePoint(final int handle) {
		Point2D.Double point = null;
		switch (handle) {
		case 0:
			point = new Point2D.Double(0, 0);
			break;
		case 1:
			point = new Point2D.Double(getWidth(), 0);
			break;
		case 2:
			point = new Point2D.Double(getWidth(), getHeight2());
			break;
		case 3:
			point = new Point2D.Double(0, getHeight2());
			break;
		case 4:
			point = new Point2D.Double(getWidth() / 2, 0);
			break;
		case 5:
			point = new Point2D.Double(getWidth(), getHeight2() / 2);
			break;
		case 6:
			point = new Point2D.Double(getWidth() / 2, getHeight2());
			break;
		case 7:
			point = new Point2D.Double(0, getHeight2() / 2);
			break;
		}
		return point;
	}

	public Point getHandlePosition(final int handle) {
		Point2D p = getTransform().transform(getHandlePoint(handle), null);
		int x = (int) Math.round(p.getX());
		int y = (int) Math.round(p.getY());
		return new Point(x, y);
	}

	/**
	 * Returns -1 for any handle outside 0–7.
	 */
	public int getCursorType(final int handle) {
		if (handle == 0) {
			return Cursor.NW_RESIZE_CURSOR;
		} else if (handle == 1) {
			return Cursor.NE_RESIZE_CURSOR;
		} else if (handle == 2) {
			return Cursor.SE_RESIZE_CURSOR;
		} else if (handle == 3) {
			return Cursor.SW_RESIZE_CURSOR;
		} else if (handle == 4) {
			return Cursor.N_RESIZE_CURSOR;
		} else if (handle == 5) {
			return Cursor.E_RESIZE_CURSOR;
		} else if (handle == 6) {
			return Cursor.S_RESIZE_CURSOR;
		} else if (handle == 7) {
			return Cursor.W_RESIZE_CURSOR;
		}
		return -1;
	}

	/**
	 * Corner handles (0–3) are drawn round and edge handles square.
	 */
	protected void paintHandle(Graphics2D g, final Point point, final int handle,
			final boolean active) {
		if (handle < 4) {
			paintRoundHandle(g, point, active);
		} else {
			paintSquareHandle(g, point, active);
		}
	}

	public int getHandleCount() {
		return handlesVisible ? 8 : 0;
	}

	private ArrayList getSiblingsView() {
		return siblings;
	}

	public ArrayList getSiblings() {
		return siblings;
	}

	/**
	 * Returns null for a rotated element. Otherwise it returns the closest guide strictly within
	 * toModelX(4). Siblings that are this element, fixed or rotated are skipped. For a TextLabel
	 * sibling its horizontal offset stands in for its x.
	 */
	protected GuideSnap findSnapX(final double newX) {
		if (!isAxisAligned()) {
			return null;
		}
		double bestDistance = getScale().toModelX(4);
		GuideSnap best = null;
		for (PlotElement sibling : (ArrayList<PlotElement>) getSiblingsView()) {
			if (sibling.equals(this) || (sibling.isFixed() || sibling.getRotation() != 0)) {
				continue;
			}
			double siblingX = (sibling instanceof TextLabel) ? ((TextLabel) sibling)
					.getHorizontalOffset() : sibling.getPosX();
			// compare left anchors
			if (((this instanceof TextLabel) && (sibling instanceof TextLabel) || !((this instanceof TextLabel) || (sibling instanceof TextLabel)))) {
				double distance = Math.abs(siblingX - newX);
				if (distance < bestDistance) {
					bestDistance = distance;
					best = new GuideSnap(this, sibling, siblingX, distance, 0);
				}
				// compare right anchor
				distance = Math.abs(siblingX + sibling.getWidth() - newX);
				if (distance < bestDistance) {
					bestDistance = distance;
					best = new GuideSnap(this, sibling, siblingX + sibling.getWidth(), distance, 0);
				}
			}
			// compare center
			double distance = Math.abs(siblingX + sibling.getWidth() / 2 - newX);
			if (distance < bestDistance) {
				bestDistance = distance;
				best = new GuideSnap(this, sibling, siblingX + sibling.getWidth() / 2, distance, 0);
			}
		}
		// Page borders are tried only when no sibling was close enough. These checks leave
		// bestDistance unchanged, so the right border replaces the left whenever both are in
		// range.
		if (best == null) {
			PlotElement2 plotArea = PlotElement2.createRect();
			plotArea.putDouble("w", getScale().getZoom() - getScale().toModelX(1));
			plotArea.putDouble("h", getScale().getPageHeight() - getScale().toModelY(1));
			// compare plot left border
			double distance = Math.abs(newX);
			if (distance < bestDistance) {
				best = new GuideSnap(this, new GuideDrawing(getPlot(), plotArea, getScale(), siblings), 0,
						distance, 0);
			}
			// compare plot right border
			distance = Math.abs(newX - getScale().getZoom());
			if (distance < bestDistance) {
				best = new GuideSnap(this, new GuideDrawing(getPlot(), plotArea, getScale(), siblings),
						getScale().getZoom(), distance, 0);
			}
		}
		return best;
	}

	/**
	 * Same search along y. A TextLabel sibling offers its first line and that line minus half its
	 * top offset, and only to TextLabel or LineObject elements. A TextLabel element compares top
	 * and bottom edges only with LineObject siblings. Every other sibling offers its centre.
	 */
	protected GuideSnap findSnapY(final double newY) {
		if (!isAxisAligned()) {
			return null;
		}
		double bestDistance = getScale().toModelY(4);
		GuideSnap best = null;
		for (PlotElement sibling : (ArrayList<PlotElement>) getSiblingsView()) {
			if (sibling.equals(this) || (sibling.isFixed() || sibling.getRotation() != 0)) {
				continue;
			}
			if (sibling instanceof TextLabel) {
				if (!(this instanceof TextLabel) && !(this instanceof LineObject)) {
					continue;
				}
				TextLabel label = (TextLabel) sibling;
				double topLineY = label.getLineOffset(0);
				double distance = Math.abs(sibling.getPosY() + topLineY - newY);
				if (distance < bestDistance) {
					bestDistance = distance;
					best = new GuideSnap(this, sibling, sibling.getPosY() + topLineY, distance, 1);
				}
				distance = Math.abs(sibling.getPosY() + topLineY - label.getTopOffset() / 2 - newY);
				if (distance < bestDistance) {
					bestDistance = distance;
					best = new GuideSnap(this, sibling, sibling.getPosY() + topLineY
							- label.getTopOffset() / 2, distance, 1);
				}
				continue;
			}
			if (!(this instanceof TextLabel) || (sibling instanceof LineObject)) {
				// compare top border
				double distance = Math.abs(sibling.getPosY() - newY);
				if (distance < bestDistance) {
					bestDistance = distance;
					best = new GuideSnap(this, sibling, sibling.getPosY(), distance, 1);
				}
				// compare bottom border
				distance = Math.abs(sibling.getPosY() + sibling.getHeight2() - newY);
				if (distance < bestDistance) {
					bestDistance = distance;
					best = new GuideSnap(this, sibling, sibling.getPosY() + sibling.getHeight2(), distance,
							1);
				}
			}
			// compare center
			double distance = Math.abs(sibling.getPosY() + sibling.getHeight2() / 2 - newY);
			if (distance < bestDistance) {
				bestDistance = distance;
				best = new GuideSnap(this, sibling, sibling.getPosY() + sibling.getHeight2() / 2,
						distance, 1);
			}
		}
		// Page top at 0 and bottom at getPageHeight are tried only when no sibling guide was
		// found.
		if (best == null) {
			PlotElement2 plotArea = PlotElement2.createRect();
			plotArea.putDouble("w", getScale().getZoom() - getScale().toModelX(1));
			plotArea.putDouble("h", getScale().getPageHeight() - getScale().toModelY(1));
			// compare plot top border
			double distance = Math.abs(newY);
			if (distance < bestDistance) {
				best = new GuideSnap(this, new GuideDrawing(getPlot(), plotArea, getScale(), siblings), 0,
						distance, 1);
			}
			// compare plot bottom border
			distance = Math.abs(newY - getScale().getPageHeight());
			if (distance < bestDistance) {
				best = new GuideSnap(this, new GuideDrawing(getPlot(), plotArea, getScale(), siblings),
						getScale().getPageHeight(), distance, 1);
			}
		}
		return best;
	}

	/**
	 * Rotated with the element so that the square follows its edges; drawn on a copy of g.
	 */
	public void paintSquareHandle(Graphics2D g, final Point point, final boolean active) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.translate(point.x, point.y);
		g2.rotate(getProps().getA());
		g2.setColor(active ? borderColor : outlineColor);
		g2.drawRect(-3, -3, 6, 6);
		g2.setColor(active ? activeHandleColor : idleHandleColor);
		g2.fillRect(-2, -2, 5, 5);
		g2.dispose();
	}

	/**
	 * Drawn on a copy of g and not rotated.
	 */
	public void paintRoundHandle(Graphics2D g, final Point point, final boolean active) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.translate(point.x, point.y);
		g2.setColor(active ? borderColor : outlineColor);
		g2.drawOval(-4, -4, 8, 8);
		g2.setColor(active ? activeHandleColor : idleHandleColor);
		g2.fillOval(-3, -3, 7, 7);
		g2.dispose();
	}

	/**
	 * Translucent marker that paintOutline draws at each handle.
	 */
	public void paintAnchor(Graphics2D g, final Point point) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.translate(point.x, point.y);
		g2.setColor(highlightColor);
		g2.drawOval(-3, -3, 6, 6);
		g2.setColor(hoverColor);
		g2.fillOval(-2, -2, 5, 5);
		g2.dispose();
	}
}
