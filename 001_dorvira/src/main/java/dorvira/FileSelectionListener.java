package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Loads the file chosen in the file combo, unless the code is refilling the combo. */
class FileSelectionListener implements ActionListener
{
  final ImportWizard wizard;

  FileSelectionListener(ImportWizard wizard)
  {
    this.wizard = wizard;
  }

  public void actionPerformed( ActionEvent event )
  {
    if ( wizard.updatingFileList )
      return;
    wizard.loadSelectedFile();
    wizard.updateDataTable();
    wizard.updateGraph();
  }
}
