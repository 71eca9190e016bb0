/*
 * On each action, reads the selected state of the panel's autoRecalcItem and passes it to
 * setAutoRecalculate, so the setting follows that item's check state.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FlagToggleListener implements ActionListener {

    final DataTablePanel owner;

    FlagToggleListener(final DataTablePanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent evt) {
        owner.setAutoRecalculate(owner.autoRecalcItem.isSelected());
    }
}
