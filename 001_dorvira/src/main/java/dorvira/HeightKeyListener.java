/*
 * Calls the canvas panel's updateWidthFromHeight on every key typed, pressed and released, so the
 * derived fields track the height text as it is edited.
 */
package dorvira;

import java.awt.event.KeyListener;

class HeightKeyListener implements KeyListener {
    final CanvasSizePanel panel;

    HeightKeyListener(CanvasSizePanel panel){
        this.panel=panel;
    }

    public void keyTyped(java.awt.event.KeyEvent evt) {
        panel.updateWidthFromHeight();
    }

    public void keyPressed(java.awt.event.KeyEvent evt) {
        panel.updateWidthFromHeight();
    }

    public void keyReleased(java.awt.event.KeyEvent evt) {
        panel.updateWidthFromHeight();
    }
    
}
