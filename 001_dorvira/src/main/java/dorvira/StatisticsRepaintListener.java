/*
 * Repaints the statistics table when number formats are refreshed, but only while the dialog is
 * visible.
 */
package dorvira;

class StatisticsRepaintListener implements Refreshable2 {
    final StatisticsDialog owner;

    StatisticsRepaintListener(StatisticsDialog owner) {
        this.owner = owner;
    }

    @Override
    public void refresh() {
        if (owner.isVisible()) {
            owner.statsTable.repaint();
        }
    }
}
