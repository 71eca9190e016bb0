/*
 * Returns keyboard focus to the open style editor whenever a popup menu closes, so typing can
 * continue there. The visible and canceled callbacks do nothing.
 */
package dorvira;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

class PopupFocusListener implements PopupMenuListener {
    final ObjectPropertiesToolBar owner;
    
    PopupFocusListener(final ObjectPropertiesToolBar owner)  {
        this.owner = owner;
    }
    
    @Override
    public void popupMenuWillBecomeVisible(final PopupMenuEvent event)  {}

    @Override
    public void popupMenuWillBecomeInvisible(final PopupMenuEvent event) {
        if (owner.editedStyle != null)  owner.editedStyle.requestFocusInWindow();
    }

    @Override
    public void popupMenuCanceled(final PopupMenuEvent event) {}
}
