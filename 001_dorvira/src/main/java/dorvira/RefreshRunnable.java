/*
 * Calls the dialog's refresh; scheduleRefresh queues it so it runs on the event thread.
 */
package dorvira;

class RefreshRunnable implements Runnable {

    final PlotDimensionsDialog owner;

    RefreshRunnable(PlotDimensionsDialog arg0) {
        owner = arg0;
    }

    @Override
    public void run() {
        owner.refresh();
    }
}
