/*
 * Updates which file-name fields are enabled, then refreshes the wizard preview, in that order, on
 * each action event.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DoRefreshListener implements ActionListener
{
  final ImportWizard wizard;

  DoRefreshListener(ImportWizard wizard) {
    this.wizard = wizard;
  }

  public void actionPerformed( ActionEvent event ) {
    wizard.updateFileNameFieldsEnabled();
    wizard.refreshPreview();
  }
}
