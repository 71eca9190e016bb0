package dorvira;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * Listens to the keystrokes done in the document.
 */
class KeyUpdateListener implements KeyListener {
    final SyntaxTextPane pane;

    /**
     * Constructs the key listener on the text pane.
     */
    KeyUpdateListener(SyntaxTextPane pane) {
        this.pane = pane;
    }

    /**
     * Updates of the formatting.
     */
    public void keyPressed(KeyEvent keyEvent) {
        // Every key event schedules a parse and fires an update, so one keystroke can cause three
        // of each; keyPressed comes before typed text reaches the document.
        pane.scheduleParse();
        pane.fireUpdate();
    }

    /**
     * Updates of the formatting.
     */
    public void keyReleased(KeyEvent keyEvent) {
        pane.scheduleParse();
        pane.fireUpdate();
    }

    /**
     * Updates of the formatting.
     */
    public void keyTyped(KeyEvent keyEvent) {
        pane.scheduleParse();
        pane.fireUpdate();
    }
}
