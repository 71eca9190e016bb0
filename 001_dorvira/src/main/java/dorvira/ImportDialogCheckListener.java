package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Sorts the files again when another sort key is chosen, unless the code is refilling the choices. */
class ImportDialogCheckListener implements ActionListener
{
  final ImportWizard wizard;

  ImportDialogCheckListener(ImportWizard wizard)
  {
    this.wizard = wizard;
  }

  public void actionPerformed( ActionEvent event )
  {
    if ( !wizard.updatingSortOptions )
      wizard.sortFiles();
  }
}
