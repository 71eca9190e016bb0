/*
 * Stores the position selected in connectTypeBox as the "connect_type1" curve style.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Changes the type of connection between points
class ConnectTypeListener implements ActionListener {
    final ObjectPropertiesToolBar owner;
    
    ConnectTypeListener(final ObjectPropertiesToolBar owner)  {
        this.owner = owner;
    }    
    
    @Override
    public void actionPerformed(final ActionEvent event) {    
        if (owner.updatingControls)  return;
        
        // The item position itself is stored, so reordering the box's items changes the stored
        // values; -1 is stored when nothing is selected.
        owner.setCurveStyle("connect_type1", 
            Integer.toString(owner.connectTypeBox.getSelectedIndex()));
    }
}
