/*
 * Context-menu action that starts renameSelected, which prompts for a new name and renames the
 * selected template file.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RenameActionListener implements ActionListener
{
    final TemplatePanel panel;

    RenameActionListener(TemplatePanel panel)
    {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e)
    {
        panel.renameSelected();
    }
}
