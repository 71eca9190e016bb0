/*
 * Called by FitProgressDialog's 50 ms timer on the event thread to copy the latest progress state
 * into the widgets.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshTimerListener implements ActionListener {
   final FitProgressDialog dialog;

   RefreshTimerListener(FitProgressDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      this.dialog.refreshView();
   }
}
