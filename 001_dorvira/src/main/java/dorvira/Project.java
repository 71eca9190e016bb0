/*
 * Root node of a project, holding plot folders and fit figures in two ordered lists. Each add or
 * insert first attaches the element to this project, then stores it, then tells every registered
 * ElementInserter. Each remove detaches the element first and reports the index it had. reset
 * empties everything through these same removal methods, so listeners see each removal. It reads
 * the AppFrame back reference, so setPlotWindow must be called before reset.
 */
package dorvira;

import java.io.File;
import java.util.ArrayList;

/**
 * Root node of a project, holding its plots and fits.
 */
public class Project extends NodeBase {
    private AppFrame plotWindow;    // back reference to main application window
    private File file = null;
    /**
     * Returned by getSettings and emptied by reset.
     */
    private ImageCache settings = new ImageCache();
    /**
     * Public, but also exposed through getHistory; reset clears it.
     */
    public PlotProperties history = new PlotProperties();
    private ArrayList plots = new ArrayList();    // plot folders
    private ArrayList fits = new ArrayList();    // fit figures
    /**
     * ElementInserter instances notified of every add, insert and remove.
     */
    private ArrayList listeners = new ArrayList();
    
    public Project() {
        super("Project");
    }
    
    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public PlotProperties getHistory() {
        return history;
    }

    public ImageCache getSettings() {
        return settings;
    }
    
    public ArrayList getPlots() {
        return plots;
    }

    /** The folders, typed for loops. */
    public ArrayList<Folder> getFolders() {
        // Returns the same backing list as getPlots, viewed with a typed element; the elements
        // must be Folder for the loops to work.
        return plots;
    }

    public Folder getPlot(int index) {
        return (Folder) plots.get(index);
    }

    public void addPlot(Folder plot) {
        // The owner is set before the add and the notification, so listeners already see the
        // folder attached to this project.
        plot.setOwner(this);
        plots.add(plot);
        notifyPlotAdded(plot);
    }

    public void insertPlot(int index, Folder plot) {
        plot.setOwner(this);
        plots.add(index, plot);
        notifyPlotAdded(plot);
    }

    /** Returns last index of removed plot. */
    public int removePlot(Folder plot) {
        // The cast selects the setOwner overload that takes a Project when passing null.
        plot.setOwner((Project) null);
        // Remove from project root's child leaves
        int index = plots.indexOf(plot);
        plots.remove(plot);
        // Notify controls
        notifyPlotInserted(index, plot);
        return index;
    }    

    public ArrayList getFits() {
        return fits;
    }

    /** The figures, typed for loops. */
    public ArrayList<Figure> getFigures() {
        // Same backing list as getFits; its elements must be Figure.
        return fits;
    }

    public Figure getFit(int index) {
        return (Figure) fits.get(index);
    }

    public void addFit(Figure fit) {
        fit.setLayout(this);
        fits.add(fit);
        notifyFitAdded(fit);
    }

    public void insertFit(int index, Figure fit) {
        fit.setLayout(this);
        fits.add(index, fit);
        notifyFitAdded(fit);
    }

    /** Returns last index of removed fit. */
    public int removeFit(Figure fit) {
        // The cast selects the setLayout overload that takes a Project when passing null.
        fit.setLayout((Project) null);
        // Remove from project root's child leaves
        int index = fits.indexOf(fit);
        fits.remove(fit);
        // Notify controls
        notifyFitInserted(index, fit);
        return index;
    }
    
    /** Clears all datasets, columns, figures. */
    public void reset() {
        // Needs plotWindow to be set; it is cleared before any removals, then the window's
        // listener list is emptied.
        plotWindow.getOptions().clearAll();
        plotWindow.getListeners().clear();
        // Remove all figures
        while (fits.size() > 0)
            removeFit(getFit(0));
        // Remove all datasets inside folders
        while (plots.size() > 0) {
            Folder plot = getPlot(0);
            // A folder's items and columns are removed one by one before the folder itself.
            while (plot.getItems().size() > 0)
                plot.removeItem(plot.getItem(0));
            while (plot.getColumns().size() > 0)
                plot.removeColumn(plot.getColumn(0));
            removePlot(getPlot(0));
        }
        history.clear();
        // After this the project is back to its initial name with no file, so it reads as new and
        // unsaved.
        setName("Project");
        settings.clear();
        file = null;
        plotWindow.getOptions().getTree().refresh(false);
    }

    public void notifyPlotAdded(Folder plot) {
        // Walks the list with an iterator, so listeners must not add or remove themselves during
        // this call.
        for (ElementInserter listener : (ArrayList<ElementInserter>) listeners)
            listener.addFigure(plot);
    }

    public void notifyPlotInserted(int index, Folder plot) {
        for (int i = 0; i < listeners.size(); i++) {
            ElementInserter listener = (ElementInserter) listeners.get(i);
            listener.insertFigure(index, plot);
            // If the listener removed itself, the next one has moved into slot i, so the index
            // steps back to avoid skipping it.
            if (!listeners.contains(listener))
                i--;
        }
    }

    public void notifyFitAdded(Figure fit) {
        for (ElementInserter listener : (ArrayList<ElementInserter>) listeners)
            listener.addGraph(fit);
    }

    public void notifyFitInserted(int index, Figure fit) {
        for (int i = 0; i < listeners.size(); i++) {
            ElementInserter listener = (ElementInserter) listeners.get(i);
            listener.insertGraph(index, fit);
            // Same step-back rule as the folder loop: a listener that unregisters itself does not
            // cause its neighbour to be skipped.
            if (!listeners.contains(listener))
                i--;
        }
    }

    public void addListener(ElementInserter listener) {
        listeners.add(listener);
    }

    public void removeListener(ElementInserter listener) {
        listeners.remove(listener);
    }

    // Overridden NodeBase methods
    
    @Override
    public String getTypeName() { return "Project"; }
    @Override
    public Project getProject() { return this; }
    @Override
    public NodeBase getParent() { return null; }
    @Override
    public boolean isRoot() { return true; }
    
    public AppFrame getPlotWindow() {
        return plotWindow;
    }

    public void setPlotWindow(AppFrame plotWindow) {
        this.plotWindow = plotWindow;
    }
}
