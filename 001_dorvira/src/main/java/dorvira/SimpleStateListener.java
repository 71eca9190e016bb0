/*
 * Document observer that refreshes the owner's saved state on every history, current-index or
 * state change, handling all three events the same way.
 */
package dorvira;

class SimpleStateListener implements DocumentObserver {

    final MainWindow2 owner;

    SimpleStateListener(MainWindow2 owner) {
        this.owner = owner;
    }

    public void onHistoryChanged() {
        owner.updateSavedState();
    }

    public void onCurrentIndexChanged() {
        owner.updateSavedState();
    }

    public void onStateChanged() {
        owner.updateSavedState();
    }
}
