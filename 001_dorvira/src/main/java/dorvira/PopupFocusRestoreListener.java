/*
 * Returns keyboard focus to the open style editor whenever a popup menu is about to close. Opening
 * and cancel events are ignored.
 */
package dorvira;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

// Returns focus to the text editor after a popup is closed
class PopupFocusRestoreListener implements PopupMenuListener {
    final ObjectPropertiesToolBar owner;
    
    PopupFocusRestoreListener(final ObjectPropertiesToolBar owner)  {
        this.owner = owner;
    }
    
    @Override
    public void popupMenuWillBecomeVisible(final PopupMenuEvent event)  {}

    @Override
    public void popupMenuWillBecomeInvisible(final PopupMenuEvent event) {
        // Does nothing when no editor is open; requestFocusInWindow only asks for focus within the
        // current window.
        if (owner.editedStyle != null)  owner.editedStyle.requestFocusInWindow();
    }

    @Override
    public void popupMenuCanceled(final PopupMenuEvent event) {}
}
