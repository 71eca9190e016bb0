/*
 * Forwards a change event from the smoothing panel to its listeners unless the panel's updating
 * flag is set, so that changes made then are not reported.
 */
package dorvira;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class StateChangeEvaluator implements ChangeListener {
   final SmoothingParametersPanel owner;

   StateChangeEvaluator(SmoothingParametersPanel owner) {
      this.owner = owner;
   }

   @Override
   public void stateChanged(ChangeEvent event) {
      if(!this.owner.updating) {
         this.owner.notifyListeners();
      }

   }
}
