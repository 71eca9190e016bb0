/*
 * Runnable that stops the editor's caret blink timer when it runs.
 */
package dorvira;

class UpdateTask implements Runnable {
    final EditorView canvas;

    UpdateTask(EditorView canvas) {
        this.canvas = canvas;
    }

    @Override
    public void run() {
        canvas.blinkTimer.stop();
    }
}
