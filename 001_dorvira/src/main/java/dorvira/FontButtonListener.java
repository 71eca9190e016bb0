package dorvira;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Implements the action listener for the font button.
 */
class FontButtonListener implements ActionListener {
    final AppContext context;
    final String key;
    final FontButton fontButton;

    /**
     * Constructs the listener.
     *
     * @param fontButton the button this listener is associated with
     * @param context application context
     * @param key label shown in the font dialog title
     */
    FontButtonListener(FontButton fontButton, AppContext context, String key) {
        this.fontButton = fontButton;
        this.context = context;
        this.key = key;
    }

    /**
     * Performs the action.
     */
    public void actionPerformed(ActionEvent actionEvent) {
        // A new dialog is built on every click, starting from the current font; setVisible blocks
        // because the dialog is modal.
        FontChooserDialog fontChooserDialog = new FontChooserDialog(context.getFrame(), fontButton.font, key);
        fontChooserDialog.setVisible(true);
        Font newFont = fontChooserDialog.getSelectedFont();

        // Only a confirmed, different font updates the button and fires; Cancel or an unchanged
        // font does nothing.
        if (fontChooserDialog.isConfirmed() && !newFont.equals(fontButton.font)) {
            fontButton.font = newFont;
            fontButton.updateTooltip();
            fontButton.fireFontChanged();
        }
    }
}
