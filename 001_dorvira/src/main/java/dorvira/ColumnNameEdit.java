package dorvira;

/**
 * Renames a column, table, folder or plot as an undoable edit. Running it again swaps the names
 * back, so undo and redo are the same step.
 */
public class ColumnNameEdit extends Command2 {
    private final DataSet target;
    private String name;

    public ColumnNameEdit(DataSet target, String name) {
        super(target);
        this.target = target;
        this.name = name;
        setDescription("Renaming '" + target.getName() + "'");
    }

    @Override
    protected void apply() {
        // The stored name is kept, so a column without a name of its own gets none back on undo.
        String old = target.getRawName();
        target.setName(name);
        name = old;
        if (target instanceof DataColumn)
            ((DataColumn) target).fireLayoutChanged();
    }

    @Override
    protected void undo() {
        apply();
    }
}
