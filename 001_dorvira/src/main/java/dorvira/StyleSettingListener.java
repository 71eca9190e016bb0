/*
 * Stores the selected index of lineStyleBox as the "style" property of the selection and reloads
 * the selection properties, skipping events raised while controls are being filled.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Updates the line style when the line style is changed
class StyleSettingListener implements ActionListener {
    final ObjectPropertiesToolBar owner;
    
    StyleSettingListener(final ObjectPropertiesToolBar owner)  {
        this.owner = owner;
    }
    
    @Override    
    public void actionPerformed(final ActionEvent event) {
        if (owner.updatingControls)  return;
        
        owner.setProperty("style", 
            Integer.toString(owner.lineStyleBox.getSelectedIndex()));
        owner.loadSelectionProperties();
    }
}
