package dorvira;

/**
 * A change or a reset refreshes the owner's saved state; close does nothing.
 */
class SimpleStateListener implements DocumentObserver {

    final MainWindow2 owner;

    SimpleStateListener(MainWindow2 owner) {
        this.owner = owner;
    }

    public void onChange() {
        owner.updateSavedState();
    }

    public void onReset() {
        owner.updateSavedState();
    }

    public void onClose() {
    }
}
