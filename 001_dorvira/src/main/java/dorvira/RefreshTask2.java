/*
 * On a model change calls syncCurveSelection and then onCurveSelectionChanged on the panel,
 * skipped while the panel's suppressFlag is set.
 */
package dorvira;

class RefreshTask2 extends ListenerAdapter {
    final FitCurvePanel panel;
    
    RefreshTask2(FitCurvePanel panel) {
        this.panel = panel;
    }

    @Override
    public void modelChanged() {
        if (!panel.suppressFlag) {
            panel.syncCurveSelection();
            panel.onCurveSelectionChanged();
        }
    }
}
