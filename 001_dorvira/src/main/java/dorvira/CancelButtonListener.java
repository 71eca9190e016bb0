/*
 * Closes the dialog without adding anything; dispose still stores the window's position and size
 * for next time.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelButtonListener implements ActionListener
{
    final AddDataDialog dialog;

    CancelButtonListener(AddDataDialog dialog)
    {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent ev)
    {
        dialog.setVisible(false);
        dialog.dispose();
    }
}
