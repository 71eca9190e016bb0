package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * On a preview press, asks the application's options to open a window for the item the panel is
 * linked to, read at press time.
 */
class PreviewActionListener implements ActionListener {

    final AppContext window;
    final StylePreviewPanel panel;

    PreviewActionListener(StylePreviewPanel panel, AppContext window) {
        this.panel = panel;
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        window.getOptions().openWindowFor(panel.styleReference);
    }
}
