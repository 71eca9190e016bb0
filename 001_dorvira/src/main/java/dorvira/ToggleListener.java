/*
 * Hands each action event to the owning main window's printActive method.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToggleListener implements ActionListener {
    final MainWindow2 owner;
    
    ToggleListener(MainWindow2 owner) {
        this.owner = owner;
    }
    
    @Override
    public void actionPerformed(ActionEvent event) {
        owner.printActive();
    }
}
