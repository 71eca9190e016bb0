/*
 * Turns auto-update back on for the task model of the owning FitThread.
 */
package dorvira;

class FitStartTask implements Runnable {

    final FitThread owner;

    FitStartTask(FitThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.task.setAutoUpdate(true);
    }
}
