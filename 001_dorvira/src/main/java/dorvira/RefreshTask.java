/*
 * Runnable queued by scheduleRefresh; it rebuilds the rows before the title, because the title
 * reads the rebuilt entry count.
 */
package dorvira;

class RefreshTask implements Runnable {
    final StatisticsDialog owner;

    RefreshTask(StatisticsDialog owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.rebuildRows();
        owner.updateTitle();
    }
}
