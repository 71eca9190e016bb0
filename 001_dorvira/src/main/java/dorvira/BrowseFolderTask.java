/*
 * Runnable that asks BrowserLauncher to open whatever folder TemplateManager reports as the
 * templates folder at the moment the task runs.
 */
package dorvira;

class BrowseFolderTask implements Runnable
{
    final BrowseActionListener listener;

    BrowseFolderTask(BrowseActionListener listener)
    {
        this.listener = listener;
    }

    public void run()
    {
        BrowserLauncher.openFolder(TemplateManager.getInstance().getTemplatesFolder() );
    }
}
