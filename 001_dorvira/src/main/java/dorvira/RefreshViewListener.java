/*
 * Redraws the wizard graph through updateGraph on any action event; the event is not inspected.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshViewListener implements ActionListener
{
  final ImportWizard wizard;

  RefreshViewListener(ImportWizard wizard) {
    this.wizard = wizard;
  }

  public void actionPerformed( ActionEvent event ) {
    wizard.updateGraph();
  }
}
