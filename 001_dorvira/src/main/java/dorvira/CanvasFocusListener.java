/*
 * Keeps the canvas caret blink in step with keyboard focus: gaining focus shows the caret and
 * starts the blink timer, and losing focus stops the timer, leaves the caret shown and repaints.
 */
package dorvira;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class CanvasFocusListener implements FocusListener {

    final TextLabel controller;
    final EditorView canvas;

    CanvasFocusListener(EditorView canvas, TextLabel controller) {
        this.canvas = canvas;
        this.controller = controller;
    }

    @Override
    public void focusGained(FocusEvent fe) {
        canvas.caretVisible = true;
        canvas.blinkTimer.start();
    }

    @Override
    public void focusLost(FocusEvent fe) {
        canvas.blinkTimer.stop();
        canvas.caretVisible = true;
        // Repaints so the canvas shows the caret in the shown state set just above, now that the
        // timer no longer toggles it.
        canvas.repaint();
    }

}
