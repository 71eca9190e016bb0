/*
 * Reruns the plot's interval statistics whenever its curve list changes, except during the plot's
 * own notifications.
 */
package dorvira;

class FitPlotRecalcListener implements ChangeListener2 {
  final FitPlot plot;

  FitPlotRecalcListener(FitPlot plot) {
    this.plot = plot;
  }

  @Override
  public void onChange() {
    if (plot.notifying) return;

    plot.recomputeFit();
  }
}
