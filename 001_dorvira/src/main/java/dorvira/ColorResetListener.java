/*
 * Passes the "color" key to the owner's colorizeCurves each time its action fires, with no
 * updatingControls guard.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ColorResetListener implements ActionListener {
    final ObjectPropertiesToolBar owner;
    
    ColorResetListener(final ObjectPropertiesToolBar owner)  {
        this.owner = owner;
    }
    
    @Override
    public void actionPerformed(final ActionEvent event) {
        owner.colorizeCurves("color");        
    }
}
