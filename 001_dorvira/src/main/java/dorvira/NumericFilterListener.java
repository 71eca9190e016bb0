package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Internal listener class to react to menu commands for numeric coercion
 */
class NumericFilterListener implements ActionListener {

    final DataTablePanel owner;

    NumericFilterListener(final DataTablePanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent evt) {
        // The target type is passed by its name, "numeric", rather than as a constant.
        owner.convertSelectedColumnsTo("numeric");
    }
}
