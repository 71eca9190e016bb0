/*
 * Runnable that, when run, shows an "Opening windows..." status on the plot panel of the owner's
 * workspace.
 */
package dorvira;

class ChartRefreshTask implements Runnable
{
    final ProjectFileIO owner;
    
    ChartRefreshTask(ProjectFileIO owner)
    {
        this.owner = owner;
    }

    @Override
    public void run() 
    { 
        owner.workspace.getPlotPanel().showStatus("Opening windows...");
    };
}
