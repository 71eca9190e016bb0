package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Reverses the files order (sorts them again) when the check box changes. */
class ImportRefreshListener implements ActionListener
{
  final ImportWizard wizard;

  ImportRefreshListener(ImportWizard wizard)
  {
    this.wizard = wizard;
  }

  public void actionPerformed( ActionEvent event )
  {
    wizard.sortFiles();
  }
}
