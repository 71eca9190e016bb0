package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Calls the owner's setMode with 1 whenever its action fires; what that mode value means is
 * decided by the owner.
 */
class IndexIncrementListener implements ActionListener {
    final ObjectPropertiesToolBar owner;
    
    IndexIncrementListener(final ObjectPropertiesToolBar owner)  {
        this.owner = owner;
    }
    
    @Override
    public void actionPerformed(final ActionEvent event) {
        owner.setMode(1);
    }
}
