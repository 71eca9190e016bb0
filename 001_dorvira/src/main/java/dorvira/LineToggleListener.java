/*
 * Sets the "line" curve style to "true" or "false" from the connect checkbox; this listener has no
 * updatingControls guard.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LineToggleListener implements ActionListener {
    final ObjectPropertiesToolBar owner;
    
    LineToggleListener(final ObjectPropertiesToolBar owner)  {
        this.owner = owner;
    }
    
    @Override
    public void actionPerformed(final ActionEvent event) {        
        owner.setCurveStyle("line", Boolean.toString(owner.connectCheck.isSelected()));
    }
}
