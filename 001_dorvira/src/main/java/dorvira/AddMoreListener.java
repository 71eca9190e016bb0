/*
 * Adds the current choice to the figure, then clears it so the dialog stays open for another set.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddMoreListener implements ActionListener
{
    final AddDataDialog dialog;

    AddMoreListener(AddDataDialog dialog)
    {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent ev)
    {
        dialog.addToFigure();
        dialog.clearSelection();
    }
}
