package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Toggles visibility of point marks ("mark" feature of the curve) 
class MarkToggleListener implements ActionListener {
    final ObjectPropertiesToolBar owner;
    
    MarkToggleListener(final ObjectPropertiesToolBar owner)  {
        this.owner = owner;
    }
    
    @Override
    public void actionPerformed(final ActionEvent event) {        
        // Writes "true" or "false" from the marker checkbox. Nothing suppresses it during control
        // loading.
        owner.setCurveStyle("mark", 
            Boolean.toString(owner.markerCheck.isSelected()));
    }
}
