/*
 * Forwards every action event from the algorithm option buttons to the owning panel's
 * notifyListeners, adding no logic of its own.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AlgorithmOptionListener implements ActionListener {
  final AlgorithmOptionPanel owner;

  AlgorithmOptionListener(AlgorithmOptionPanel owner) {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    owner.notifyListeners();
  }
}
