package dorvira;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JDialog;

/**
 * Collects column entries, one per data set, and opens the editing dialog for them.
 */
public class DialogFactory {
    private List entries = new ArrayList();
    private Set keys = new HashSet();

    public void add(DataColumn column, BaselineFit fit) {
        PlotEntry entry = new PlotEntry(column, fit);
        // Duplicate data sets are ignored, so the first column added for a set wins. One null data
        // set may also be recorded.
        if (!keys.contains(entry.getDataSet())) {
            keys.add(entry.getDataSet());
            entries.add(entry);
        }
    }

    public void show(AppContext context) {
        createDialog(context).setVisible(true);
    }

    /**
     * Builds the dialog for editing the collected entries, chosen by the kind of the first entry's data set.
     * @return the dialog to use
     */
    private JDialog createDialog(AppContext context) {
        // Needs at least one entry, or get(0) throws. Only the first entry decides the dialog, and
        // the formula and fit dialogs receive only that entry.
        RecalculatingFunction ds = ((PlotEntry) entries.get(0)).getDataSet();
        if (ds == null || ds instanceof ColumnFormula) {
            return new FormulaDialog(context, ((PlotEntry) entries.get(0)).getColumn());
        } else if (ds instanceof FitSeriesEvaluator) {
            return new FittingSeriesDialog(context, (FitSeriesEvaluator) ds);
        } else {
            return new ProcessingDialog(context, entries);
        }
    }

    /**
     * Shows the dialog that fits the given data set, choosing it the same way as
     * {@link #createDialog(AppContext)}.
     */
    public static void showDialog(AppContext context, RecalculatingFunction set, DataColumn column) {
        if (set == null || set instanceof ColumnFormula) {
            new FormulaDialog(context, column).setVisible(true);
        } else if (set instanceof FitSeriesEvaluator) {
            new FittingSeriesDialog(context, (FitSeriesEvaluator) set).setVisible(true);
        } else {
            new ProcessingDialog(context, set).setVisible(true);
        }
    }
}
