/*
 * Stores the border color button's color as the "color" property of the selection, then reloads
 * the selection's properties into the controls.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Updates the color property when the color selection is changed
class ColorSettingListener implements ActionListener {
    final ObjectPropertiesToolBar owner;
    
    ColorSettingListener(final ObjectPropertiesToolBar owner)  {
        this.owner = owner;
    }
    
    @Override
    public void actionPerformed(final ActionEvent event) {
        // Events raised while the owner fills its controls are ignored, so those programmatic
        // changes are not written back.
        if (owner.updatingControls)  return;
        
        owner.setProperty("color", 
            Integer.toString(owner.borderColorButton.getColor().getRGB()));
        owner.loadSelectionProperties();
    }    
}
