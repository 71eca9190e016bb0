package dorvira;

/**
 * An undoable edit of a project object. execute runs it the first time and records it in the
 * command history of the project its target belongs to; the history then calls undo and redo. A
 * command keeps its work in apply (or in an execute of its own) and its reversal in undo. Commands
 * run inside another command, or while the history undoes or redoes, are not recorded on their own.
 */
public abstract class Command2 implements Command {

    /** How many commands, undos and redos are running at the moment. */
    private static int nesting = 0;
    private static final MemorySizeEstimator store = new MemorySizeEstimator();

    private final DataSet target;
    private String description = null;
    private long memorySize = 0;
    private boolean recorded = false;
    /** The project found before the first run, for a command that takes its target out of it. */
    private Project project;

    public Command2(DataSet target) {
        this.target = target;
    }

    /** Runs the command and records it in its project's history. */
    @Override
    public void execute() {
        if (project == null)
            project = getProject();
        nesting++;
        try {
            apply();
        } finally {
            nesting--;
        }
        record();
    }

    /** Same as execute, for commands whose execute does the work itself. */
    public void perform() {
        if (project == null)
            project = getProject();
        nesting++;
        try {
            execute();
        } finally {
            nesting--;
        }
        record();
    }

    public void run() {
        perform();
    }

    /** The work of the command, done on the first run and on every redo. */
    protected void apply() {
    }

    /** Reverses the work of apply. */
    protected abstract void undo();

    /** Does the work again after an undo. */
    protected void redo() {
        execute();
    }

    /** Runs undo or redo of a command without recording what runs meanwhile. */
    static void replay(Command2 command, boolean undo) {
        nesting++;
        try {
            if (undo)
                command.undo();
            else
                command.redo();
        } finally {
            nesting--;
        }
    }

    /**
     * Adds the command to its project's history, once, unless it runs inside another one. A command
     * whose target has left the project (a deleted column) goes to the project it was run in.
     */
    protected void record() {
        if (nesting > 0 || recorded)
            return;
        Project project = getProject();
        if (project == null)
            project = this.project;
        if (project != null && project.getPlotWindow() != null) {
            recorded = true;
            project.getPlotWindow().addListener(this);
        }
    }

    /** The project whose history keeps this command, or null when the target is in none. */
    Project getProject() {
        return target == null ? null : target.getProject();
    }

    public String getDescription() {
        return description == null ? "" : description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getName() {
        return getDescription();
    }

    /** Measures the data a command keeps for undo. */
    protected MemorySizeEstimator getStore() {
        return store;
    }

    /** Counts bytes of kept data, so that the history can drop its oldest commands. */
    protected void remember(long bytes) {
        memorySize += bytes;
    }

    public long getMemorySize() {
        return memorySize;
    }
}
