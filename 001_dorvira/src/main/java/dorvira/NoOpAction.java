/*
 * An action that does nothing when performed, for binding to a key or component where no behaviour
 * should run.
 */
package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class NoOpAction extends AbstractAction {
    final ObjectPropertiesToolBar owner;
    
    NoOpAction(final ObjectPropertiesToolBar owner) {
        this.owner = owner;
    }
    
    @Override
    public void actionPerformed(ActionEvent event) {
        // Does nothing
    }
}
