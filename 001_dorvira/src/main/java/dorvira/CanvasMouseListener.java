/*
 * Turns mouse clicks and presses on the editor view into caret placement and selection. Each
 * handler first converts the event point with pixelMapping, then asks the view whether a character
 * lies there. A single left press moves the caret and puts anchorOffset and focusOffset on the
 * same document index. Repeated left clicks cycle through word, line and whole-text selection.
 * Clicks, presses and releases are also passed to showPopupMenu, except a click outside text,
 * which cancels editing and stops there.
 */
package dorvira;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

class CanvasMouseListener implements MouseListener {
    final TextLabel model;
    final EditorView canvas;

    CanvasMouseListener(EditorView canvas, TextLabel model) {
        this.canvas = canvas;
        this.model = model;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        Point pixelOffset = canvas.pixelMapping(e.getPoint());
        // A negative offset means no character is under the pointer, so the click is consumed,
        // editing is cancelled and popup handling is skipped.
        if (canvas.getCharOffsetAt(pixelOffset) < 0) {
            e.consume();
            canvas.cancelEdit();
            return;
        }

        Point xy = canvas.getTextPosition(pixelOffset);

        if (xy != null && e.getButton() == MouseEvent.BUTTON1 &&
                e.getClickCount() >= 2) {
            if (xy != null) {
                // Two clicks give countmod 1 (word), three give 2 (line), four give 0 (all), and
                // five start over with word.
                int countmod = (e.getClickCount() - 1) % 3;
                if (countmod == 1) {
                    canvas.selectWord(xy);
                } else if (countmod == 2) {
                    canvas.selectLine(xy);
                } else if (countmod == 0) {
                    // select all
                    canvas.anchorOffset = 0;
                    // Selecting all spans offset 0 to the styled text length; the repaint draws
                    // the selection lying between anchor and focus.
                    canvas.focusOffset = canvas.document.styledText.length();
                    canvas.repaint();
                    canvas.updateCaretAttributes();

                }
            }
        }

        canvas.showPopupMenu(e);
    }

    @Override
    public void mousePressed(MouseEvent e) {
        Point pixelOffset = canvas.pixelMapping(e.getPoint());

        if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 1 &&
                canvas.getCharOffsetAt(pixelOffset) >= 0) {
            canvas.moveCaretTo(pixelOffset);

            Point xy = canvas.getTextPosition(pixelOffset);
            if (xy != null) {
                // Equal offsets leave an empty selection at the caret, which a drag later extends
                // by moving only focusOffset.
                canvas.anchorOffset = canvas.focusOffset =
                        canvas.document.indexAt(xy.x, xy.y);
            }
            canvas.updateCaretAttributes();
            canvas.repaint();
            e.consume();
        }
        canvas.showPopupMenu(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        canvas.showPopupMenu(e);
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }
}
