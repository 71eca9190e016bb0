/*
 * On action, re-initializes the smoothing panel and refreshes which order controls are visible,
 * then notifies listeners unless the panel's updating flag is set.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FitStartListener implements ActionListener {
   final SmoothingParametersPanel owner;

   FitStartListener(SmoothingParametersPanel owner) {
      this.owner = owner;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      this.owner.onInit();
      this.owner.updateOrderVisibility();
      if(!this.owner.updating) {
         this.owner.notifyListeners();
      }

   }
}
