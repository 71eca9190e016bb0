package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Deletes the selected cells of the table view.
 */
class ProcessActionListener implements ActionListener {
    ProcessActionListener(TableView view) {
        this.view = view;
    }

    /** Delegates to `TableView.deleteCells()`. */
    @Override
    public void actionPerformed(ActionEvent e) {
        // Acts on whatever cells are selected when the event fires; nothing is checked here.
        view.deleteCells();
    }

    final TableView view;
}
