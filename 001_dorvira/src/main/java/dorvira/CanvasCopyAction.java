/*
 * Copies the editor view's current selection when the action fires, passing the work to the view's
 * copySelection method; the event's contents play no part.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CanvasCopyAction implements ActionListener {
    final TextLabel model;
    final EditorView canvas;

    CanvasCopyAction(EditorView canvas, TextLabel model) {
        this.canvas = canvas;
        this.model = model;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        canvas.copySelection();
    }
}
