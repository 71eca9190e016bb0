/*
 * Forwards any action event to the settings dialog's apply method; the event itself is not
 * inspected.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyDialogListener implements ActionListener
{
  final GraphSettingsDialog dialog;

  ApplyDialogListener(GraphSettingsDialog dialog)
  {
    this.dialog = dialog;
  }

  public void actionPerformed( ActionEvent event )
  {
    dialog.apply();
  }
}
