package dorvira;

/**
 * A plot edit that later changes of the same kind may merge into, as long as it is the open
 * command of the history. The history's commit closes it: executed and notMergeable become true,
 * and absorbOverlaps finishes the merged change.
 */
public abstract class PlotCommand extends Command2 {

    protected boolean executed = false;
    protected boolean notMergeable = false;

    public PlotCommand(DataSet target) {
        super(target);
    }

    /** Ends merging into this command. */
    void close() {
        if (executed)
            return;
        executed = true;
        notMergeable = true;
        absorbOverlaps();
    }

    /** Work left until the command is closed; none by default. */
    protected void absorbOverlaps() {
    }
}
