/*
 * Leaves the import wizard without importing, by calling closeWithoutImport on any action event.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseFrameListener implements ActionListener
{
  final ImportWizard wizard;

  CloseFrameListener(ImportWizard wizard) {
    this.wizard = wizard;
  }

  public void actionPerformed( ActionEvent event ) {
    wizard.closeWithoutImport();
  }
}
