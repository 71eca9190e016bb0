/*
 * Clears the formula field's error highlight on every caret move, so a marked error disappears as
 * soon as the user types or moves the cursor.
 */
package dorvira;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

// Hides the error highlight when user is typing
class CaretUpdateListener implements CaretListener {
    final ObjectPropertiesToolBar owner;
    
    CaretUpdateListener(final ObjectPropertiesToolBar owner)  {
        this.owner = owner;
    }
    
    @Override
    public void caretUpdate(final CaretEvent event) {
        owner.formulaField.clearErrorHighlight();        
    }
}
