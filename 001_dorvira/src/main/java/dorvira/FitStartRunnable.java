/*
 * Runs on the event thread from CurveFitter.onPlotSet to make a new algorithm the fitter's current
 * one and reset the progress text.
 */
package dorvira;

class FitStartRunnable implements Runnable {
   final FitAlgorithm algorithm;
   final CurveFitter fitter;

   FitStartRunnable(CurveFitter fitter, FitAlgorithm algorithm) {
      this.fitter = fitter;
      this.algorithm = algorithm;
   }

   @Override
   public void run() {
      // Detaching from the previous algorithm keeps its events from reaching the fitter after the
      // switch.
      if(this.fitter.fitAlgorithm != null) {
         this.fitter.fitAlgorithm.removeListener(this.fitter);
      }

      this.fitter.fitAlgorithm = this.algorithm;
      this.fitter.fitAlgorithm.addListener(this.fitter);
      this.fitter.progressState.setText(FitProgressDialog.STATUS_TEXT, "Fitting " + this.fitter.fitAlgorithm.getParameterCount() + " parameters...");
      // Starts at iteration 1; onChange later shows the reported count plus two.
      this.fitter.progressState.setText(FitProgressDialog.ITERATION_TEXT, "Iteration 1 / " + FitAlgorithm.getMaxIterations());
      this.fitter.updateDialog();
   }
}
