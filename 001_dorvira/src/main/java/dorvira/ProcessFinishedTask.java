/*
 * Task that wraps up a fit series run. It ends the app's task, selects the finished row, applies
 * the plot limits and stops the progress. It then sets the status label to the elapsed time, to an
 * abort notice, or to a red non-convergence message.
 */
package dorvira;

import java.awt.Color;

class ProcessFinishedTask implements Runnable
{
    final int fitIndex;
    final long startTime;
    final FitSeriesRunnable owner;

    ProcessFinishedTask(FitSeriesRunnable owner, int fitIndex, long startTime)
    {
        this.owner = owner;
        this.fitIndex = fitIndex;
        this.startTime = startTime;
    }

    public void run()
    {
        owner.panel.app.getListeners().endTask();

        owner.panel.selectRow(fitIndex);
        owner.panel.applyPlotLimits();
        owner.progress.setRunning(false);
        // The color is reset to black first, so a red error left by an earlier run does not carry
        // over.
        owner.panel.statusLabel.setForeground(Color.black);

        // Status 0 counts as success. A run that was not aborted and has no fit result leaves the
        // label text unchanged.
        if (!owner.progress.isAborted()
            && owner.progress.getFitResult() != null
            && owner.progress.getFitResult().getStatus() == 0)
        {
            // Elapsed milliseconds are divided by 1000.0 to get seconds, so 2500 ms shows as
            // "Processed in 2.5 sec."
            long time = System.currentTimeMillis();
            owner.panel.statusLabel.setText("Processed in " + (time - startTime) / 1000.0 + " sec.");
        }
        else if (owner.progress.isAborted())
        {
            owner.panel.statusLabel.setText("Aborted");
        }
        else if (owner.progress.getFitResult() != null)
        {
            owner.panel.statusLabel.setForeground(Color.red);
            owner.panel.statusLabel.setText("Fit has not converged, processing terminated.");
        }
    }

}
