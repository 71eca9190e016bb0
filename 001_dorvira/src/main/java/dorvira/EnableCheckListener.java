/*
 * Enables the wizard's import button only while the template panel has a selected table, then
 * refreshes the preview.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EnableCheckListener implements ActionListener
{
  final ImportWizard wizard;

  EnableCheckListener(ImportWizard wizard) {
    this.wizard = wizard;
  }

  public void actionPerformed( ActionEvent event ) {
    boolean flag = wizard.templatePanel.getSelectedTable() != null;
    wizard.importButton.setEnabled( flag );
    wizard.refreshPreview();
  }
}
