package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyYLabelListener implements ActionListener {
  final GraphPropertiesDialog owner;

  ApplyYLabelListener(GraphPropertiesDialog dialog) {
    owner = dialog;
  }

  /**
   * Writes the Y field text to the sum curve's label through SetLabelCommand.
   */
  public void actionPerformed(ActionEvent event) {
    new SetLabelCommand(owner.plot.getSumCurve(), owner.yLabelField.getText()).execute();
  }
}
