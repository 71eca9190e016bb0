/*
 * Drives the fit progress dialog for one fit or a series of fits and reacts to the fitting
 * algorithm's events. It keeps its own copy of the dialog's FitProgressState, edits it from
 * reportProgress and the algorithm callbacks, and pushes a copy back through updateDialog; the
 * dialog's timer then draws it. onPlotSet installs each new algorithm on the event thread through
 * FitStartRunnable, and onClear reports the outcome through FitResultRunnable, which may call
 * undoFit to highlight a suspicious curve. Button clicks arrive as FitListener calls and end in
 * stopFit. undoFit returns false unless setParameterSet ran first, because that call takes the
 * snapshot of parameter values it compares against.
 */
package dorvira;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.SwingUtilities;

public final class CurveFitter implements PlotListener, FitListener {
   AppContext fitData;
   /**
    * Null until FitStartRunnable installs the algorithm of the current fit; stopFit checks for
    * null before using it.
    */
   FitAlgorithm fitAlgorithm = null;
   private FitPlot parameterSet;
   /**
    * Parameter values captured when the parameter set was assigned, indexed by position in
    * getParameters().
    */
   private double[] errorValues;
   /**
    * Selects the series layout of the dialog and, when true, keeps the dialog open after each fit
    * until setRunning(false) closes it.
    */
   boolean quiet;
   private boolean stopped = false;
   private long startTime;
   private int iterationCount;
   private double deviation;
   private FitProgressDialog progressDialog;
   /**
    * Working copy of the dialog state; edits stay invisible until updateDialog hands a copy to the
    * dialog.
    */
   FitProgressState progressState;

   public CurveFitter(AppContext context, FitPlot plot) {
      this(context, false);
      this.setParameterSet(plot);
   }

   public CurveFitter(AppContext context, boolean quiet) {
      this.fitData = context;
      this.quiet = quiet;
      this.progressDialog = new FitProgressDialog(context, quiet);
      this.progressDialog.addListener(this);
      this.progressState = this.progressDialog.getState();
      // Remaining-time estimates in reportProgress measure elapsed time from this moment.
      this.startTime = System.currentTimeMillis();
   }

   public void setParameterSet(FitPlot plot) {
      this.parameterSet = plot;
      this.buildErrorValues();
   }

   public void reportProgress(String seriesName, int index, int count) {
      long now = System.currentTimeMillis();
      String timeLeft = "";
      // The first series item gets no estimate, which also keeps the division by index from
      // dividing by zero.
      if(index > 0) {
         // Elapsed time is scaled by items left per item done: 30000 ms elapsed at index 3 of 10
         // gives 30000*7/3/1000 = 70 s, shown as ", 01:10 left".
         long secondsLeft = (now - this.startTime) * (long)(count - index) / (long)index / 1000L;
         int minutes = (int)(secondsLeft / 60L);
         timeLeft = String.format(", %02d:%02d left", new Object[]{Integer.valueOf(minutes), Integer.valueOf((int)(secondsLeft - (long)(minutes * 60)))});
      }

      this.progressState.setText(FitProgressDialog.SERIES_LABEL, "Fitting series" + timeLeft + " (" + (index + 1) + "/" + count + ")...");
      this.progressState.setText(FitProgressDialog.SERIES_TEXT, seriesName);
      // The series bar's maximum becomes count and its value the zero-based index, so it fills in
      // proportion to finished items.
      this.progressState.setInt(FitProgressDialog.SERIES_MAX, count);
      this.progressState.setInt(FitProgressDialog.SERIES_PERCENT, index);
      this.updateDialog();
   }

   final void updateDialog() {
      // The dialog stores its own copy, so any later edit to progressState needs another call
      // before it shows.
      this.progressDialog.setState(this.progressState);
   }

   public void showDialog() {
      this.progressDialog.setVisible(true);
   }

   public void setDialogVisible(boolean visible) {
      this.progressDialog.setVisible(visible);
   }

   public void closeDialog() {
      this.progressDialog.closeDialog();
   }

   @Override
   public void onChange() {
      // Caches the algorithm's counters so that refreshProgress can render them.
      this.iterationCount = this.fitAlgorithm.getIteration();
      this.deviation = this.fitAlgorithm.getDeviation();
      this.refreshProgress();
   }

   private void refreshProgress() {
      this.progressState.setFlag(FitProgressDialog.INDETERMINATE, false);
      // The count is shown two ahead: iteration 0 with a maximum of 200 gives (0+2)*100/200 = 1%.
      // The text is capped at the maximum; the percent is not, and the bar's model clamps values
      // above 100.
      this.progressState.setInt(FitProgressDialog.ITERATION_PERCENT, (this.iterationCount + 2) * 100 / FitAlgorithm.getMaxIterations());
      this.progressState.setText(FitProgressDialog.ITERATION_TEXT, "Iteration " + Math.min(this.iterationCount + 2, FitAlgorithm.getMaxIterations()) + " / " + FitAlgorithm.getMaxIterations());
      // Natural log of deviation over tolerance: a ratio of 1 gives 101 and a ratio of e^30 gives
      // -30*100/30+101 = 1, so the bar fills as the deviation falls toward the tolerance.
      double logRatio = Math.log(this.deviation / FitAlgorithm.getTolerance());
      this.progressState.setInt(FitProgressDialog.DEVIATION_PERCENT, (int)(-logRatio * 100.0D / 30.0D + 101.0D));
      // A zero or NaN deviation leaves the bar's text empty.
      if(this.deviation != 0.0D && !Double.isNaN(this.deviation)) {
         this.progressState.setText(FitProgressDialog.DEVIATION_TEXT, "Deviation decrement " + NumberFormats.getDefault().format(this.deviation));
      } else {
         this.progressState.setText(FitProgressDialog.DEVIATION_TEXT, "");
      }

      this.updateDialog();
   }

   @Override
   public void onRepaint() {
      // The status line switches to the standard-deviation message only when the status is 0.
      if(this.fitAlgorithm.getStatus() == 0) {
         this.refreshProgress();
         this.progressState.setText(FitProgressDialog.STATUS_TEXT, "Evaluating standard deviations...");
         this.updateDialog();
      }

   }

   @Override
   public void onClear() {
      // Shows the final counters, then runs FitResultRunnable on the event thread and waits for
      // it, including any message box it opens. Must be called off the event thread, where
      // invokeAndWait throws; interruption and failures are ignored.
      this.refreshProgress();

      try {
         SwingUtilities.invokeAndWait(new FitResultRunnable(this));
      } catch (InterruptedException | InvocationTargetException e) {
         ;
      }

   }

   private void buildErrorValues() {
      // Index i of the snapshot matches index i of getParameters() only as long as that list keeps
      // its order and size.
      ArrayList parameters = this.parameterSet.getParameters();
      this.errorValues = new double[parameters.size()];

      for(int i = 0; i < parameters.size(); ++i) {
         this.errorValues[i] = ((DataPoint)parameters.get(i)).getValue();
      }

   }

   final boolean undoFit() {
      // Any exception, such as a missing parameter set or a parameter with no bindings, makes this
      // return false.
      try {
         Curve suspicious = this.findFittedCurve();
         if(suspicious == null) {
            return false;
         } else {
            ArrayList curves = this.parameterSet.getFitCurves();
            Iterator iterator = curves.iterator();

            Curve curve;
            // Clears highlight and selection on every fit curve so that only the suspicious one
            // stands out.
            while(iterator.hasNext()) {
               curve = (Curve)iterator.next();
               curve.setHighlighted(false);
               curve.setSelected(false);
            }

            suspicious.setSelected(true);
            suspicious.setHighlighted(true);
            CurvePanel view = this.fitData.getOptions().findFrameFor(this.parameterSet);
            // Only a GraphWindow frame is repainted; with any other frame or none, true is still
            // returned.
            if(view != null && view instanceof GraphWindow) {
               ((GraphWindow)view).getPlotCanvas().refreshAll();
            }

            return true;
         }
      } catch (Exception e) {
         return false;
      }
   }

   private Curve findFittedCurve() {
      DataPoint parameter = this.findSuspiciousCurve();
      // The first binding's function identifies the curve; a parameter without bindings throws
      // here, and undoFit catches it.
      return parameter != null?this.parameterSet.findCurveFor(((ParameterBinding)parameter.getBindings().get(0)).getFunction()):null;
   }

   // A parameter whose magnitude moved by more than two orders from its initial value is treated as suspicious.
   private DataPoint findSuspiciousCurve() {
      ArrayList parameters = this.parameterSet.getParameters();

      for(int i = 0; i < parameters.size(); ++i) {
         // Example: a snapshot of 0.5 and a current value of 80 differ by |(-0.30) - 1.90| ≈ 2.2
         // orders, so this parameter is returned. A zero on one side gives an infinite difference
         // and is flagged; zeros on both sides give NaN and are not.
         if(Math.abs(Math.log10(Math.abs(this.errorValues[i])) - Math.log10(Math.abs(((DataPoint)parameters.get(i)).getValue()))) > 2.0D) {
            return (DataPoint)parameters.get(i);
         }
      }

      return null;
   }

   @Override
   public void onUpdate() {
   }

   /**
    * Reached from the Abort button via fireBreak; the algorithm is stopped, not cancelled.
    */
   @Override
   public void onAborted() {
      this.stopFit("Fitting aborted by user, wait", false);
   }

   /**
    * Reached from the Break Iterations button via fireUndo; this also stops the algorithm.
    */
   @Override
   public void onStopped() {
      this.stopFit("Fitting stopped by user, wait", false);
   }

   /**
    * Reached from the Undo Fit button via fireAbort; this is the only path that calls cancel on
    * the algorithm.
    */
   @Override
   public void onCancelled() {
      this.stopFit("Fitting cancelled by user, wait", true);
   }

   private void stopFit(String message, boolean cancel) {
      // Disables all three buttons so that no second request follows. If the fit has not started,
      // the algorithm is null and only the flag and the message change.
      this.stopped = true;
      this.progressState.setText(FitProgressDialog.STATUS_TEXT, message);
      this.updateDialog();
      this.progressDialog.setAbortEnabled(false);
      this.progressDialog.setBreakEnabled(false);
      this.progressDialog.setUndoEnabled(false);
      if(this.fitAlgorithm != null) {
         if(cancel) {
            this.fitAlgorithm.cancel();
         } else {
            this.fitAlgorithm.stop();
         }
      }

   }

   /**
    * Installs the new algorithm on the event thread and blocks until that is done, so later
    * callbacks see it; must be called off the event thread.
    */
   @Override
   public void onPlotSet(PlotData algorithm) {
      try {
         SwingUtilities.invokeAndWait(new FitStartRunnable(this, algorithm));
      } catch (InterruptedException | InvocationTargetException e) {
         ;
      }

   }

   public FitAlgorithm getFitAlgorithm() {
      return this.fitAlgorithm;
   }

   /**
    * Set by stopFit and never cleared, so it stays true for the rest of this fitter's life.
    */
   public boolean isStopped() {
      return this.stopped;
   }

   /** Whether the user stopped the fit or the series. */
   public boolean isAborted() {
      return this.stopped;
   }

   /** The algorithm of the last fit, with its status. */
   public FitAlgorithm getFitResult() {
      return this.fitAlgorithm;
   }

   /** The end of a fitting series run closes the progress dialog that stayed open between fits. */
   public void setRunning(boolean running) {
      if(!running) {
         this.closeDialog();
      }
   }
}
