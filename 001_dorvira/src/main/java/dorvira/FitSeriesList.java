/*
 * Holds the ordered entries of one fit series plus a list of filters that the dialog checks when
 * it builds summaries. The constructor makes the given plot entry 0 and marks it processed, and
 * addSeries appends further plots unprocessed. Processed and skipped flags can be set in bulk by
 * index. The dialog reads the entries, the filters and the first plot to label its tab and its
 * summary.
 */
package dorvira;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * List of data fitting entries to be processed by fitting series and a summary generator.
 */
public final class FitSeriesList {
    /**** FIELDS *****************************************************************************/

    private ArrayList entries = new ArrayList();
    private ArrayList filters = new ArrayList();


    /**** CONSTRUCTORS ***********************************************************************/

    public FitSeriesList(FitPlot plot) {
        // The starting plot becomes entry 0 under its own title and counts as processed from the
        // outset.
        FitSeriesEntry entry = new FitSeriesEntry(plot, plot.getTitle());
        entry.setProcessedFlag(true);
        entries.add(entry);
    }

    /**** MODIFIERS **************************************************************************/

    public void addSeries(FitPlot plot, String name) {
        entries.add(new FitSeriesEntry(plot, name));
    }

    /**** ACCESSORS **************************************************************************/

    public List getEntries() {
        // Callers get a read-only view, so entries change only through addSeries.
        return Collections.unmodifiableList(entries);
    }

    public FitSeriesEntry getEntry(int index) {
        return (FitSeriesEntry) entries.get(index);
    }

    public int getEntryCount() {
        return entries.size();
    }

    public FitPlot getFirstData() {
        // Entry 0 is added by the constructor and nothing removes entries, so this lookup cannot
        // hit an empty list.
        return ((FitSeriesEntry) entries.get(0)).getData();
    }

    public ArrayList getFilters() {
        return filters;
    }

    public void setFilters(ArrayList filters) {
        // The list is stored as given; createSummaries builds a summary for this series only when
        // it is non-empty.
        this.filters = filters;
    }

    public void setProcessedFlags(boolean[] processed) {
        // Flags are copied pairwise up to the shorter length; for example, three flags for five
        // entries set entries 0 to 2 and leave entries 3 and 4 unchanged.
        for (int i = 0; i < processed.length && i < entries.size(); i++) {
            ((FitSeriesEntry) entries.get(i)).setProcessedFlag(processed[i]);
        }
    }

    public void setSkippedFlags(boolean[] skipped) {
        // Same shorter-length rule as setProcessedFlags; extra array values are ignored.
        for (int i = 0; i < skipped.length && i < entries.size(); i++) {
            ((FitSeriesEntry) entries.get(i)).setSkippedFlag(skipped[i]);
        }
    }
}
