/*
 * Runnable that only calls perform() on its CurveFitAction; the FitThread owner is stored but not
 * read here.
 */
package dorvira;

class CallbackTask implements Runnable {

    final CurveFitAction callback;
    final FitThread owner;

    CallbackTask(FitThread owner, CurveFitAction callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.perform();
    }
}
