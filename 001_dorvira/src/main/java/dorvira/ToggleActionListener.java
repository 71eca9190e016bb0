/*
 * Flips the editor's caret visibility and repaints on every event, so a repeating timer driving it
 * makes the caret blink.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToggleActionListener implements ActionListener {
    final TextLabel model;
    final EditorView canvas;

    ToggleActionListener(EditorView canvas, TextLabel model) {
        this.canvas = canvas;
        this.model = model;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        canvas.caretVisible = !canvas.caretVisible;
        canvas.repaint();
    }
}
