/*
 * Resets the wizard's automatic delimiter, then hands the same event to the wizard's own
 * actionPerformed, in that order.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReloadAndForwardListener implements ActionListener
{
  final ImportWizard wizard;

  ReloadAndForwardListener(ImportWizard wizard) {
    this.wizard = wizard;
  }

  public void actionPerformed( ActionEvent event )
  {
    wizard.resetAutoDelimiter();
    wizard.actionPerformed(event);
  }
}
