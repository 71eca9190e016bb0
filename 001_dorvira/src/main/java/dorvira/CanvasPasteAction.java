/*
 * Pastes into the editor view by calling its paste method whenever the action fires; nothing in
 * the event is used.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CanvasPasteAction implements ActionListener {
    final TextLabel model;
    final EditorView canvas;

    CanvasPasteAction(EditorView canvas, TextLabel model) {
        this.canvas = canvas;
        this.model = model;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        canvas.paste();
    }
}
