/*
 * Selects all text in any text component it is attached to when that component gains focus, so
 * typing replaces the old value; other components are ignored.
 */
package dorvira;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.text.JTextComponent;

class SelectAllOnFocusListener extends FocusAdapter {
    final ObjectPropertiesToolBar owner;
    
    SelectAllOnFocusListener(final ObjectPropertiesToolBar owner) {
        this.owner = owner;
    }
    
    // Set selection for the fields
    @Override
    public void focusGained(final FocusEvent event) {
        final Component c = event.getComponent();
        if (c instanceof JTextComponent)    
            ((JTextComponent) c).selectAll();
    }
}
