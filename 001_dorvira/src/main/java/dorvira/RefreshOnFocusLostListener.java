/*
 * Commits the formula text through the owner's applyFormulaText whenever the component loses
 * focus, including temporary focus loss.
 */
package dorvira;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class RefreshOnFocusLostListener extends FocusAdapter {
    final ObjectPropertiesToolBar owner;
    
    RefreshOnFocusLostListener(final ObjectPropertiesToolBar owner) {
        this.owner = owner;
    }
    
    @Override
    public void focusLost(final FocusEvent event) {
        owner.applyFormulaText();
    }
}
