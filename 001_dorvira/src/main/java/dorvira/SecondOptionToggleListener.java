/*
 * Passes the superscript toggle's state to the open style editor; when no editor is open, a click
 * changes nothing, not even the selected elements.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Toggles superscript
class SecondOptionToggleListener implements ActionListener {
    final ObjectPropertiesToolBar owner;
    
    SecondOptionToggleListener(final ObjectPropertiesToolBar owner)  {
        this.owner = owner;
    }
    
    // Applies change to the style editor
    @Override
    public void actionPerformed(final ActionEvent event) {
        if (owner.editedStyle != null)  
            owner.editedStyle.setSuperscript(owner.superscriptToggle.isSelected());
    }
}
