/*
 * Relays an action on the smoothing panel to its listeners, skipping it while the panel's updating
 * flag is set so that changes made then go unreported.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EvaluateDeviationListener implements ActionListener {
   final SmoothingParametersPanel owner;

   EvaluateDeviationListener(SmoothingParametersPanel owner) {
      this.owner = owner;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      if(!this.owner.updating) {
         this.owner.notifyListeners();
      }

   }
}
