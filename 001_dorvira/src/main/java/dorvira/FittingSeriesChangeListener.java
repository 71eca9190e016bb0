package dorvira;

/*
 * Listener class that refreshes the dialog's undo/redo buttons after an undo or redo change.
 */
class FittingSeriesChangeListener implements DocumentObserver {
    final FittingSeriesDialog dialog;

    FittingSeriesChangeListener(FittingSeriesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onHistoryChanged() {
        refresh();
    }

    @Override
    public void onCurrentIndexChanged() {
        refresh();
    }

    /**
     * Other changes do not alter the undo or redo state shown on the buttons, so they are ignored.
     */
    @Override
    public void onStateChanged() {
    }

    /**
     * Also refreshes Previous and Next, since updateButtons sets all four buttons.
     */
    private void refresh() {
        dialog.updateButtons();
    }
}
