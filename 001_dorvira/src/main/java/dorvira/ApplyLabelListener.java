/*
 * When the x label field fires, sets the baseline curve's label to the field text through a
 * SetLabelCommand executed at once.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyLabelListener implements ActionListener {
  final GraphPropertiesDialog owner;

  ApplyLabelListener(GraphPropertiesDialog dialog) {
    owner = dialog;
  }

  public void actionPerformed(ActionEvent event) {
    new SetLabelCommand(owner.plot.getBaselineCurve(), owner.xLabelField.getText()).execute();
  }
}
