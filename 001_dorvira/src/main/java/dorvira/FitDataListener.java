/*
 * Forwards every action event to the explorer panel's exportFolder; the event's source and command
 * are not consulted.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FitDataListener implements ActionListener{

    final ExplorerPanel explorer;

    FitDataListener(ExplorerPanel explorer) {
        this.explorer = explorer;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
    	explorer.exportFolder();
       
    }
}
