/*
 * Refreshes the wizard preview on any action event; the event itself is not inspected.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RecalcListener implements ActionListener
{
  final ImportWizard wizard;

  RecalcListener(ImportWizard wizard) {
    this.wizard = wizard;
  }

  public void actionPerformed( ActionEvent event ) {
    wizard.refreshPreview();
  }
}
