/*
 * Copies the editor's entire content rather than just the selection, calling the view's copyAll
 * each time this listener fires.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CanvasCopyAllAction implements ActionListener {
    final TextLabel model;
    final EditorView canvas;

    CanvasCopyAllAction(EditorView canvas, TextLabel model) {
        this.canvas = canvas;
        this.model = model;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        canvas.copyAll();
    }
}
