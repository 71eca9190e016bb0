/*
 * MenuBuilder backed by a JPopupMenu: adding items, adding separators and clearing are each passed
 * straight to the popup, so items keep their insertion order.
 */
package dorvira;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

final class PopupMenuBuilder extends MenuBuilder
{
    final JPopupMenu popupMenu;

    PopupMenuBuilder(JPopupMenu popupMenu)
    {
        this.popupMenu = popupMenu;
    }

    public void addItem(JComponent component)
    {
        popupMenu.add(component);
    }

    public void clear()
    {
        popupMenu.removeAll();
    }

    public void addSeparator()
    {
        popupMenu.addSeparator();
    }
}
