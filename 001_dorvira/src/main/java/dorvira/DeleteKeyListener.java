/*
 * Lets Delete or Backspace in the selected-columns table remove the highlighted entries, the same
 * as the Remove button.
 */
package dorvira;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class DeleteKeyListener extends KeyAdapter
{
    final AddDataDialog dialog;

    DeleteKeyListener(AddDataDialog dialog)
    {
        this.dialog = dialog;
    }

    public void keyPressed(KeyEvent ev)
    {
		if (ev.getKeyCode() == KeyEvent.VK_DELETE ||
		    ev.getKeyCode() == KeyEvent.VK_BACK_SPACE)
            dialog.removeSelectedColumns();
    }
}
