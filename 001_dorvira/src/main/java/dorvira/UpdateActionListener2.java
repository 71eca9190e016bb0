package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Edits the formula of the selected column.
 */
class UpdateActionListener2 implements ActionListener {
    UpdateActionListener2(TableView view) {
        this.view = view;
    }

    /** Delegates to `TableView.editFormulaOfSelected()`. */
    @Override
    public void actionPerformed(ActionEvent e) {
        // Acts on the selection at event time; this listener performs no check of its own.
        view.editFormulaOfSelected();
    }

    final TableView view;
}
