/*
 * Callbacks from Folder for each table or plot added, and for a removal together with its former
 * index.
 */
package dorvira;

public interface FolderListener
{
    public void onColumnAdded(Folder legend, Table column);
    public void onColumnInserted(Folder legend, int index, Table column);
    public void onItemAdded(Folder legend, FitPlot item);
    public void onItemInserted(Folder legend, int index, FitPlot item);
}
