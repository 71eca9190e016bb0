/*
 * Runnable that calls refresh on the panel held by the given FitSeriesRunnable when run.
 */
package dorvira;

class DeferredRefreshTask implements Runnable
{
  final FitSeriesRunnable fitSeries;

  DeferredRefreshTask(FitSeriesRunnable fitSeries)
  {
    this.fitSeries = fitSeries;
  }

  public void run()
  {
    fitSeries.panel.refresh();
  }
}
