/*
 * Keyboard shortcuts for the template list, checked on key release: Delete or Backspace deletes
 * the selection, F2 renames it, and F5 or R with Control or Meta reloads the list and restores the
 * remembered selection.
 */
package dorvira;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class TemplateListKeyHandler extends KeyAdapter
{
    final TemplatePanel panel;

    TemplateListKeyHandler(TemplatePanel panel)
    {
        this.panel = panel;
    }

    public void keyReleased( KeyEvent event )
    {
        if ((event.getKeyCode() == KeyEvent.VK_DELETE) || (event.getKeyCode() == KeyEvent.VK_BACK_SPACE))
            panel.deleteSelected();
        else if (event.getKeyCode() == KeyEvent.VK_F2)
            panel.renameSelected();
        else if ( (event.getKeyCode() == KeyEvent.VK_F5) || ((event.getKeyCode() == KeyEvent.VK_R) && (event.isControlDown() || event.isMetaDown())) )
            panel.reloadList(true);
    }
}
