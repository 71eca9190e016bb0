/*
 * Makes the Escape key close a dialog: installEscapeClose passes the dialog's root pane to
 * bindEscape, which maps Escape to a CloseDialogAction.
 */
package dorvira;

import java.awt.Window;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

public class DialogEscapeBinder {
    public static void installEscapeClose(JDialog dialog) {
        bindEscape(dialog, dialog.getRootPane());
    }

    public static void bindEscape(Window dialog, JRootPane rootPane) {
        // WHEN_IN_FOCUSED_WINDOW makes Escape work whichever component inside the window has
        // focus.
        InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        ActionMap actionMap = rootPane.getActionMap();
        AbstractAction escapeActionKey = new CloseDialogAction("Close Dialog", dialog);
        // The action's name is the key linking the input map entry to the action map entry, so
        // both maps must use the same value.
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), escapeActionKey.getValue(Action.NAME));
        actionMap.put(escapeActionKey.getValue(Action.NAME), escapeActionKey);
    }
}
