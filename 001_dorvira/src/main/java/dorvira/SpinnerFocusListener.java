package dorvira;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.SwingUtilities;

/**
 * The caret move is deferred until pending events run, so it comes after the focus change has been
 * handled.
 */
class SpinnerFocusListener extends FocusAdapter {

    final SpinnerDialog owner;

    SpinnerFocusListener(SpinnerDialog owner) {
        this.owner = owner;
    }

    @Override
    public void focusGained(FocusEvent e) {
        // Moves the caret to the end of the editor text later on.
        SwingUtilities.invokeLater(new CaretMoveTask(this));
    }
}
