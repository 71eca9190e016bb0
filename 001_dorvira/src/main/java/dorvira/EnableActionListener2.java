package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Inserts rows into the table view, passing `true` to `TableView.insertRows`.
 */
class EnableActionListener2 implements ActionListener {
    EnableActionListener2(TableView view) {
        this.view = view;
    }

    /** Delegates directly to `TableView.insertRows(true)`. */
    @Override
    public void actionPerformed(ActionEvent e) {
        // The true flag is the only difference from DisableActionListener2.
        view.insertRows(true);
    }

    final TableView view;
}
