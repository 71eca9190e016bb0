/*
 * Extends the editor selection while dragging and changes the pointer while hovering. A drag moves
 * the caret and resets only focusOffset, so the anchor set by the press handler stays fixed and
 * the selection runs between the two. Hovering shows a text cursor wherever getCharOffsetAt finds
 * a character and the default cursor elsewhere.
 */
package dorvira;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

class CanvasMouseMotionListener implements MouseMotionListener {
    final TextLabel model;
    final EditorView canvas;

    CanvasMouseMotionListener(EditorView canvas, TextLabel model) {
        this.canvas = canvas;
        this.model = model;
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        Point pixelOffset = canvas.pixelMapping(e.getPoint());
        canvas.moveCaretTo(pixelOffset);

        Point xy = canvas.getTextPosition(pixelOffset);
        // Outside any text position the focus keeps its old value and no repaint happens.
        if (xy != null) {
            canvas.focusOffset = canvas.document.indexAt(xy.x, xy.y);
            canvas.repaint();
        }
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        Point pixelOffset = canvas.pixelMapping(e.getPoint());
        if (canvas.getCharOffsetAt(pixelOffset) >= 0) {
            canvas.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
        } else {
            canvas.setCursor(Cursor.getDefaultCursor());
        }

        e.consume();
    }
}
