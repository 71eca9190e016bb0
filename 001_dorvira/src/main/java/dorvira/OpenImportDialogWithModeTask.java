package dorvira;

/**
 * Asks for the files, then opens the import wizard on them, for a plain import or for batch
 * processing. Cancelling the file choice opens nothing.
 */
class OpenImportDialogWithModeTask implements Runnable
{
  final AppContext appContext;
  final boolean batchMode;
  final Folder folder;

  OpenImportDialogWithModeTask(AppContext appContext, boolean batchMode, Folder folder)
  {
    this.appContext = appContext;
    this.batchMode = batchMode;
    this.folder = folder;
  }

  public void run()
  {
    ImportDialog importDialog = new ImportDialog( appContext.getFrame(), batchMode );
    if ( !importDialog.isConfirmed() )
      return;
    if ( batchMode )
      new ImportWizard( appContext, importDialog.getSelectedFiles(), folder, true ).setVisible( true );
    else
      ImportWizard.showOrAddFiles( appContext, importDialog.getSelectedFiles(), folder );
  }
}
