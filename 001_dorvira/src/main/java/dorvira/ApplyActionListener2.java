/*
 * Context-menu action that asks the template panel to apply its currently loaded template to the
 * figure.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyActionListener2 implements ActionListener
{
    final TemplatePanel panel;

    ApplyActionListener2(TemplatePanel panel)
    {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e)
    {
        panel.applyToFigure();
    }
}
