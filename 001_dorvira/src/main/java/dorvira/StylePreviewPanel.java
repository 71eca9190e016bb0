/*
 * Draws a small sample of a line style into an offscreen ARGB image and paints that image over a
 * background in paintComponent. renderCache rebuilds the image when the style is set, when the
 * panel's size no longer matches it, or when onItemChanged reacts to the linked item. BasicStyle
 * values are drawn as a line with optional fill and mark, PlotElement2 values as an arrowed line.
 * A mouse release inside the panel fires the press listeners. The constructor taking an AppContext
 * adds one that opens the options window for the linked item, and detachStyle removes the item
 * listener it registers.
 */
package dorvira;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JPanel;

/**
 * A style preview.
 *
 */
public final class StylePreviewPanel extends JPanel implements GraphItemListener {

    /**
     * Background colour for a selected, enabled preview.
     */
    private static final Color SELECTED_COLOR = new Color(120, 190, 255);
    private ArrayList listeners = new ArrayList();
    private StyleMap style;
    /**
     * When a style is linked to another object this is set.
     */
    StyledItem styleReference = null;
    /**
     * minSize also sizes the cache while the panel has no width or height; it and prefSize start
     * at 35 by 16 pixels.
     */
    private Dimension minSize = new Dimension(35, 16);
    private Dimension prefSize = new Dimension(35, 16);
    private boolean bodyHidden = false;
    private boolean rounded = true;
    private boolean selected = false;
    private boolean outlineOnly = false;
    private boolean strokeNormalize = true;
    /**
     * Offscreen drawing of the style, covering the whole panel including insets; the constructor
     * always creates it.
     */
    private BufferedImage cache = null;

    public StylePreviewPanel(StyleMap style) {
        super();
        setOpaque(false);
        this.style = style;
        // Sizing before renderCache makes the first cached image 35 by 16 pixels.
        setSize(minSize);

        addMouseListener(new PreviewMouseAdapter(this));
        renderCache();
    }

    public StylePreviewPanel() {
        this(new BasicStyle());
    }

    public StylePreviewPanel(AppContext window, StyledItem styleReference) {
        this(styleReference.getLineStyle());
        this.styleReference = styleReference;

        // Only GraphItem references can report changes, so other items get no listener and their
        // previews are refreshed only through setStyle.
        if (this.styleReference instanceof GraphItem) {
            ((GraphItem) this.styleReference).addListener(this);
        }

        addPressListener(new PreviewActionListener(this, window));
        // The hand cursor marks this preview as clickable.
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

    }

    public StylePreviewPanel(boolean rounded) {
        this(new BasicStyle());
        setRounded(rounded);
    }

    public void setStyle(StyleMap style) {
        this.style = style;
        // The cache is rebuilt before repaint because paintComponent redraws it only on a size
        // change.
        renderCache();
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // A null style or a non-Graphics2D context leaves only the superclass painting.
        if (style == null || !(g instanceof Graphics2D)) {
            return;
        }

        Insets insets = getInsets();
        // One pixel is taken off width and height because a drawn outline extends one pixel right
        // and down; a 35 by 16 panel without insets gets 0, 0, 34, 15.
        Rectangle clippingArea = new Rectangle(insets.left, insets.top,
                getWidth() - 1 - insets.left - insets.right,
                getHeight() - 1 - insets.top - insets.bottom);

        Graphics graphics = g.create();
        if (getWidth() != cache.getWidth() || getHeight() != cache.getHeight()) {
            renderCache();
        }

        if (!isEnabled()) {
            graphics.setColor(Color.lightGray);
        } else if (selected) {
            graphics.setColor(SELECTED_COLOR);
        } else {
            graphics.setColor(Color.white);
        }

        // The background is skipped only in outline-only mode while enabled; a disabled preview
        // always gets its light gray fill.
        if (!outlineOnly || !isEnabled()) {
            if (rounded) {
                graphics.fillRoundRect(clippingArea.x, clippingArea.y,
                        clippingArea.width, clippingArea.height, 3, 3);
            } else {
                graphics.fillRect(clippingArea.x, clippingArea.y,
                        clippingArea.width, clippingArea.height);
            }
        }

        // Drawn at 0, 0 because the cache already spans the full panel.
        graphics.drawImage(cache, 0, 0, null);

        // Rounded previews always get a gray border and no dotted rectangle, so selection shows
        // there only through the fill colour.
        if (rounded) {
            graphics.setColor(Color.gray);
            graphics.drawRoundRect(clippingArea.x, clippingArea.y,
                    clippingArea.width, clippingArea.height, 3, 3);

        } else if (selected) {

            // Dotted selection rectangle
            Graphics2D g2 = (Graphics2D) graphics.create();
            g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_NORMALIZE);
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);

            g2.setColor(Color.black);
            // A dash of one pixel on and one off gives the dotted outline; normalization with
            // antialiasing off keeps the dots on whole pixels.
            g2.setStroke(new BasicStroke(
                    1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 10, new float[]{1f, 1f}, 0));

            g2.draw(new Rectangle2D.Double(clippingArea.x, clippingArea.y,
                    clippingArea.width, clippingArea.height));
            g2.dispose();
        }

        graphics.dispose();
    }

    private void renderCache() {
        if (cache != null) {
            cache.flush();
        }

        Insets insets = getInsets();
        int width = getWidth();
        int height = getHeight();

        // BufferedImage rejects a zero width or height, so an unlaid-out panel falls back on
        // minSize; width 0 and height 20 give a 35 by 20 image.
        width = width > 0 ? width : minSize.width;
        height = height > 0 ? height : minSize.height;
        cache = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics2D = cache.createGraphics();

        // When disabled or without a style the image stays transparent, and other StyleMap types
        // also draw nothing.
        if (isEnabled() && style != null) {

            if (style instanceof BasicStyle) {
                drawStyleWithOptions((BasicStyle) style, graphics2D,
                        width, height, insets, bodyHidden, strokeNormalize);

            } else if (style instanceof PlotElement2) {
                drawArrowStyle((PlotElement2) style, graphics2D,
                        width, height, insets, strokeNormalize);
            }
        }

        graphics2D.dispose();
    }

    public static void drawStyle(BasicStyle style, Graphics2D g2,
            int width, int height, Insets insets, boolean bodyHidden) {
        // pixelPerfect defaults to true: no antialiasing and normalized strokes for the line.
        drawStyleWithOptions(style, g2, width, height, insets, bodyHidden, true);
    }

    public static void drawStyleWithOptions(BasicStyle style, Graphics2D g2,
            int width, int height, Insets insets, boolean bodyHidden, boolean pixelPerfect) {
        // Works on a copy so that the hints, clip and stroke set here do not leak to the caller's
        // Graphics2D.
        g2 = (Graphics2D) g2.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                pixelPerfect ? RenderingHints.VALUE_ANTIALIAS_OFF : RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,
                pixelPerfect ? RenderingHints.VALUE_STROKE_NORMALIZE
                : RenderingHints.VALUE_STROKE_PURE);

        g2.setClip(insets.left, insets.top,
                width - insets.left - insets.right,
                height - insets.top - insets.bottom);

        // The line and fill are drawn unless bodyHidden is set, except that a GraphStyle draws
        // them only when its "line" flag is on.
        if (!bodyHidden && (!(style instanceof GraphStyle)
                || (style instanceof GraphStyle
                && style.getBoolean("line")))) {

            if (style.getBoolean("fill") == true) {
                Color c;
                if (style.getBoolean("fill_color_auto")) {
                    c = style.getColor();
                } else {
                    c = style.getColor("fill_color");
                }

                // fill_transp is a percentage: 0 gives alpha 255, and 50 gives ceil(127.5) = 128.
                int alpha = (int) Math.ceil(255 - style.getDouble("fill_transp") * 255d / 100d);
                c = new Color(c.getRed(), c.getGreen(), c.getBlue(), alpha);
                // The fill covers the lower half from the centre line down; at height 16 without
                // insets it spans y 8 to 16.
                Rectangle2D.Double preferredArea =
                        new Rectangle2D.Double(insets.left, height / 2,
                        width - insets.left - insets.right,
                        height - height / 2 - insets.bottom);
                g2.setColor(c);
                g2.fill(preferredArea);
            }

            // The width is raised to at least 1 so thin styles still show, and the style's dash
            // array is applied.
            g2.setStroke(new BasicStroke((float) Math.max(1d, style.getDouble("width")),
                    BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 10f, style.getDashArray(), 0f));
            g2.setColor(style.getColor());


            GeneralPath line = new GeneralPath();
            line.moveTo(insets.left, height / 2);
            line.lineTo(width - insets.right, height / 2);

            g2.draw(line);
        }

        // Marks are always antialiased; pixelPerfect affects only the line drawn above.
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);


        if (style instanceof GraphStyle && style.getBoolean("mark")) {
            // The mark is centred on the full width and height, not on the area inside the insets.
            PlotMarks.drawMark(g2, width / 2, height / 2, (GraphStyle) style);
        }
        g2.dispose();
    }

    public static void drawArrowStyle(PlotElement2 element, Graphics2D g2,
            int width, int height, Insets insets, boolean pixelPerfect) {

        g2 = (Graphics2D) g2.create();

        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,
                pixelPerfect ? RenderingHints.VALUE_STROKE_NORMALIZE
                : RenderingHints.VALUE_STROKE_PURE);

        // For "line" elements the begin arrow's setback sets both values, and a nonzero end
        // setback replaces defaultSetback; begin 4 and end 6 shorten the line by 6 and shift it by
        // 4.
        double defaultSetback = 0;
        double beginSetback = 0;

        if ("line".equals(element.getTypeName())) {
            double setback = ArrowPainter.arrowSetbackOf(element.getInt("begin_arrow") +
                    element.getInt("begin_arrow1"), element);

            if (setback != 0) {
                beginSetback = setback;
                defaultSetback = setback;
            }

            setback = ArrowPainter.arrowSetbackOf(element.getInt("end_arrow") +
                    element.getInt("end_arrow1"), element);

            if (setback != 0) {
                defaultSetback = setback;
            }
        }

        // The origin moves to the left inset and mid-height, so the element placed at 0, 0 with
        // zero height draws a horizontal line.
        g2.translate(insets.left, height / 2d);
        // These calls write into the element passed in, so it keeps the preview's position, size
        // and begin arrow size after this returns.
        element.setX(0);
        element.setY(0);
        element.putDouble("w", width - insets.left - insets.right -
                defaultSetback);
        element.putDouble("h", 0);
        element.putDouble("begin_arrow_size", 5);

        // Shift past the begin arrow by translating the transform.
        if (beginSetback != 0) {
            g2.translate(beginSetback, 0);
        }

        ArrowPainter.drawArrowedLine(g2, element);
        g2.dispose();
    }

    public void setBodyHidden(boolean bodyHidden) {
        // Only stored; it takes effect at the next renderCache, which this setter does not call.
        this.bodyHidden = bodyHidden;
    }

    public void setRounded(boolean rounded) {
        // These flags are read in paintComponent, so a repaint is enough and the cache is left
        // alone.
        this.rounded = rounded;
        repaint();
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        repaint();
    }

    public void setOutlineOnly(boolean outlineOnly) {
        this.outlineOnly = outlineOnly;
        repaint();
    }

    /**
     * Sets if the stroke should be normalized to pixel width.
     */
    public void setStrokeNormalize(boolean normalize) {
        // Takes effect at the next cache rebuild, such as the setStyle call the list renderer
        // makes right after this.
        this.strokeNormalize = normalize;
    }

    @Override
    public Dimension getMinimumSize() {
        return minSize;
    }

    @Override
    public Dimension getPreferredSize() {
        return prefSize;
    }

    @Override
    public Dimension getMaximumSize() {
        // The maximum equals the preferred size, so layouts that honour it do not stretch the
        // preview.
        return prefSize;
    }

    @Override
    public void setPreferredSize(Dimension size) {
        // Keeps prefSize in step so that getPreferredSize and getMaximumSize report the new size.
        prefSize = size;
        super.setPreferredSize(size);
    }

    @Override
    public void onItemChanged(GraphItem item, int event) {
        // 6: the item's style changed
        if (event == 6) {
            // Same order as setStyle: rebuild the cache from the current style object, then
            // repaint.
            renderCache();
            repaint();
        }
    }

    public void addPressListener(ActionListener listener) {
        listeners.add(listener);
    }

    final void firePressed() {
        // One event object is shared by all listeners, which run in registration order.
        ActionEvent event = new ActionEvent(this,
                ActionEvent.ACTION_PERFORMED, "Pressed");

        for (Iterator it = listeners.iterator(); it.hasNext();) {
            ((ActionListener) it.next()).actionPerformed(event);
        }
    }

    public void detachStyle() {
        // Only GraphItem references were registered as listeners, so only those need removing.
        if (styleReference instanceof GraphItem) {
            ((GraphItem) styleReference).removeListener(this);
        }
    }

}
