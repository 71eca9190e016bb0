/*
 * Forwards a click on the dialog's Abort button to FitProgressDialog.fireBreak, which calls
 * onAborted on each registered FitListener.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AbortButtonListener implements ActionListener {
   final FitProgressDialog dialog;

   AbortButtonListener(FitProgressDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      this.dialog.fireBreak();
   }
}
