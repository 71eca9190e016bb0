/*
 * Calls the canvas panel's updateRasterWidthFromHeight on every key typed, pressed and released,
 * so the unit height and, with keep aspect ratio, the width fields follow the pixel height text.
 */
package dorvira;

import java.awt.event.KeyListener;

class RasterHeightKeyListener implements KeyListener {
    final CanvasSizePanel panel;

    RasterHeightKeyListener(CanvasSizePanel panel){
        this.panel=panel;
    }

    public void keyTyped(java.awt.event.KeyEvent evt) {
        panel.updateRasterWidthFromHeight();
    }

    public void keyPressed(java.awt.event.KeyEvent evt) {
        panel.updateRasterWidthFromHeight();
    }

    public void keyReleased(java.awt.event.KeyEvent evt) {
        panel.updateRasterWidthFromHeight();
    }
    
}
