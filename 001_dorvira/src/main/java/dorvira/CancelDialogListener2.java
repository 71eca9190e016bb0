/*
 * Forwards any action event to the settings dialog's cancel method; the event itself is not
 * inspected.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelDialogListener2 implements ActionListener
{
  final GraphSettingsDialog dialog;

  CancelDialogListener2(GraphSettingsDialog dialog)
  {
    this.dialog = dialog;
  }

  public void actionPerformed( ActionEvent event )
  {
    dialog.cancel();
  }
}
