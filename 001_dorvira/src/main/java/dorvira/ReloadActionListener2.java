/*
 * Menu action that reloads the template list by having TemplateManager fire its templates-changed
 * notification, rather than calling the panel directly.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReloadActionListener2 implements ActionListener
{
    final TemplatePanel panel;

    ReloadActionListener2(TemplatePanel panel)
    {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e)
    {
        TemplateManager.getInstance().fireTemplatesChanged();
    }
}
