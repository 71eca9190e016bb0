/*
 * Removes the entries highlighted in the selected-columns table from the dialog's X and Y list.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RemoveButtonListener implements ActionListener
{
    final AddDataDialog dialog;

    RemoveButtonListener(AddDataDialog dialog)
    {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent ev)
    {
        dialog.removeSelectedColumns();
    }
}
