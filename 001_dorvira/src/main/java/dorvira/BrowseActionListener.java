/*
 * Menu action that queues a BrowseFolderTask on the Swing event queue with invokeLater, so the
 * templates folder is opened only after this event handler has returned.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

class BrowseActionListener implements ActionListener
{
    final TemplatePanel panel;

    BrowseActionListener(TemplatePanel panel)
    {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e)
    {
        SwingUtilities.invokeLater( new BrowseFolderTask(this) );
    }
}
