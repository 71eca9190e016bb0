package dorvira;

/** Opens the import wizard on the clipboard's text (Import from Clipboard). */
class OpenImportDialogTask implements Runnable
{
  final AppContext appContext;
  final Folder folder;

  OpenImportDialogTask(AppContext appContext, Folder folder)
  {
    this.appContext = appContext;
    this.folder = folder;
  }

  public void run()
  {
    ImportWizard.showOrAddFiles( appContext, null, folder );
  }
}
