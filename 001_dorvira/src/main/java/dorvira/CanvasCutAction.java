/*
 * Cuts the editor's selection by calling the view's cut method whenever the action fires; the
 * event itself is ignored.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CanvasCutAction implements ActionListener {
    final TextLabel model;
    final EditorView canvas;

    CanvasCutAction(EditorView canvas, TextLabel model) {
        this.canvas = canvas;
        this.model = model;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        canvas.cut();
    }
}
