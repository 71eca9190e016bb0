/*
 * Checks four drawing rules, each in its own test: style runs on a StyledText encoded to and read
 * back from the style format, hit tests on a plot canvas, move snapping to other drawings, and the
 * resampling of a grid of values into pixels. The canvas tests build shapes through DrawingFixture
 * and read or change canvas state inside TestApp.onEdt, so Swing objects are touched only on the
 * event thread. The style and resampling tests check their results against worked values.
 */
package dorvira;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.event.InputEvent;

import org.junit.Test;

/** The rules the drawing jobs rest on: styled text runs, hit priority, drag dead zone, snapping, image resampling. */
public class DrawingRulesTest {

    @Test
    public void styleRunsSurviveTheFormatProperty() throws Exception {
        // The application is started before onEdt runs the CharStyle constructor on the event
        // thread.
        TestApp.start();
        CharStyle base = TestApp.onEdt(() -> new CharStyle());
        base.bold = true;
        StyledText text = new StyledText("1.5x10-3", base);
        // a unit word in the format is no run and is skipped; upper case switches a flag off
        text.applyStyleSpec("s 6-7-p 0-0-z:18.0 2-2-B");
        assertTrue(text.getChar(6).superscript && text.getChar(7).superscript);
        assertFalse(text.getChar(5).superscript);
        assertEquals(18f, text.getChar(0).fontSize, 0f);
        assertFalse(text.getChar(2).bold);
        assertTrue(text.getChar(3).bold);
        String format = text.encodeStyles();
        // The encoding lists the runs by start index, not in the order they were applied, and
        // drops the unit word: the three runs become "0-0-z:18.0 2-2-B 6-7-p".
        assertEquals("0-0-z:18.0 2-2-B 6-7-p", format);
        StyledText again = new StyledText("1.5x10-3", base);
        again.applyStyleSpec(format);
        // Applying the encoded format to fresh text with the same base style must give an equal
        // StyledText, so the format loses nothing.
        assertEquals(text, again);
        // Text whose characters all keep the base style encodes to no runs at all.
        assertEquals("", new StyledText("plain", base).encodeStyles());
        // a line break splits lines; removing and inserting keep the styles of the others
        text.insertChar(3, '\n', base);
        assertEquals(3, text.indexOfChar(0, '\n'));
        text.removeRange(3, 1);
        // The encoding matches the earlier one, so the insert shifted the styles after index 3
        // right by one and the removal shifted them back.
        assertEquals(format, text.encodeStyles());
    }

    @Test
    public void handlesWinOverBodiesAndSmallDragsDoNotMove() throws Exception {
        PlotPanel p = DrawingFixture.newFigure().getPlotCanvas();
        DrawingFixture.drawShape(p, 12, new Point(60, 60), new Point(140, 120));
        PlotElement rect = DrawingFixture.drawingsOfType(p, "rect").get(0);
        // The probes below sit 3 px right of and below this handle, so they test the tolerance
        // around a handle, not its exact point.
        Point corner = TestApp.onEdt(() -> rect.getHandlePosition(2));

        // While the rectangle is selected, a point near its corner handle yields a HandleHit2 that
        // carries the handle's id.
        HandleHit onHandle = TestApp.onEdt(() -> p.getHitAt(new Point(corner.x + 3, corner.y + 3)));
        assertTrue(onHandle instanceof HandleHit2);
        assertEquals(2, ((HandleHit2) onHandle).getHandleId());
        // The point (100, 90) is inside the rectangle from (60, 60) to (140, 120) and far from its
        // handles, so the hit is on the body.
        HandleHit onBody = TestApp.onEdt(() -> p.getHitAt(new Point(100, 90)));
        assertSame(rect, ((DrawingHit) onBody).getElement());
        // a deselected drawing is not hit through its handles any more
        TestApp.onEdt(() -> {
            p.resetSelection();
            return null;
        });
        assertFalse(TestApp.onEdt(() -> p.getHitAt(new Point(corner.x + 3, corner.y + 3))) instanceof HandleHit2);

        TestApp.onEdt(() -> {
            // The rectangle is selected again so that the drag below acts on it.
            p.selectDrawing(rect);
            return null;
        });
        double x0 = rect.getProps().getX();
        // A drag of 2 px across and 1 px down, with Ctrl held, stays inside the dead zone, so the
        // stored x position must not change at all.
        DrawingFixture.drag(p, new Point(100, 90), new Point(102, 91), InputEvent.CTRL_DOWN_MASK);
        assertEquals(x0, rect.getProps().getX(), 0);
    }

    @Test
    public void movesSnapToTheEdgesOfOtherDrawings() throws Exception {
        PlotPanel p = DrawingFixture.newFigure().getPlotCanvas();
        DrawingFixture.drawShape(p, 12, new Point(60, 60), new Point(120, 100));
        DrawingFixture.drawShape(p, 12, new Point(200, 150), new Point(240, 190));
        PlotElement first = DrawingFixture.drawingsOfType(p, "rect").get(0);
        PlotElement second = DrawingFixture.drawingsOfType(p, "rect").get(1);
        double sx = TestApp.onEdt(() -> p.getCoords().getScaleX());
        // The first rectangle's left edge, converted to pixels with the canvas's x scale, so it
        // compares directly with the pixel positions moveTo returns.
        double edge = first.getPosX() * sx;

        // With snapping on, a move aimed 2 px right of that edge ends exactly on it, and the x
        // guide names the first rectangle as its target.
        DragResult snapped = TestApp.onEdt(() -> second.moveTo(new PointD(edge + 2, 150), true, new PointD(0, 0)));
        assertNotNull(snapped.getGuideX());
        assertSame(first, snapped.getGuideX().getTarget());
        assertEquals(edge, snapped.getEndX(), 1e-6);
        // The same move with snapping off ends where it was aimed, edge + 2, and has no guide.
        DragResult free = TestApp.onEdt(() -> second.moveTo(new PointD(edge + 2, 150), false, new PointD(0, 0)));
        assertNull(free.getGuideX());
        assertEquals(edge + 2, free.getEndX(), 1e-6);
    }

    @Test
    public void colorMapCellsAreResampledByTheChosenMethod() {
        // The grid holds c + 2r at row r, column c, on cell coordinates 0 and 1 in both
        // directions; it is resampled to 4 x 4 pixels over the window (0, 0)-(3, 3), whose corners
        // are both included.
        double[][] values = {{0, 1}, {2, 3}};
        double[] coord = {0, 1};
        SizeD size = new SizeD(4, 4);
        RectL window = new RectL(0, 0, 3, 3);
        InterpolationRegistry registry = InterpolationRegistry.getInstance();
        // The default method repeats the nearest cell, so each cell fills a 2 x 2 block: row 0 is
        // 0 0 1 1 and row 3 is 2 2 3 3.
        double[][] flat = new ImageInterpolator(registry.getDefault()).interpolate(values, coord, coord, size, window,
                new PointD(0, 0));
        assertArrayEquals(new double[] {0, 0, 1, 1}, flat[0], 1e-12);
        assertArrayEquals(new double[] {2, 2, 3, 3}, flat[3], 1e-12);
        double[][] linear = new ImageInterpolator(registry.get("Bilinear")).interpolate(values, coord, coord, size,
                window, new PointD(0, 0));
        // Bilinear keeps the corner values on the edge pixels and blends the inner ones: 0, 0.25,
        // 0.75, 1 along row 0.
        assertArrayEquals(new double[] {0, 0.25, 0.75, 1}, linear[0], 1e-12);
        // Because the grid is c + 2r, pixel (1, 1) takes 0.25 from the column blend plus twice
        // 0.25 from the row blend, 0.75.
        assertEquals(0.25 + 2 * 0.25, linear[1][1], 1e-12);
        // only the window's pixels are computed
        double[][] part = new ImageInterpolator(registry.get("Bilinear")).interpolate(values, coord, coord, size,
                new RectL(1, 0, 2, 0), new PointD(0, 0));
        assertArrayEquals(new double[] {0.25, 0.75}, part[0], 1e-12);
        // A method name the registry does not know gives back the default method itself.
        assertSame(registry.getDefault(), registry.get("no such method"));
    }
}
