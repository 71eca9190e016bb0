package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Calls the owner's setMode with 2 whenever its action fires; what that mode value means is
 * decided by the owner.
 */
class IndexSetToTwoListener implements ActionListener {
    final ObjectPropertiesToolBar owner;
    
    IndexSetToTwoListener(final ObjectPropertiesToolBar owner)  {
        this.owner = owner;
    }
    
    @Override
    public void actionPerformed(final ActionEvent event) {
        owner.setMode(2);
    }
}
