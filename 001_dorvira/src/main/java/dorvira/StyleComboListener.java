/*
 * Stores the position selected in lineStyleBox2 as the curve "style", ignoring events raised while
 * the owner fills its controls. If nothing is selected, -1 is stored.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Updates curve style
class StyleComboListener implements ActionListener {
    final ObjectPropertiesToolBar owner;
    
    StyleComboListener(final ObjectPropertiesToolBar owner)  {
        this.owner = owner;
    }
    
    @Override
    public void actionPerformed(final ActionEvent event) {
        if (owner.updatingControls)  return;
        
        owner.setCurveStyle("style", 
            Integer.toString(owner.lineStyleBox2.getSelectedIndex()));
    }
}
