/*
 * MenuBuilder backed by a JMenu: each operation is passed straight to the menu, so items appear in
 * the order they were added.
 */
package dorvira;

import javax.swing.JComponent;
import javax.swing.JMenu;

final class JMenuBuilder extends MenuBuilder
{
    final JMenu menu;

    JMenuBuilder(JMenu menu)
    {
        this.menu = menu;
    }

    public void addItem(JComponent component)
    {
        menu.add(component);
    }

    public void clear()
    {
        menu.removeAll();
    }

    public void addSeparator()
    {
        menu.addSeparator();
    }
}
