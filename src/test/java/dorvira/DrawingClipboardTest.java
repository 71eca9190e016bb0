/*
 * Copies, pastes and cuts a drawn ellipse on a new figure's canvas through PlotPanel's clipboard
 * methods, counting the canvas's ellipse drawings after each step. Every step runs on the event
 * thread, followed by a mouse move that makes the canvas repaint before the drawings are read.
 */
package dorvira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.Toolkit;
import java.util.List;

import org.junit.Test;

/** Job 17, plot objects: a selected drawing is copied, pasted beside itself, cut and deleted. */
public class DrawingClipboardTest {

    @Test
    public void copyPasteCutDrawings() throws Exception {
        PlotPanel p = DrawingFixture.newFigure().getPlotCanvas();
        // With tool 13 the drag from (60, 60) to (140, 110) draws one ellipse, which stays
        // selected for the copy.
        DrawingFixture.drawShape(p, 13, new Point(60, 60), new Point(140, 110));
        PlotElement ellipse = DrawingFixture.drawingsOfType(p, "ellipse").get(0);

        TestApp.onEdt(() -> {
            p.copySelection();
            return null;
        });
        assertTrue(Toolkit.getDefaultToolkit().getSystemClipboard()
                .isDataFlavorAvailable(DrawingsTransferable.drawingsFlavor));
        TestApp.onEdt(() -> {
            // The null argument pastes into the same figure, which places the copy beside the
            // original.
            p.paste(null);
            return null;
        });
        DrawingFixture.mouse(p, java.awt.event.MouseEvent.MOUSE_MOVED, new Point(5, 5), 0);
        List<PlotElement> two = DrawingFixture.drawingsOfType(p, "ellipse");
        assertEquals(2, two.size());
        // pasted into the figure it came from: shifted by 10 pixels
        double sx = TestApp.onEdt(() -> p.getCoords().getScaleX());
        assertEquals(ellipse.getProps().getX() + 10 / sx, two.get(1).getProps().getX(), 1e-6);
        // Only the position changes; the width is copied as it was.
        assertEquals(ellipse.getProps().getW(), two.get(1).getProps().getW(), 1e-9);

        // cut: the selected copy goes to the clipboard and leaves the figure
        TestApp.onEdt(() -> {
            // Clearing the selection first means only the pasted copy is cut, not the original as
            // well.
            p.resetSelection();
            p.selectDrawing(two.get(1));
            p.cutSelection();
            return null;
        });
        DrawingFixture.mouse(p, java.awt.event.MouseEvent.MOUSE_MOVED, new Point(5, 5), 0);
        assertEquals(1, DrawingFixture.drawingsOfType(p, "ellipse").size());
        TestApp.onEdt(() -> {
            // Pasting after the cut brings the count back to 2, which shows the cut put the
            // drawing on the clipboard.
            p.paste(null);
            return null;
        });
        DrawingFixture.mouse(p, java.awt.event.MouseEvent.MOUSE_MOVED, new Point(5, 5), 0);
        assertEquals(2, DrawingFixture.drawingsOfType(p, "ellipse").size());
    }
}
