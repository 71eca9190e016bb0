package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Deletes the selected rows of the table view.
 */
class ResetActionListener implements ActionListener {
    ResetActionListener(TableView view) {
        this.view = view;
    }

    /** Delegates to `TableView.deleteRows()`. */
    @Override
    public void actionPerformed(ActionEvent e) {
        // Removes whole rows; cell deletion goes through deleteCells in ProcessActionListener.
        view.deleteRows();
    }

    final TableView view;

}
