/*
 * Stores the border checkbox state, "true" or "false", as the "line" property of the selection and
 * reloads the selection properties into the controls. Events raised while those controls are being
 * filled are ignored.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Updates the "line" property when the checkbox value is changed
class LineSettingListener implements ActionListener {
    final ObjectPropertiesToolBar owner;
    
    LineSettingListener(final ObjectPropertiesToolBar owner)  {
        this.owner = owner;
    }
    
    @Override
    public void actionPerformed(final ActionEvent event) {
        if (owner.updatingControls)  return;
        
        owner.setProperty("line", Boolean.toString(owner.borderCheck.isSelected()));
        owner.loadSelectionProperties();
    }    
}
