/*
 * Adds the chosen columns to the figure, then hides and disposes the dialog, which also saves its
 * window state.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddToFigureListener implements ActionListener
{
    final AddDataDialog dialog;

    AddToFigureListener(AddDataDialog dialog)
    {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent ev)
    {
        dialog.addToFigure();
        dialog.setVisible(false);
        dialog.dispose();
    }
}
