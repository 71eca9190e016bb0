package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listens to the updates done on the expression text area.
 */
class UpdateActionListener implements ActionListener {
    final SyntaxTextPane pane;

    UpdateActionListener(SyntaxTextPane pane) {
        this.pane = pane;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        // Schedule the parse procedure and notify listeners
        pane.scheduleParse();
        // Parsing is deferred to the event queue, while update listeners are notified immediately.
        pane.fireUpdate();
    }
}
