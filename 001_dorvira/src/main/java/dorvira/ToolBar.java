/*
 * Toolbar whose separators are VerticalSeparatorLine components instead of the default ones.
 */
package dorvira;

import javax.swing.JToolBar;

public class ToolBar extends JToolBar
{
    public ToolBar()
    {
        super();
    }

    public void addSeparator()
    {
        add(new VerticalSeparatorLine());
    }
}
