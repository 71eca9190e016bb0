/*
 * The Runnable that ProgressDialog.runTask executes for MISE optimisation. It asks the
 * BinOptimizer for the optimal bin width over the column, statistics and range, passing the dialog
 * along, and stores the result in the calculator's optimalWidth, which calculate reads once
 * runTask returns.
 */
package dorvira;

class OptimizationTask implements Runnable {
    final BinOptimizer task;
    final DataColumn in;
    final Statistics binning;
    final ProgressDialog dlg;
    final double min;
    final double max;
    final BinWidthCalculator calculator;
    OptimizationTask(BinWidthCalculator calculator, BinOptimizer task, DataColumn in, Statistics binning, ProgressDialog dlg, double min, double max) {
        this.calculator = calculator;
        this.task = task;
        this.in = in;
        this.binning = binning;
        this.dlg = dlg;
        this.min = min;
        this.max = max;
    }
    @Override
    public void run() {
        calculator.optimalWidth = task.optimalBinWidth(in, binning, dlg, min, max);
    }
}
