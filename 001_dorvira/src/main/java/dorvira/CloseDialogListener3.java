/*
 * Hides the settings dialog and then disposes it on any action event.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseDialogListener3 implements ActionListener
{
  final GraphSettingsDialog dialog;

  CloseDialogListener3(GraphSettingsDialog dialog)
  {
    this.dialog = dialog;
  }

  public void actionPerformed( ActionEvent event )
  {
    dialog.setVisible( false );
    dialog.dispose();
  }
}
