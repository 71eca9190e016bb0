/*
 * Forwards every action from the FFT option controls to the owning panel's notifyListeners.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FftOptionListener implements ActionListener {
  final FftOptionPanel owner;

  FftOptionListener(FftOptionPanel owner) {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    owner.notifyListeners();
  }
}
