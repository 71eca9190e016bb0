package dorvira;

/**
 * Reports progress for a row and hands its fit plot to the fitter.
 */
class FitCurveTask implements Runnable {

    final int row;
    final FitSeriesRunnable parent;

    FitCurveTask(FitSeriesRunnable parent, int row) {
        this.parent = parent;
        this.row = row;
    }

    @Override
    public void run() {
        // Reports the row index against the entry count, e.g. row 3 of 10, then points the fitter
        // at that row's plot.
        parent.progress.reportProgress(parent.panel.series.getEntry(row).getTitle(), row, parent.panel.series.getEntryCount());
        parent.progress.setParameterSet(parent.panel.series.getEntry(row).getData());
    }
}
