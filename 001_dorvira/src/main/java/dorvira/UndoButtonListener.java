/*
 * Forwards a click on the Undo Fit button to fireAbort, which calls onCancelled on each registered
 * FitListener.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UndoButtonListener implements ActionListener {
   final FitProgressDialog dialog;

   UndoButtonListener(FitProgressDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      this.dialog.fireAbort();
   }
}
