/*
 * Context-menu action for replacing the selected template; it delegates to confirmOverwrite, which
 * asks before saving the current figure over that file.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OverwriteActionListener implements ActionListener
{
    final TemplatePanel panel;

    OverwriteActionListener(TemplatePanel panel)
    {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e)
    {
        panel.confirmOverwrite();
    }
}
