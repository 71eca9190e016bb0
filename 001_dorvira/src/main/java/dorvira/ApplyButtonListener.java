/*
 * Click handler for the Apply Template button; it forwards to the panel's applyToFigure, which
 * does nothing when no template is loaded.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyButtonListener implements ActionListener
{
    final TemplatePanel panel;

    ApplyButtonListener(TemplatePanel panel)
    {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e)
    {
        panel.applyToFigure();
    }
}
