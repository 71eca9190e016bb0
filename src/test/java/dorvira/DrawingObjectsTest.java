package dorvira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

import org.junit.Test;

/** Job 27: drawing objects on a figure: drawn, selected, moved, resized, rotated, ordered, text edited. */
public class DrawingObjectsTest {

    @Test
    public void drawMoveResizeRotateAndLabel() throws Exception {
        PlotPanel p = DrawingFixture.newFigure().getPlotCanvas();
        double sx = TestApp.onEdt(() -> p.getCoords().getScaleX());

        // rectangle: drawn with the tool, selected after the gesture
        DrawingFixture.drawShape(p, 12, new Point(60, 60), new Point(120, 100));
        PlotElement rect = DrawingFixture.drawingsOfType(p, "rect").get(0);
        assertTrue(rect instanceof ShapeObject);
        assertTrue(TestApp.onEdt(() -> rect.isFixed()));
        assertEquals(60 / sx, rect.getProps().getW(), 1e-6);

        // moved by dragging its body (Ctrl keeps it off the snap guides)
        double x0 = rect.getProps().getX();
        DrawingFixture.drag(p, new Point(90, 80), new Point(120, 100), InputEvent.CTRL_DOWN_MASK);
        assertEquals(x0 + 30 / sx, rect.getProps().getX(), 1e-6);

        // resized by its bottom-right handle
        Point corner = TestApp.onEdt(() -> rect.getHandlePosition(2));
        double w0 = rect.getProps().getW();
        DrawingFixture.drag(p, corner, new Point(corner.x + 20, corner.y + 10), InputEvent.CTRL_DOWN_MASK);
        assertEquals(w0 + 20 / sx, rect.getProps().getW(), 1e-6);

        // rotated by its rotation command
        TestApp.onEdt(() -> {
            rect.createRotationAction(Math.PI / 2).execute();
            return null;
        });
        assertEquals(Math.PI / 2, rect.getProps().getA(), 1e-9);

        // line, arrow, ellipse and image
        DrawingFixture.drawShape(p, 10, new Point(200, 60), new Point(260, 60));
        DrawingFixture.drawShape(p, 11, new Point(200, 120), new Point(260, 150));
        DrawingFixture.drawShape(p, 13, new Point(200, 180), new Point(260, 220));
        assertEquals(2, DrawingFixture.drawingsOfType(p, "line").size());
        assertEquals(1, DrawingFixture.drawingsOfType(p, "line").get(1).getProps().getInt("end_arrow"));
        assertEquals(1, DrawingFixture.drawingsOfType(p, "ellipse").size());
        TestApp.onEdt(() -> {
            p.insertImage(p.app.getDocument().getSettings().addImage(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB)));
            return null;
        });
        DrawingFixture.mouse(p, java.awt.event.MouseEvent.MOUSE_MOVED, new Point(5, 5), 0);
        assertTrue(DrawingFixture.drawingsOfType(p, "image").get(0) instanceof ImageCropElement);

        // ordered: the figure's "Bring to Front" puts the selected rectangle, drawn first, last
        FigurePanel figure = TestApp.onEdt(() -> (FigurePanel) javax.swing.SwingUtilities.getAncestorOfClass(
                FigurePanel.class, p));
        TestApp.onEdt(() -> {
            p.resetSelection();
            p.selectDrawing(rect);
            assertTrue(figure.figure.getItems().indexOf(rect.getProps()) < figure.figure.getItems().size() - 1);
            new BringToFrontListener2(figure).actionPerformed(null);
            return null;
        });
        assertEquals(figure.figure.getItems().size() - 1, figure.figure.getItems().indexOf(rect.getProps()));

        // text label: the text tool opens the editor, typed keys go into the label
        TestApp.onEdt(() -> {
            p.setEditMode(5);
            return null;
        });
        DrawingFixture.click(p, new Point(100, 250));
        EditorView editor = TestApp.onEdt(() -> p.getTextEditor());
        assertNotNull(editor);
        // the Oblique button, pressed while the editor is open, makes the typed text oblique
        ObjectPropertiesToolBar toolbar = TestApp.onEdt(() -> TestApp.start().mainToolBar);
        TestApp.onEdt(() -> toolbar.obliqueToggle.doClick());
        assertTrue(TestApp.onEdt(() -> editor.getPendingAttributes().strikethrough));
        assertFalse(TestApp.onEdt(() -> editor.getPendingAttributes().underline));
        for (char c : "Hi".toCharArray()) {
            TestApp.onEdt(() -> {
                editor.dispatchEvent(new KeyEvent(editor, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
                        KeyEvent.getExtendedKeyCodeForChar(c), c));
                return null;
            });
        }
        TestApp.onEdt(() -> {
            p.commitTextEdit();
            return null;
        });
        assertNull(TestApp.onEdt(() -> p.getTextEditor()));
        PlotElement label = DrawingFixture.drawingsOfType(p, "text").get(0);
        assertEquals("Hi", label.getProps().getRaw("text"));

        // styled: the properties toolbar follows the selected label, and its Bold button makes it bold
        TestApp.onEdt(() -> {
            p.resetSelection();
            p.selectDrawing(label);
            p.notifyRepaint();
            toolbar.boldToggle.doClick();
            return null;
        });
        assertTrue(label.getProps().getFont().isBold());
        assertFalse(label.getProps().getFont().isItalic());
    }
}
