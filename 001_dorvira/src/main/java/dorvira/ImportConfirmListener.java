package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The Import (Batch Processing) button: imports with the current settings and closes the wizard. */
class ImportConfirmListener implements ActionListener
{
  final ImportWizard wizard;

  ImportConfirmListener(ImportWizard wizard)
  {
    this.wizard = wizard;
  }

  public void actionPerformed( ActionEvent event )
  {
    wizard.importAndClose();
  }
}
