/*
 * Forwards a click on the dialog's Break Iterations button to fireUndo, which calls onStopped on
 * each registered FitListener.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BreakButtonListener implements ActionListener {
   final FitProgressDialog dialog;

   BreakButtonListener(FitProgressDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      this.dialog.fireUndo();
   }
}
