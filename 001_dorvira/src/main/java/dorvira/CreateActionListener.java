/*
 * Button action that starts the panel's createTemplate flow: prompt for a name, confirm any
 * overwrite, then save the figure.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CreateActionListener implements ActionListener
{
    final TemplatePanel panel;

    CreateActionListener(TemplatePanel panel)
    {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e)
    {
        panel.createTemplate();
    }
}
