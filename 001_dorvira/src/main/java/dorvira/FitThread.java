/*
 * Runs one curve fit on its own thread over the plot's baseline data. It keeps only finite points
 * whose x lies in the fit intervals, and weights them by 1/error² only if every kept y error is
 * usable. It then drives a Fitter over the model. Event-thread work is passed through
 * invokeAndWait and invokeLater tasks, and the fit report is stored on the owning plot only when
 * the fitter ends with status 0 or 5.
 */
package dorvira;

import java.lang.reflect.InvocationTargetException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

class FitThread extends Thread {
  final WindowView tab;
  final CurveList curves;
  final SumModel task;
  final PlotListener callback;
  final FitPlot fitPlot;
  final FitPlot owner;

  FitThread(FitPlot owner, WindowView tab,
            CurveList curves, SumModel model,
            PlotListener callback, FitPlot fitPlot) {
    super();
    this.owner = owner;
    this.tab = tab;
    this.curves = curves;
    this.task = model;
    this.callback = callback;
    this.fitPlot = fitPlot;
  }

  @Override
  public void run() {
    // The window may be null; then updates are not suspended and no result display task is queued
    // at the end.
    if (tab != null) {
      ((GraphWindow) tab).setUpdatesSuspended(true);
    }

    DataColumn xColumn = owner.baselineData.getXData();
    DataColumn yColumn = owner.baselineData.getYData();

    // A first pass counts the kept points so the arrays can be sized exactly. The second pass must
    // use the same filter, or the index would overrun or leave trailing zeros. Example: x = 1, 2,
    // NaN, 4 with interval [0, 3] gives 2 points.
    int pointCount = 0;
    double x, y;

    // count number of good entries in range
    for (int i = 0; i < xColumn.size(); i++) {
      x = xColumn.getNumber(i);
      y = yColumn.getNumber(i);
      if (Double.isNaN(x) || Double.isInfinite(x) || Double.isNaN(y) || Double.isInfinite(y)) {
        // do nothing
      } else if (!curves.contains(x)) {
        // do nothing
      } else {
        pointCount++;
      }
    }

    // declare good arrays
    double[] xData = new double[pointCount];
    double[] yData = new double[pointCount];
    double[] errors = new double[pointCount];

    int index = 0;
    for (int i = 0; i < xColumn.size(); i++) {
      x = xColumn.getNumber(i);
      y = yColumn.getNumber(i);
      // ignore bad entries
      if (Double.isNaN(x) || Double.isInfinite(x) || Double.isNaN(y) || Double.isInfinite(y)) {
      } else if (!curves.contains(x)) {
      } else {
        xData[index] = xColumn.getNumber(i);
        yData[index] = yColumn.getNumber(i);
        // The error stored for a point is its y-plus error at the table
        // row.
        errors[index] = owner.baselineData.getYPlusErrorAt(i);
        index++;
      }
    }


    // populate weights data if needed
    boolean fittingWeighted = owner.baselineData.hasYError();
    double[] weights = new double[errors.length];
    if (fittingWeighted) {
      double sum = 0;
      double val;
      String errorMsg = "";
      for (int i = 0; i < errors.length; i++) {
        val = errors[i];
        if (Double.isNaN(val)) {
          errorMsg = "Empty cell (NaN) found at row " + (i + 1);
          fittingWeighted = false;
          break;
        }
        if (Double.isInfinite(val)) {
          errorMsg = "Infinite error found at row " + (i + 1);
          fittingWeighted = false;
          break;
        }
        if (val == 0) {
          errorMsg = "Zero error found at row " + (i + 1);
          fittingWeighted = false;
          break;
        }
        if (val <= 0) {
          errorMsg = "Negative error found at row " + (i + 1) + ": " + NumberFormats.get().format(val);
          fittingWeighted = false;
          break;
        }
        val = 1 / (val * val);
        weights[i] = val;
        sum += val;
      }
      if (!fittingWeighted) {
        final String errorMessage = errorMsg;
        try {
          SwingUtilities.invokeLater(new WeightingWarningTask(this, errorMessage));
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    Fitter fitter;
    if (fittingWeighted) {
      fitter = new Fitter(task, xData, yData, weights);
    } else {
      fitter = new Fitter(task, xData, yData);
    }

    // The callback receives the fitter before it runs.
    callback.onPlotSet(fitter);
    fitter.addListener(new FitStateListener(this));

    CurveFitAction fitAction = new CurveFitAction(owner.application, task, fitPlot);
    // Restarts the throttle in FitPlot.updateUI, which refreshes only after 500 ms plus four times
    // the last refresh duration.
    owner.lastUpdateTime = System.currentTimeMillis();
    owner.lastUpdateDuration = 0;
    fitter.execute();
    try {
      javax.swing.SwingUtilities.invokeAndWait(new CallbackTask(this, fitAction));
    } catch (InterruptedException e) {
      Logger.getLogger(FitPlot.class.getName()).log(Level.SEVERE, null, e);
    } catch (InvocationTargetException e) {
      Logger.getLogger(FitPlot.class.getName()).log(Level.SEVERE, null, e);
    }
    // On other statuses, or if building the report throws, the model values and fitResult are left
    // unchanged.
    if (fitter.getStatus() == 0 || fitter.getStatus() == 5) {
      callback.onUpdate();
      Object error = null;
      {
        try {
          Matrix result = fitter.getResult();

          task.setValues(Fitter.toValues(result));
          {
            owner.fitResult = new FitReport(owner, xData.length, curves, fittingWeighted, task, fitter, result);
          }
        } catch (RuntimeException e) {
          e.printStackTrace();
        }
      }

    }
    // finish runs whatever the status.
    fitter.finish();

    try {
      SwingUtilities.invokeAndWait(new FitStartTask(this));
    } catch (InterruptedException e1) {
      e1.printStackTrace();
    } catch (InvocationTargetException e1) {
      e1.printStackTrace();
    }
    callback.onClear();

    if (tab != null) {
      SwingUtilities.invokeLater(new ResultDisplayTask(this));
    }
  }
}
