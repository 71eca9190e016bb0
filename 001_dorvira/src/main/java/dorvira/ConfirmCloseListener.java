/*
 * Closes and disposes the settings dialog only if isConfirmed returns true. It switches the dialog
 * cursor during the check and sets predefined cursor 0, the default type, afterward either way.
 */
package dorvira;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConfirmCloseListener implements ActionListener
{
  final GraphSettingsDialog dialog;

  ConfirmCloseListener(GraphSettingsDialog dialog)
  {
    this.dialog = dialog;
  }

  public void actionPerformed( ActionEvent event )
  {
    dialog.setCursor( Cursor.getPredefinedCursor( 3 ) );
    if ( dialog.isConfirmed() ) {
      dialog.setVisible( false );
      dialog.dispose();
    }
    dialog.setCursor( Cursor.getPredefinedCursor( 0 ) );
  }
}
