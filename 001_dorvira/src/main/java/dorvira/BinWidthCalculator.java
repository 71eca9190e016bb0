/*
 * Finds a histogram's bin width or bin count from a rule string, and callers read the result
 * through getWidth, isWidthBased and getBinCount after calculate returns. The rule "MISE
 * optimisation" runs a BinOptimizer inside a ProgressDialog through OptimizationTask, which stores
 * its answer in optimalWidth. Any other rule is parsed as an assignment such as "k=sqrt(n)" and
 * evaluated with n, m, s, min and max taken from the Statistics. The left side picks the mode: k
 * sets a rounded bin count, h sets a width.
 */
package dorvira;

import java.awt.Window;
import java.text.ParseException;
import java.util.ArrayList;

import javax.swing.JDialog;

public class BinWidthCalculator
{
    /**
     * Written by OptimizationTask.run and read here once runTask has returned; volatile makes that
     * write visible across threads.
     */
    volatile double optimalWidth;

    private double width;
    private int binCount;
    private boolean useWidth;

    public BinWidthCalculator() {
    }

    public void calculate(final Window owner, final DataColumn in, final Statistics binning, final double min, final double max, String rule) throws ParseException, Exception {
        if ("MISE optimisation".equals(rule)) {
            final BinOptimizer task = new BinOptimizer();
            CancelListener5 cl = new CancelListener5(this, task);
            final ProgressDialog dlg = owner instanceof JDialog
                ? new ProgressDialog((JDialog)owner, "Optimizing Histogram...", cl)
                : new ProgressDialog(WindowManager.getInstance().getActiveFrame(), "Optimizing Histogram...", cl);
            dlg.runTask(new OptimizationTask(this, task, in, binning, dlg, min, max));
            // A result that is zero, negative or NaN fails this test and turns into a plain
            // Exception.
            if (optimalWidth > 0) {
                useWidth = true;
                width = optimalWidth;
            } else {
                throw new Exception();
            }
        } else {
            // heuristic
            try {
                // Commas become dots so that decimal commas parse, and the parse is expected to
                // yield two formulas: the assigned name and the expression.
                ArrayList formulas = Formula.parseFormulas(rule.replace(',', '.'));
                if (formulas.isEmpty())
                    throw new ParseException(rule, 0);
                // The last formula is the right-hand side that gets evaluated. For example,
                // "h=3.49*s/n^(1/3)" with s=2 and n=8 gives 3.49*2/2 = 3.49.
                Formula f = (Formula)formulas.get(formulas.size() - 1);
                f.defineVariable("n", binning.getStatistic(Statistics.POINTS));
                f.defineVariable("m", binning.getStatistic(Statistics.MEAN));
                f.defineVariable("s", binning.getStatistic(Statistics.STD_DEV));
                f.defineVariable("min", binning.getStatistic(Statistics.MIN));
                f.defineVariable("max", binning.getStatistic(Statistics.MAX));
                double val = f.evaluate();
                if (formulas.size() != 2)
                    throw new ParseException(rule, 0);
                Formula f0 = (Formula)formulas.get(0);
                ArrayList vars = f0.getVariableNames();
                // The left side must be a single token, and that token must be exactly k or h;
                // anything else is a ParseException.
                if (vars.size() != 1 ||
                    f0.getTokenCount() != 1 ||
                    !("k".equals(vars.get(0)) || "h".equals(vars.get(0))))
                    throw new ParseException(rule, 0);
                if ("k".equals(vars.get(0))) {
                    useWidth = false;
                    // For example, "k=sqrt(n)" with n=10 evaluates to 3.16 and gives 3 bins.
                    binCount = (int)Math.round(val);
                } else if ("h".equals(vars.get(0))) {
                    useWidth = true;
                    width = val;
                }
            } catch (ParseException e) {
                throw e;
            }
        }
    }

    public double getWidth() {
        return width;
    }

    public boolean isWidthBased() {
        return useWidth;
    }

    public int getBinCount() {
        return binCount;
    }
}
