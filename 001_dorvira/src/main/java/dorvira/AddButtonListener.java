/*
 * Forwards clicks on the Add button to the dialog, which moves the highlighted rows into its X and
 * Y list.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddButtonListener implements ActionListener
{
    final AddDataDialog dialog;

    AddButtonListener(AddDataDialog dialog)
    {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent ev)
    {
        dialog.addSelectedColumns();
    }
}
