/*
 * Walks one new figure through every way of changing its visible data range and checks the active
 * sheet's data bounds after each: scale zoom in and x zoom out, the hand tool, the zoom rectangle,
 * the mouse wheel, the full-view button and best view. Each step starts from the bounds the
 * previous step left, so the order of the steps matters.
 */
package dorvira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import org.junit.Test;

/** Job 28: scale zoom, zoom rectangle, hand tool, wheel and best view change the sheet's range. */
public class DrawingNavigationTest {

    private static javax.swing.AbstractButton fullViewButton(java.awt.Container c) {
        // Depth-first search of the component tree for the first button whose tooltip starts with
        // View full image; String.valueOf turns a missing tooltip into the text null, so such
        // buttons simply do not match.
        for (java.awt.Component child : c.getComponents()) {
            javax.swing.AbstractButton b = child instanceof javax.swing.AbstractButton
                    && String.valueOf(((javax.swing.AbstractButton) child).getToolTipText()).startsWith("View full image")
                    ? (javax.swing.AbstractButton) child
                    : child instanceof java.awt.Container ? fullViewButton((java.awt.Container) child) : null;
            if (b != null) {
                return b;
            }
        }
        // Null when no such button exists, which makes the doClick below throw.
        return null;
    }

    @Test
    public void zoomPanWheelAndBestView() throws Exception {
        PlotPanel2 graph = DrawingFixture.newFigure();
        PlotPanel p = graph.getPlotCanvas();
        // The range of the new figure is the baseline for the widths checked below.
        RectD full = TestApp.onEdt(() -> p.getActiveSheet().getDataBounds());

        TestApp.onEdt(() -> {
            // Scale zoom in divides the width by √2 about the same center: a width of 10 becomes
            // about 7.07.
            graph.scaleZoomIn();
            return null;
        });
        RectD zoomed = TestApp.onEdt(() -> p.getActiveSheet().getDataBounds());
        assertEquals(full.getWidth() / Math.sqrt(2), zoomed.getWidth(), 1e-9 * full.getWidth());
        assertEquals(full.centerX(), zoomed.centerX(), 1e-9 * full.getWidth());

        TestApp.onEdt(() -> {
            // Zooming out on x alone restores the full width while the height stays zoomed, so the
            // two axes are scaled separately.
            graph.xScaleZoomOut();
            return null;
        });
        RectD wider = TestApp.onEdt(() -> p.getActiveSheet().getDataBounds());
        assertEquals(full.getWidth(), wider.getWidth(), 1e-9 * full.getWidth());
        assertEquals(zoomed.getHeight(), wider.getHeight(), 1e-9 * full.getHeight());

        // hand tool: dragging to the right moves the range to the left
        RectD view = TestApp.onEdt(() -> p.getActiveSheet().getViewBounds());
        // The pixel center of the view, truncated to whole pixels, is the start of the pan and the
        // center of the zoom box.
        Point center = new Point((int) view.centerX(), (int) view.centerY());
        TestApp.onEdt(() -> {
            p.setEditMode(3);
            return null;
        });
        // A 40-pixel drag to the right; the pan keeps the width and moves only the position.
        DrawingFixture.drag(p, center, new Point(center.x + 40, center.y), 0);
        RectD panned = TestApp.onEdt(() -> p.getActiveSheet().getDataBounds());
        assertTrue(panned.getMinX() < wider.getMinX());
        assertEquals(wider.getWidth(), panned.getWidth(), 1e-9 * full.getWidth());

        // scale zoom tool: a dragged rectangle becomes the range
        TestApp.onEdt(() -> {
            p.setEditMode(0);
            return null;
        });
        Point a = new Point(center.x - 40, center.y - 30);
        Point b = new Point(center.x + 40, center.y + 30);
        // The corners are turned into data points before the drag, because the zoom changes the
        // mapping from pixels to data.
        PointD da = TestApp.onEdt(() -> p.getActiveSheet().toDataPoint(a));
        PointD db = TestApp.onEdt(() -> p.getActiveSheet().toDataPoint(b));
        DrawingFixture.drag(p, a, b, 0);
        RectD boxed = TestApp.onEdt(() -> p.getActiveSheet().getDataBounds());
        // The new width equals the data distance between the box corners, in either drag direction
        // thanks to abs.
        assertEquals(Math.abs(db.x - da.x), boxed.getWidth(), 1e-6 * full.getWidth());

        // the wheel scrolls vertically
        TestApp.onEdt(() -> {
            // One unit of wheel rotation with no modifier must move the y range and leave the x
            // range exactly as it was.
            p.dispatchEvent(new MouseWheelEvent(p, MouseEvent.MOUSE_WHEEL, System.currentTimeMillis(), 0, center.x,
                    center.y, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, 1));
            return null;
        });
        RectD scrolled = TestApp.onEdt(() -> p.getActiveSheet().getDataBounds());
        assertNotEquals(boxed.getMinY(), scrolled.getMinY(), 0);
        assertEquals(boxed.getMinX(), scrolled.getMinX(), 0);

        // View full image: the image zoom goes back to 1, the range stays
        TestApp.onEdt(() -> {
            // Moving the zoom slider first gives the button a zoom to put back; afterwards it must
            // be exactly 1 with the range unchanged.
            graph.zoomSlider.setValue(2000);
            fullViewButton(graph).doClick(0);
            return null;
        });
        assertEquals(1.0, TestApp.onEdt(() -> p.getZoom()), 0);
        assertEquals(scrolled.getMinY(), TestApp.onEdt(() -> p.getActiveSheet().getDataBounds()).getMinY(), 0);

        TestApp.onEdt(() -> {
            // Best view gives back the full width of the new figure.
            graph.bestView();
            return null;
        });
        RectD best = TestApp.onEdt(() -> p.getActiveSheet().getDataBounds());
        assertEquals(full.getWidth(), best.getWidth(), 1e-9 * full.getWidth());
    }
}
