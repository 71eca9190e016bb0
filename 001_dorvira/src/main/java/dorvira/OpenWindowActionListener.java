package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens a `GraphSettingsDialog` for the current document.
 */
class OpenWindowActionListener implements ActionListener {
    OpenWindowActionListener(TableView view, AppContext context) {
        this.view = view;
        this.context = context;
    }

    /** Creates a `GraphSettingsDialog` bound to this view, the context's current document and the context, and shows it. */
    @Override
    public void actionPerformed(ActionEvent e) {
        // A fresh dialog is built on every action, so it gets the document current at click time,
        // not at listener creation.
        GraphSettingsDialog dialog = new GraphSettingsDialog(view, context.getDocument(), 
        															context);
        dialog.setVisible(true);
    }

    final TableView view;
    final AppContext context;

}
