/*
 * Lets updates resume on the owner's tab, which must be a GraphWindow, and then refreshes its
 * display.
 */
package dorvira;

class ResultDisplayTask implements Runnable {

    final FitThread owner;

    ResultDisplayTask(FitThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ((GraphWindow) owner.tab).setUpdatesSuspended(false);
        ((GraphWindow) owner.tab).refreshDisplay();
    }
}
