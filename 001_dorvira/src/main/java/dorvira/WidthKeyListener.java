/*
 * Calls updateHeightFromWidth on every key typed, pressed and released in the width field, so the
 * pixel width and, with keep aspect ratio, the height fields follow each edit before it is
 * committed.
 */
package dorvira;

import java.awt.event.KeyListener;

class WidthKeyListener implements KeyListener {
    final CanvasSizePanel panel;

    WidthKeyListener(CanvasSizePanel panel){
        this.panel=panel;
    }

    public void keyTyped(java.awt.event.KeyEvent evt) {
        panel.updateHeightFromWidth();
    }

    public void keyPressed(java.awt.event.KeyEvent evt) {
        panel.updateHeightFromWidth();
    }

    public void keyReleased(java.awt.event.KeyEvent evt) {
        panel.updateHeightFromWidth();
    }
    
}
