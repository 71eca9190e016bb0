/*
 * Plot listener for a fit thread. On a change it passes the thread's task to its owner's updateUI;
 * it ignores every other event.
 */
package dorvira;

class FitStateListener implements PlotListener {

    final FitThread owner;

    FitStateListener(FitThread owner) {
        this.owner = owner;
    }

    @Override
    public void onChange() {
        owner.owner.updateUI(owner.task);
    }

    @Override
    public void onRepaint() { }

    @Override
    public void onPlotSet(PlotData result) { }

    @Override
    public void onClear() { }

    @Override
    public void onUpdate() { }
}
