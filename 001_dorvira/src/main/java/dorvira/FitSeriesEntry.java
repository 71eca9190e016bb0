/*
 * Wraps one fit plot and its display label as a node in a fit series, keeping two boolean flags,
 * processed and skipped, in a property map whose parent is the entry. setProcessed and setSkipped
 * change a flag through a described PropertyCommand and do nothing when the value already matches.
 * The Flag variants write the map directly and are used for automated processing. Listeners passed
 * to setRecorder are attached to the same property map.
 */
package dorvira;

/**
 * A single data set included in a fit series.
 */
public class FitSeriesEntry extends NodeBase {

    /**** FIELDS *****************************************************************************/

    private FitPlot data;
    private String label;
    private StyleMap properties = new StyleMap();

    /**** CONSTRUCTORS ***********************************************************************/

    public FitSeriesEntry(FitPlot data, String label) {
        super("Fit Series");
        this.data = data;
        this.label = label;
        // Both flags start false; FitSeriesList later overrides processed to true for the first
        // entry of a series.
        properties.setParent(this);
        properties.putBoolean("processed", false);
        properties.putBoolean("skipped",   false);
    }

    /**** INHERITED METHODS ******************************************************************/

    @Override
    public DataSet getParent() {
        // The parent reported to the node tree is the data set that owns the fit plot, not a
        // series node, so a null plot fails here.
        return data.getDataSet();
    }

    @Override
    public String getTypeName() {
        return "Fit Series Entry";
    }

    @Override
    public String getTitle() {
        return label;
    }

    /**** ACCESSORS **************************************************************************/

    public FitPlot getData() {
        return data;
    }

    public boolean isProcessed() {
        return properties.getBoolean("processed");
    }

    public void setProcessed(boolean processed) {
        // Comparing first means no command is created or executed for a no-op; for example,
        // setProcessed(true) on an entry that is already processed leaves everything unchanged.
        if (processed != isProcessed()) {
            PropertyCommand command = new PropertyCommand(properties, "processed", Boolean.toString(processed));
            command.setDescription("Marking Data as Processed");
            command.execute();
        }
    }

    public boolean isSkipped() {
        return properties.getBoolean("skipped");
    }

    public void setSkipped(boolean skipped) {
        if (skipped != isSkipped()) {
            // The new value travels as the string "true" or "false" because PropertyCommand takes
            // a string value.
            PropertyCommand command = new PropertyCommand(properties, "skipped", Boolean.toString(skipped));
            command.setDescription("Marking Data as Skipped");
            command.execute();
        }
    }

    // Cannot be undone -- used for automated processing through fitting series
    public void setProcessedFlag(boolean processed) {
        properties.putBoolean("processed", processed);
    }

    // Cannot be undone -- used for automated processing through fitting series
    public void setSkippedFlag(boolean processed) {
        properties.putBoolean("skipped", processed);
    }

    /**** MODIFIERS **************************************************************************/

    public void setRecorder(SelectionListener2 recorder) {
        // The recorder is registered on the property map that holds both flags, not on the entry
        // itself.
        this.properties.addListener(recorder);
    }
}
