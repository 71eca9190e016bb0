/*
 * Writes the leading spinner's value as the "interline" attribute of the edited document, then
 * reloads the edited style into the controls. It acts only while a style editor is open.
 */
package dorvira;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

// Changes the space between text lines
class InterlineSpinnerListener implements ChangeListener {
    final ObjectPropertiesToolBar owner;
    
    InterlineSpinnerListener(final ObjectPropertiesToolBar owner)  {
        this.owner = owner;
    }
    
    @Override
    public void stateChanged(final ChangeEvent event) {
        if (owner.updatingControls || owner.editedStyle == null)  return;
        
        try  {
            double num = NumberUtil.parseNumber(owner.leadingSpinner.getValue().toString());
            
            // Zero and negative values are dropped without a message; 0, for example, leaves
            // interline unchanged. loadEditedStyle still runs afterwards, even after a parse
            // failure.
            if (num > 0)  // Must be positive
                new AttributeSetter(owner.editedStyle.getDocument().getProps(), "interline",
                    Double.toString(num)).execute();
        }  // Suppress bad entries
        catch (final NumberFormatException ignored)  {}

        owner.loadEditedStyle();
    }
}
