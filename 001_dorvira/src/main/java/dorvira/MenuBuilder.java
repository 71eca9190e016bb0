/*
 * Abstract menu-filling API whose static factories wrap either a JMenu or a JPopupMenu, so callers
 * fill both kinds of menu through the same three operations.
 */
package dorvira;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

public abstract class MenuBuilder
{
    public abstract void addItem(JComponent component);
    public abstract void clear();
    public abstract void addSeparator();

    public static MenuBuilder createMenuBuilder(JMenu menu)
    {
        return new JMenuBuilder(menu);
    }

    public static MenuBuilder createPopupBuilder(JPopupMenu popupMenu)
    {
        return new PopupMenuBuilder(popupMenu);
    }
}
