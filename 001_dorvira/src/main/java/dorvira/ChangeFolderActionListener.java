/*
 * Menu action that lets TemplateManager change the templates folder, passing it the panel's
 * AppContext held in the field named frame.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ChangeFolderActionListener implements ActionListener
{
    final TemplatePanel panel;

    ChangeFolderActionListener(TemplatePanel panel)
    {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e)
    {
        TemplateManager.changeTemplatesFolder(panel.frame);
    }
}
