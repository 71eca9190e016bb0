package dorvira;

/**
 * Receives folders and figures to add or insert at a position.
 */
public interface ElementInserter {
    public void addFigure(Folder fig);
    /**
     * i is the position at which fig is inserted.
     */
    public void insertFigure(int i, Folder fig);
    public void addGraph(Figure graph);
    public void insertGraph(int i, Figure graph);
}
