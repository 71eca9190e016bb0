/*
 * Reloads all of the canvas panel's fields from the canvas whenever the keep-aspect check box is
 * toggled.
 */
package dorvira;

import java.awt.event.ActionListener;

class KeepAspectListener implements ActionListener {
    final CanvasSizePanel panel;

    KeepAspectListener(CanvasSizePanel panel){
        this.panel=panel;
    }

    public void actionPerformed(java.awt.event.ActionEvent evt) {
        panel.loadValues();
    }    
}
