/*
 * Context-menu action that hands off to deleteSelected, which asks for confirmation before
 * removing the selected template files.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeleteActionListener implements ActionListener
{
    final TemplatePanel panel;

    DeleteActionListener(TemplatePanel panel)
    {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e)
    {
        panel.deleteSelected();
    }
}
