package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Implements the button listener for the browse button.
 */
class ChooserButtonListener implements ActionListener {
    final TableChooserPanel chooser;

    /**
     * Constructs the listener.
     */
    ChooserButtonListener(TableChooserPanel chooser) {
        this.chooser = chooser;
    }

    /**
     * Handles the action.
     */
    public void actionPerformed(ActionEvent actionEvent) {
        // Any action event from the browse button opens the chooser, whether by click or keyboard.
        chooser.openChooser();
    }
}
