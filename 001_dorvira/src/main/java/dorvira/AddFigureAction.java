package dorvira;

/**
 * Puts a folder or a figure into the project, or a table or a fit plot into a folder, as one
 * undoable step; run on an object that is already there, it takes it out instead (this is how
 * deleting is done). Commands added with add() run after it, and are undone before it.
 */
public class AddFigureAction extends CompoundCommand {

    private final Project project;
    private final DataSet container;
    private final DataSet node;
    /** Where the object goes; -1 puts it at the end. After a removal, where it was. */
    private int index;

    public AddFigureAction(AppContext context, DataSet node) {
        this(context, context.getDocument(), node, -1);
    }

    public AddFigureAction(AppContext context, DataSet node, int index) {
        this(context, context.getDocument(), node, index);
    }

    public AddFigureAction(AppContext context, DataSet container, DataSet node) {
        this(context, container, node, -1);
    }

    public AddFigureAction(AppContext context, DataSet container, DataSet node, int index) {
        super((isIn(container, node) ? "Deleting " : "Adding ") + node.getTypeName());
        this.project = context.getDocument();
        this.container = container;
        this.node = node;
        this.index = index;
    }

    /**
     * A command that adds an imported table, and the fit plot made from it if any, to a folder;
     * with no folder, to a new folder named after the file.
     */
    public static AddFigureAction create(AppContext context, Table table, FitPlot plot, Folder folder, String fileName) {
        AddFigureAction action;
        if (folder == null) {
            folder = new Folder(fileName);
            action = new AddFigureAction(context, folder);
            action.add(new AddFigureAction(context, folder, table));
        } else {
            action = new AddFigureAction(context, folder, table);
        }
        if (plot != null) {
            action.add(new AddFigureAction(context, folder, plot));
        }
        action.setDescription("Import '" + fileName + "'");
        return action;
    }

    private static boolean isIn(DataSet container, DataSet node) {
        if (container instanceof Project) {
            return ((Project) container).getPlots().contains(node) || ((Project) container).getFits().contains(node);
        }
        if (container instanceof Folder) {
            return ((Folder) container).getColumns().contains(node) || ((Folder) container).getItems().contains(node);
        }
        return false;
    }

    @Override
    protected void apply() {
        toggle();
        super.apply();
    }

    @Override
    protected void undo() {
        super.undo();
        toggle();
    }

    @Override
    protected void redo() {
        toggle();
        super.redo();
    }

    /** Takes the object out when it is in its place, else puts it in. */
    private void toggle() {
        if (isIn(container, node)) {
            index = remove();
        } else {
            insert();
        }
    }

    private int remove() {
        if (node instanceof Folder) {
            return ((Project) container).removePlot((Folder) node);
        } else if (node instanceof Figure) {
            return ((Project) container).removeFit((Figure) node);
        } else if (node instanceof Table) {
            return ((Folder) container).removeColumn((Table) node);
        } else {
            return ((Folder) container).removeItem((FitPlot) node);
        }
    }

    private void insert() {
        if (node instanceof Folder) {
            Project p = (Project) container;
            p.insertPlot(position(p.getPlots().size()), (Folder) node);
        } else if (node instanceof Figure) {
            Project p = (Project) container;
            p.insertFit(position(p.getFits().size()), (Figure) node);
        } else if (node instanceof Table) {
            Folder f = (Folder) container;
            f.insertColumn(position(f.getColumns().size()), (Table) node);
        } else {
            Folder f = (Folder) container;
            f.insertItem(position(f.getItems().size()), (FitPlot) node);
        }
    }

    private int position(int size) {
        return (index < 0 || index > size) ? size : index;
    }

    @Override
    Project getProject() {
        return project;
    }
}
