/*
 * Gives keyboard focus back to the history list after a Down key step, run later on the event
 * thread.
 */
package dorvira;

class ListDownFocusRunnable implements Runnable {

    final ListKeyAdapter owner;

    ListDownFocusRunnable(ListKeyAdapter arg0) {
        owner = arg0;
    }

    @Override
    public void run() {
        owner.owner.historyList.requestFocus();
    }
}
