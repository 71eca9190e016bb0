/*
 * Opens the import dialog in the wizard's batch mode. On confirmation it replaces the wizard's
 * source files, rebuilds the file list, loads the selected file and refreshes the data table and
 * graph. The cursor is reset to the default whether or not the user confirms.
 */
package dorvira;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ImportFileListener implements ActionListener
{
  final AppContext project;
  final ImportWizard wizard;

  ImportFileListener(ImportWizard wizard, AppContext project)
  {
    this.wizard = wizard;
    this.project = project;
  }

  public void actionPerformed( ActionEvent event )
  {
    wizard.setCursor( Cursor.getPredefinedCursor( 3 ) );
    ImportDialog importDialog = new ImportDialog(project.getFrame(), wizard.batchMode );
    if ( importDialog.isConfirmed() ) {
      wizard.charsetDetected = false;
      // The dialog's selection passes through sortFilesLessFirst before rebuildFileList, so the
      // list shows that order.
      wizard.sourceFiles = ImportWizard.sortFilesLessFirst(importDialog.getSelectedFiles());
      wizard.rebuildFileList();
      wizard.loadSelectedFile();
      wizard.updateDataTable();
      wizard.updateGraph();
    }
    wizard.setCursor( Cursor.getDefaultCursor() );
  }
}
