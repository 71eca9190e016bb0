package dorvira;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JButton;

/**
 * Implements the button that displays the font when it is hovered over, and opens the font dialog when
 * clicked.
 */
public class FontButton extends JButton {

    /** The selected font */
    Font font;

    /** The font label shown in the tooltip and in the dialog title */
    private String fontKey;

    /** Collection of the action listeners */
    private ArrayList actionListeners = new ArrayList();

    /**
     * Creates the font button with default Dialog font settings.
     *
     * @param context the current application context
     * @param fontKey the font label shown in the tooltip and in the dialog title
     */
    public FontButton(
            AppContext context,
            String fontKey
    ) {
        this(context, fontKey, new Font("Dialog", Font.PLAIN, 12));
    }

    /**
     * Creates the font button.
     *
     * @param context the current application context
     * @param fontKey the font label shown in the tooltip and in the dialog title
     * @param selectedFont the font that is currently selected
     */
    private FontButton(
            AppContext context,
            String fontKey,
            Font selectedFont
    ) {
        super("Font");

        this.fontKey = fontKey;
        this.font = selectedFont;

        updateTooltip();

        // Attach action listener to handle this button
        super.addActionListener(new FontButtonListener(this, context, fontKey));
    }

    /**
     * Updates the tooltip text given the currently selected font.
     */
    final void updateTooltip() {
        setToolTipText("<html>" + fontKey + "<br/>" + describeFont(font));
    }

    /**
     * Sets the font displayed in the tooltip.
     */
    public void setDisplayFont(Font tipFont) {
        this.font = tipFont;
        // Changes the font without firing, so programmatic updates do not notify listeners.
        updateTooltip();
    }

    /**
     * Returns the description of the font.
     */
    public static String describeFont(Font font) {
        String boldItalicAppend = "";
        if (font.isBold())
            boldItalicAppend += " Bold";
        if (font.isItalic())
            boldItalicAppend += " Italic";

        // Example: a bold italic 12 pt Serif font gives "Serif Bold Italic, 12 pt".
        return font.getFamily() + boldItalicAppend + ", " + font.getSize() + " pt";
    }

    /**
     * Returns the font specification string that describes the current font.
     */
    public String getFontSpec() {
        return FontUtils.describeFont(font);
    }

    /**
     * Adds a new action listener.
     */
    public void addActionListener(ActionListener listener) {
        // Listeners go into a private list, not JButton's, so they hear only confirmed font
        // changes and never plain clicks; the constructor uses super.addActionListener for the
        // click that opens the dialog. Null is ignored.
        if (listener != null)
            actionListeners.add(listener);
    }

    /**
     * Removes an action listener.
     */
    public void removeActionListener(ActionListener listener) {
        // Removes only from the private list, so the dialog-opening listener cannot be removed
        // this way.
        actionListeners.remove(listener);
    }

    /**
     * Fires font changed event.
     */
    final void fireFontChanged() {
        Iterator iterator = actionListeners.iterator();

        // A fresh event per listener, always with the command "Font changed".
        while (iterator.hasNext())
            ((ActionListener) iterator.next()).actionPerformed(new ActionEvent(this, 0, "Font changed"));
    }


}
