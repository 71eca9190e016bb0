/*
 * Calls the canvas panel's updateRasterHeightFromWidth on every key typed, pressed and released,
 * so the unit width and, with keep aspect ratio, the height fields follow the pixel width text.
 */
package dorvira;

import java.awt.event.KeyListener;

class RasterWidthKeyListener implements KeyListener {
    final CanvasSizePanel panel;

    RasterWidthKeyListener(CanvasSizePanel panel){
        this.panel=panel;
    }

    public void keyTyped(java.awt.event.KeyEvent evt) {
        panel.updateRasterHeightFromWidth();
    }

    public void keyPressed(java.awt.event.KeyEvent evt) {
        panel.updateRasterHeightFromWidth();
    }

    public void keyReleased(java.awt.event.KeyEvent evt) {
        panel.updateRasterHeightFromWidth();
    }
    
}
