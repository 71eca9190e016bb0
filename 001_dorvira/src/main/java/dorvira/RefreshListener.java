/*
 * Commits the formula text through the owner's applyFormulaText each time its action event fires,
 * with no guard flag.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshListener implements ActionListener {
    final ObjectPropertiesToolBar owner;
    
    RefreshListener(final ObjectPropertiesToolBar owner)  {
        this.owner = owner;
    }
    
    @Override
    public void actionPerformed(final ActionEvent evt)  {
        owner.applyFormulaText();
    }
}
