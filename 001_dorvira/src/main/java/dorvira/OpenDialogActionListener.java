package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens a `GraphSettingsDialog` for the current document.
 */
class OpenDialogActionListener implements ActionListener {
    OpenDialogActionListener(TableView view, AppContext context) {
        this.view = view;
        this.context = context;
    }

    /** Creates a `GraphSettingsDialog` bound to this view, the context's current document and the context, and shows it. */
    @Override
    public void actionPerformed(ActionEvent e) {
        // Same as OpenWindowActionListener: a new dialog per action, bound to the document current
        // at click time.
        GraphSettingsDialog dialog = new GraphSettingsDialog(view, context.getDocument(), 
        															context);
        dialog.setVisible(true);
    }

    final TableView view;
    final AppContext context;

}
