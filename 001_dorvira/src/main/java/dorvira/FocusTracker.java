/*
 * Records the Swing component that last held permanent keyboard focus and routes action events to
 * the matching action in that component's ActionMap. The single shared instance registers with the
 * current KeyboardFocusManager when it is created, so focus is tracked only after getInstance is
 * first called. propertyChange keeps focusOwner current, and actionPerformed uses the event's
 * action command as the ActionMap key.
 */
package dorvira;

import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public final class FocusTracker
        implements ActionListener, PropertyChangeListener {

    private static FocusTracker instance = null;
    private JComponent focusOwner = null;
    private JComponent previousFocusOwner = null;

    public static FocusTracker getInstance() {
        if (instance == null) {
            instance = new FocusTracker();
        }
        return instance;
    }

    private FocusTracker() {
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener("permanentFocusOwner", this);
    }

    @Override
    public void propertyChange(PropertyChangeEvent pce) {
        this.previousFocusOwner = this.focusOwner;
        Object nv = pce.getNewValue();
        if (nv instanceof JComponent) {
            // Ignore menus - these are not real focus owner
            if (!((nv instanceof JMenuBar) || (nv instanceof JMenu) || (nv instanceof JMenuItem))) {
                this.focusOwner = (JComponent) nv;
            }
        } else {
            // A new owner that is null or not a JComponent clears the target, and later actions
            // are dropped until focus moves again.
            this.focusOwner = null;
        }
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        if (this.focusOwner == null) {
            return;
        }
        String actionID = ae.getActionCommand();
        Action act = this.focusOwner.getActionMap().get(actionID);
        if (act != null) {
            // The forwarded event has the focus owner as its source and a null action command.
            act.actionPerformed(new ActionEvent(focusOwner, ActionEvent.ACTION_PERFORMED, null));
        }
    }

    public JComponent getFocusOwner() {
        return this.focusOwner;
    }

}
