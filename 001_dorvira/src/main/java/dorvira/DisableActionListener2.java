package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Inserts rows into the table view, passing `false` to `TableView.insertRows`.
 */
class DisableActionListener2 implements ActionListener {
    DisableActionListener2(TableView view) {
        this.view = view;
    }

    /** Delegates to `TableView.insertRows(false)`. */
    @Override
    public void actionPerformed(ActionEvent e) {
        // The false flag is the only difference from EnableActionListener2.
        view.insertRows(false);
    }

    final TableView view;
}
