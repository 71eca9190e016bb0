/*
 * Gives keyboard focus back to the history list after an Up key step, run later on the event
 * thread.
 */
package dorvira;

class ListUpFocusRunnable implements Runnable {

    final ListKeyAdapter owner;

    ListUpFocusRunnable(ListKeyAdapter arg0) {
        owner = arg0;
    }

    @Override
    public void run() {
        owner.owner.historyList.requestFocus();
    }
}
