/*
 * List selection listener that refreshes the panel's preview, loading the newly selected template,
 * on each valueChanged call.
 */
package dorvira;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionListener implements ListSelectionListener
{
    final TemplatePanel panel;

    SelectionListener(TemplatePanel panel)
    {
        this.panel = panel;
    }

    public void valueChanged(ListSelectionEvent e)
    {
        panel.updatePreview();
    }
}
