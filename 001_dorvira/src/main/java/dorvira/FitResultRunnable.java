/*
 * Runs on the event thread at the end of a fit and tells the user about the algorithm's final
 * status.
 */
package dorvira;

import javax.swing.JOptionPane;

class FitResultRunnable implements Runnable {
   final CurveFitter fitter;

   FitResultRunnable(CurveFitter fitter) {
      this.fitter = fitter;
   }

   @Override
   public void run() {
      // Statuses 3 and 4 share the same handling: undoFit highlights a suspicious curve if it
      // finds one, listeners hear of the data change, and a modal box names the cause, adding the
      // highlight line only when undoFit returned true.
      if(this.fitter.fitAlgorithm.getStatus() == 3) {
         boolean highlighted = this.fitter.undoFit();
         this.fitter.fitData.getListeners().fireDataChanged();
         JOptionPane.showMessageDialog(this.fitter.fitData.getFrame(), "<html><b>Fit has not converged and has been <i>undone.</i></b><br>(Partial derivatives matrix <b>\u03b1</b> is singular - cannot invert.)<br>" + (highlighted?"<br>" + "<b>The suspicious curve is highlighted.</b><br>":"") + "Try to set more accurate initial parameters or lock some parameters.", Application.getProgramName(), 0, Icons.logo32);
      } else if(this.fitter.fitAlgorithm.getStatus() == 4) {
         boolean highlighted = this.fitter.undoFit();
         this.fitter.fitData.getListeners().fireDataChanged();
         JOptionPane.showMessageDialog(this.fitter.fitData.getFrame(), "<html><b>Fit has not converged and has been <i>undone.</i></b><br>(Maximum value of parameter \u03bb exceeded.)<br>" + (highlighted?"<br>" + "<b>The suspicious curve is highlighted.</b><br>":"") + "Try to set more accurate initial parameters or lock some parameters.", Application.getProgramName(), 0, Icons.logo32);
      } else if(this.fitter.fitAlgorithm.getStatus() == 5) {
         // The iteration limit in the text comes from the fit_max_iter preference, which defaults
         // to 200.
         JOptionPane.showMessageDialog(this.fitter.fitData.getFrame(), "<html><b>Maximum number of iterations (" + Application.getPreferences().getInt("fit_max_iter", 200) + ") exceeded<br>and desired tolerance was not reached.</b><br>" + "Try increasing the number of iterations in Preferences.", Application.getProgramName(), 0, Icons.logo32);
      } else if(this.fitter.fitAlgorithm.getStatus() == 2) {
         JOptionPane.showMessageDialog(this.fitter.fitData.getFrame(), "<html><b>Fit Interval specifyed does not contain data points.</b><br>" + "Check Fit Interval.", Application.getProgramName(), 0, Icons.logo32);
      } else if(this.fitter.fitAlgorithm.getStatus() == 1) {
         // Status 1 only notifies listeners and shows no message.
         this.fitter.fitData.getListeners().fireDataChanged();
      }

      // In quiet mode the dialog stays open for the next fit in the series.
      if(!this.fitter.quiet) {
         this.fitter.closeDialog();
      }

   }
}
