/*
 * Hosts the project explorer: a document tree on the left of a split pane and a desktop of
 * internal frames on the right, with popup menu items wired to listener objects that call back
 * into this panel. Objects open through openObjectAt, which reuses a frame already showing the
 * same data set or builds a table, graph or plot panel and places it with addInternalFrame;
 * property dialogs are tracked separately in openWindows. As a folder and element listener on the
 * document, it closes the frames and dialogs of content named in the insert callbacks. Selection
 * changes go out through fireSelectionChanged, and the suppressUpdates flag batches them during
 * opens and deletions.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.tree.TreePath;

public class ExplorerPanel extends JPanel implements FolderListener, ElementInserter {
    AppContext project;
    DocumentTree tree;
    /**
     * Set only while revealTreePath scrolls and selects; LockedViewport reads it to hold the
     * tree's horizontal scroll still.
     */
    boolean treeEventsSuppressed = false;

    private DesktopPanel desktop;
    private JSplitPane splitPane;
    /**
     * Property dialogs added by registerWindow; entries are removed by closeObjectWindows,
     * openWindowFor and closeAllWindows.
     */
    ArrayList openWindows = new ArrayList();

    JPopupMenu popupMenu;
    JMenuItem openItem = new JMenuItem("Open");
    JMenuItem newFolderItem = new JMenuItem("New Folder");
    JMenuItem newFigureItem = new JMenuItem("New Figure");
    JMenuItem newTableItem = new JMenuItem("New Table");
    JMenuItem importTableItem = new JMenuItem("Import Table Here");
    JMenuItem moveItem = new JMenuItem("Move to Folder...");
    JMenuItem deleteItem = new JMenuItem("Delete");
    JMenuItem renameItem = new JMenuItem("Rename");
    JMenu usedInMenu = new JMenu("Used in");
    JMenuItem noneItem = new JMenuItem("None");
    JMenuItem copyItem = new JMenuItem("Create a Copy");
    JMenuItem propertiesItem = new JMenuItem("Properties");
    JMenuItem exportImagesItem = new JMenuItem("Export Images...");
    JMenuItem exportTablesItem = new JMenuItem("Export Tables...");
    JMenuItem expandAllItem = new JMenuItem("Expand All");
    JMenuItem collapseAllItem = new JMenuItem("Collapse All");

    /**
     * ResultHandler instances told of each selection change; addListener keeps them free of
     * duplicates.
     */
    private ArrayList selectionListeners = new ArrayList();
    /**
     * While true, fireSelectionChanged returns at once, so a batch of opens or deletions sends no
     * notification for each step.
     */
    private boolean suppressUpdates = false;
    /**
     * Data sets already expanded during one populateUsedIn call; cleared at the start of each
     * call.
     */
    private Set visitedItems = new HashSet();

    public ExplorerPanel(AppContext project) {
        this.project = project;
        setLayout(new BorderLayout());

        splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        // Continuous layout comes from the stored preference, false when it is unset.
        splitPane.setContinuousLayout(Application.getPreferences().getBoolean("continuous_layout", false));
        splitPane.setOneTouchExpandable(true);

        // Document tree panel at left
        tree = new DocumentTree(this.project);
        final JScrollPane sp = new JScrollPane();
        // The viewport is given this panel so it can read treeEventsSuppressed.
        LockedViewport viewport = new LockedViewport(this);
        sp.setViewport(viewport);
        sp.setViewportView(tree);
        sp.setPreferredSize(new Dimension(200, 300));
        splitPane.setLeftComponent(sp);
        desktop = new DesktopPanel();
        splitPane.setRightComponent(desktop);
        splitPane.setDividerLocation(200);
        add(splitPane, BorderLayout.CENTER);

        // Each popup item gets its own listener object holding this panel.
        renameItem.addActionListener(new EditPathListener(this));
        newFolderItem.addActionListener(new ZoomInListener3(this));
        newFigureItem.setIcon(Icons.plotIcon);
        newFigureItem.addActionListener(new ZoomOutListener3(this));
        newTableItem.setIcon(Icons.tableIcon);
        newTableItem.addActionListener(new ResetViewListener3(this));
        importTableItem.setIcon(Icons.importIcon);
        importTableItem.addActionListener(new FitDataListener(this));
        moveItem.addActionListener(new ExportListener(this));
        openItem.addActionListener(new ImportListener(this));
        propertiesItem.addActionListener(new FitCurveListener(this));
        deleteItem.addActionListener(new DeleteListener2(this));
        exportTablesItem.setIcon(Icons.exportIcon);
        exportTablesItem.addActionListener(new EditSelectedListener(this));
        exportImagesItem.setIcon(Icons.exportIcon);
        exportImagesItem.addActionListener(new GroupEditListener(this));
        copyItem.addActionListener(new ImportDataListener(this));
        expandAllItem.addActionListener(new ShowAllListener(this));
        collapseAllItem.addActionListener(new HideAllListener(this));
        renameItem.setAccelerator(KeyStroke.getKeyStroke("F2"));
        // The None placeholder is disabled so it cannot be clicked.
        noneItem.setEnabled(false);

        tree.addMouseListener(new TreeMouseAdapter(this));
        tree.addKeyListener(new DeleteKeyListener4(this));

        // Registered last, once tree and desktop exist, because the document callbacks below use
        // both.
        this.project.getDocument().addListener(this);
    }

    /**
     * Suppresses updates while opening so selection events sent along the way are dropped, then
     * sends one for the frame actually showing the selection. A folder selection has no frame, so
     * nothing fires for it.
     */
    final void openSelected() {
        Object selection = tree.getSelectedItem();
        if (selection != null) {
            suppressUpdates = true;
            showObject(selection);
            suppressUpdates = false;
            CurvePanel panel = findFrameFor(selection);
            if (panel != null) {
                fireSelectionChanged(panel);
            }
        }
    }

    /**
     * Fills menu with the objects that depend on obj, nested by their own dependents; both methods
     * synchronize on this panel because they share visitedItems.
     */
    public synchronized void populateUsedIn(JMenuItem menu, DataSet obj, JPopupMenu parentPopup) {
        // Cleared for each call so an item seen while building an earlier menu is expanded again.
        visitedItems.clear();
        addUsedInItems(menu, obj, parentPopup);
    }

    private synchronized void addUsedInItems(JMenuItem menu, DataSet obj, final JPopupMenu menu1) {
        // Skipping visited data sets stops recursion on cycles; a data set reached a second time
        // gets a submenu with no items.
        if (!visitedItems.contains(obj)) {
            visitedItems.add(obj);
            menu.removeAll();
            ArrayList added = new ArrayList();

            // Each child is mapped to the object that contains it: graph data and colour-map
            // events to their parent, and axes to their owner.
            for (Iterator i = obj.getChildren().iterator(); i.hasNext();) {
                DataSet ds = ((DataSet) i.next());
                if (ds instanceof GraphData || ds instanceof ColorMapEvent) {
                    ds = ds.getParent();
                }
                if (ds instanceof Axes) {
                    ds = ((Axes) ds).getOwner();
                }

                // Null results, repeats within this level and the object itself are left out.
                if(ds != null && !added.contains(ds) && !obj.equals(ds)) {
                    added.add(ds);

                    JMenuItem item;
                    // Data sets with no children become plain items; the rest become submenus
                    // filled by recursion.
                    if (ds.getChildren().isEmpty()) {
                        item = new JMenuItem(ds.getName());
                    } else {
                        item = new JMenu(ds.getName());
                        addUsedInItems(item, ds, menu1);
                    }

                    if (ds instanceof Table) {
                        item.setIcon(Icons.tableIcon);
                        item.setToolTipText("Click to open Table '" + ds.getName() + '\'');
                    } else if (ds instanceof DataColumn) {
                        item.setIcon(Icons.tableIcon);
                        item.setText(TableView.htmlColumnLabel((DataColumn) ds));
                        Table table = ((DataColumn) ds).getTable();
                        item.setToolTipText("Click to open Table '" + table.getName() + '\'');
                    } else if (ds instanceof FitPlot) {
                        item.setIcon(Icons.graphIcon);
                        item.setToolTipText("Click to open Fit Plot '" + ds.getName() + '\'');
                    } else if (ds instanceof Figure) {
                        item.setIcon(Icons.plotIcon);
                        item.setToolTipText("Click to open Figure '" + ds.getName() + '\'');
                    } else if (ds instanceof RecalculatingFunction) {
                        item.setIcon(Icons.formulaIcon);

                        if (ds instanceof ColumnFormula) {
                            String text = ((ColumnFormula) ds).getFormulaText();
                            // Long formulas are shortened: a 60-character text becomes its first
                            // 40 characters, " ... " and its last 10, 55 in total.
                            if (text.length() > 50) {
                                text = text.substring(0, 40) + " ... " + text.substring(text.length() - 10, text.length());
                            }
                            item.setText(text);
                            item.setFont(new Font("Monospaced", Font.PLAIN, item.getFont().getSize()));
                        }
                    }

                    // Formula entries keep the default cursor; every other entry shows a hand
                    // cursor.
                    if (!(ds instanceof RecalculatingFunction)) {
                        item.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                    }

                    // The listener gets the data set and the top-level popup, not the submenu it
                    // sits in.
                    item.addMouseListener(new MenuItemMouseListener(this, ds, menu1));
                    menu.add(item);
                }
            }
        }
    }

    public void newFolder() {
        Folder plot = createFolder();
        tree.startEditingNode(plot);
    }

    /**
     * Named "Folder N" with N one more than the document's plot count, so three plots give "Folder
     * 4"; the folder is added through AddFigureAction.
     */
    public Folder createFolder() {
        Folder folder = new Folder();
        folder.setName("Folder " + (project.getDocument().getPlots().size() + 1));
        new AddFigureAction(project, folder).execute();
        return folder;
    }

    public void newFigure() {
        final Figure figure = new Figure();
        // Numbered from the document's fits count plus one.
        figure.setName("Figure " + (project.getDocument().getFits().size() + 1));
        new AddFigureAction(project, figure).execute();
        showObject(figure);
    }

    public void newTable() {
        final Folder folder = new Folder();
        folder.setName("Folder " + (project.getDocument().getPlots().size() + 1));

        // Named before it is added to the folder, so in a folder with no columns it becomes "Table
        // 1".
        final Table table = new Table(2, 30);
        table.setName("Table " + (folder.getColumns().size() + 1));
        folder.addColumn(table);
        // Expanded both in the model here and in the tree once the table has been shown.
        folder.setCollapsed(false);
        new AddFigureAction(project, folder).execute();

        showObject(table);
        tree.setNodeCollapsed(folder, false);
    }

    public void exportFolder() {
        // The wait cursor covers only the wizard call; a selected folder is passed on, and any
        // other selection passes null.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        Object selectedItem = tree.getSelectedItem();
        if (selectedItem instanceof Folder) {
            ImportWizard.showDeferredWithMode(project, (Folder) selectedItem, false);
        } else {
            ImportWizard.showDeferredWithMode(project, null, false);
        }
        setCursor(Cursor.getDefaultCursor());
    }

    /**
     * Only Table selections are moved; with none selected the method returns without showing a
     * dialog.
     */
    final void moveSelectedTables() {
        ArrayList tables = new ArrayList();
        for (Object selectedItem : tree.getSelectedObjects()) {
            if (selectedItem instanceof Table) {
                tables.add((Table) selectedItem);
            }
        }

        if (!tables.isEmpty()) {
            String[] plotNames = new String[project.getDocument().getPlots().size()];
            for (int i = 0; i < plotNames.length; i++) {
                plotNames[i] = project.getDocument().getPlot(i).getName();
            }
            JList list = new JList(plotNames);
            list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // Preselects the folder of the first selected table; indexOf yields -1 if that folder
            // is not in the list.
            list.setSelectedIndex(project.getDocument().getPlots().indexOf(((Table) tables.get(0)).getFolder()));

            Object[] message = {
                    new JLabel("Select the destination Folder:"),
                    new JScrollPane(list),
                    new JLabel("Note: Dependent Fit Plots will also be moved.")};

            Object[] options = {"Move", "Cancel"};
            final JOptionPane optionPane = new JOptionPane(message, JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION, null, options, options[0]);
            // The dialog is modal, so setVisible below blocks until it closes;
            // OptionPaneCloseListener and MoveListMouseListener each receive it and the option
            // pane.
            final JDialog dialog = new JDialog(project.getFrame(), "Moving Tables", true);
            dialog.setContentPane(optionPane);
            dialog.pack();
            list.scrollRectToVisible(list.getCellBounds(list.getSelectedIndex(), list.getSelectedIndex()));
            optionPane.addPropertyChangeListener(new OptionPaneCloseListener(this, dialog, optionPane));
            list.addMouseListener(new MoveListMouseListener(this, dialog, optionPane, options));
            WindowLocationUtil.centerOnScreen(dialog);
            dialog.setVisible(true);

            // Goes on only when Move was chosen and a folder is selected; Cancel or closing the
            // dialog changes nothing.
            if (options[0].equals(optionPane.getValue()) && list.getSelectedIndex() >= 0) {
                Folder target = project.getDocument().getPlot(list.getSelectedIndex());
                Set moved = new HashSet();
                Set itemsToOpen = new HashSet();
                CompoundCommand command = new CompoundCommand("Moving Tables");
                for (Iterator it = tables.iterator(); it.hasNext();) {
                    Table table = (Table) it.next();
                    // Tables already in the target are skipped; tables with open frames are
                    // remembered so they can be shown again after the move.
                    if (!target.equals(table.getFolder())) {
                        if (findFrameFor(table) != null) {
                            itemsToOpen.add(table);
                        }
                        // Each move is queued as two AddFigureAction steps, one naming the current
                        // folder and one the target, inside one compound command.
                        command.add(new AddFigureAction(project, table.getFolder(), table));
                        command.add(new AddFigureAction(project, target, table));
                        // Fit plots in the source folder whose data comes from this table go with
                        // it; moved keeps each plot queued only once.
                        for (Iterator ii = table.getFolder().getItems().iterator(); ii.hasNext();) {
                            FitPlot plot = (FitPlot) ii.next();
                            if (table.equals(plot.getDataSet().getOwner().getTable())) {
                                if (!moved.contains(plot)) {
                                    if (findFrameFor(plot) != null) {
                                        itemsToOpen.add(plot);
                                    }
                                    command.add(new AddFigureAction(project, table.getFolder(), plot));
                                    command.add(new AddFigureAction(project, target, plot));
                                    moved.add(plot);
                                }
                            }
                        }
                    }
                }

                // Empty when every table was already in the target, so nothing runs.
                if (command.size() > 0) {
                    command.execute();
                }

                // Items that had open frames before the move are opened again.
                for (Iterator it = itemsToOpen.iterator(); it.hasNext();) {
                    showObject((DataSet) it.next());
                }
            }
        }
    }

    public void newTableHere() {
        Object selection = tree.getSelectedItem();
        if (selection instanceof Folder) {
            createTableIn((Folder) selection);
        } else {
            newTable();
        }
    }

    public void createTableIn(Folder folder) {
        Table table = new Table(2, 30);
        table.setName("Table " + (folder.getColumns().size() + 1));
        new AddFigureAction(project, folder, table).execute();
        showObject(table);
    }

    public boolean deleteObjects(Object[] objects) {
        // Null means nothing is selected and counts as success; the project itself and objects
        // that are not data sets are filtered out.
        if (objects == null) {
            return true;
        }

        ArrayList list = new ArrayList();
        for (int i = 0; i < objects.length; i++) {
            if (objects[i] instanceof DataSet && !(objects[i] instanceof Project)) {
                list.add((DataSet) objects[i]);
            }
        }
        return deleteItems(list);
    }

    public boolean deleteItems(ArrayList list) {
        // The dialog appears only when the deleter reports pending changes; declining returns
        // false and deletes nothing.
        ElementDeleter deleter = new ElementDeleter(project, list);
        if (!deleter.hasPendingChanges() || DeleteDialog.show(project, deleter)) {
            // Updates are suppressed during the delete and sent once afterwards for whichever
            // frame is then active.
            suppressUpdates = true;
            deleter.execute();
            suppressUpdates = false;
            refreshActiveFrame();
            return true;
        } else {
            return false;
        }
    }

    public void addInternalFrame(CurvePanel panel) {
        DocumentFrame frame = new DocumentFrame(panel);
        frame.addInternalFrameListener(new FrameActivationListener(this));
        // Counted before the frame is added, so with no anchor the first frame cascades from (0,0)
        // and the fourth from (45,75).
        int nFrames = desktop.getAllFrames().length;
        desktop.addFrame(frame);
        Point ap = panel.getAnchorPoint();
        if (ap == null) {
            ap = new Point(15 * nFrames, 25 * nFrames);
        }

        // Clamped so the top-left corner stays at least 70 pixels from the right edge and 30 from
        // the bottom; on a 500-wide desktop an x of 480 becomes 430.
        ap.x = Math.min(ap.x, desktop.getDesktop().getWidth() - 70);
        ap.y = Math.min(ap.y, desktop.getDesktop().getHeight() - 30);
        panel.setLocation(ap);
        frame.setLocation(ap);
        Dimension ps = panel.getPanelSize();
        // A stored size is capped at the desktop's dimensions; with no stored size the frame keeps
        // its own.
        if (ps != null) {
            ps.width = Math.min(ps.width, desktop.getDesktop().getWidth());
            ps.height = Math.min(ps.height, desktop.getDesktop().getHeight());
            panel.setSize(ps);
            frame.setSize(ps);
        }

        try {
            frame.toFront();
            // Highlighted panels open maximized; vetoed property changes are ignored.
            frame.setMaximum(panel.isHighlighted());
            frame.setSelected(true);
        } catch (PropertyVetoException pve) {
        }
    }

    public BaseDialog openWindowFor(Object obj) {
        // Graph data is redirected to the fit plot that owns it, when there is one.
        if (obj instanceof GraphData) {
            FitPlot plot = ((GraphData) obj).getOwnerGraph();
            if (plot != null) {
                obj = plot;
            }
        }

        for (Iterator i = openWindows.iterator(); i.hasNext();) {
            BaseDialog window = (BaseDialog) i.next();
            // An existing dialog is reused only when the viewer's active window is its owner;
            // otherwise it is closed and a new one is built below.
            if (window.getContentModel().equals(obj)) {
                if (project.getViewer().getActiveWindow().equals(window.getOwner())) {
                    window.toFront();
                    return window;
                } else {
                    i.remove();
                    window.setVisible(false);
                    window.dispose();
                }
            }
        }

        // Returns null for objects that have no properties dialog.
        if (obj instanceof Figure) {
            return registerWindow(new FigurePropertiesDialog(project, (Figure) obj));
        } else if (obj instanceof FitPlot) {
            return registerWindow(new GraphPropertiesDialog(project, (FitPlot) obj));
        } else if (obj instanceof BasicGraphItem) {
            return registerWindow(new ItemPropertiesDialog(project, (BasicGraphItem) obj));
        } else if (obj instanceof ColorMapSeries) {
            return registerWindow(new ColorMapPropertiesDialog(project, (ColorMapSeries) obj));
        } else {
            return null;
        }
    }

    /** Fit Plot Properties: opens the plot's properties dialog, as Edit › Plot Properties does. */
    public void selectPlot(FitPlot plot) {
        openWindowFor(plot);
    }

    public void closeAllWindows() {
        for (Iterator i = openWindows.iterator(); i.hasNext();) {
            BaseDialog window = (BaseDialog) i.next();
            window.setVisible(false);
            window.dispose();
        }
        openWindows.clear();
    }

    /**
     * Tracks, shows and raises the dialog, then returns it so callers can use it.
     */
    private BaseDialog registerWindow(BaseDialog window) {
        window.addWindowListener(new FrameCloseListener(this, window));
        openWindows.add(window);
        window.setVisible(true);
        window.toFront();
        return window;
    }

    public void showObject(Object obj) {
        openObject(obj, true);
    }

    public void openObject(Object obj, boolean focus) {
        // Opens at a small random offset
        openObjectAt(obj, new Point((int) (Math.random() * 50), (int) (Math.random() * 40)), null, focus);
    }

    public void openObjectAt(Object obj, Point location, Dimension size) {
        openObjectAt(obj, location, size, true);
    }

    public void openObjectAt(Object obj, Point location, Dimension size, boolean focus) {
        // An open frame for the same data set is only brought forward, and nothing new is built.
        if (!focusExistingFrame(obj, focus)) {
            CurvePanel panel = null;
            // A column opens its table with row 0 of that column selected, reusing the table's
            // frame if one is open.
            if (obj instanceof DataColumn) {
                Table table = ((DataColumn) obj).getTable();
                CurvePanel tableFrame = findFrameFor(table);

                // If table frame is open it will update scrolling and selected cell
                if (tableFrame != null) {
                    focusExistingFrame(table, focus);
                    ((TableView) tableFrame).selectCell(0, ((DataColumn) obj).getIndex());
                    return;
                }

                panel = new TableView(project, table);
                ((TableView) panel).selectCell(0, ((DataColumn) obj).getIndex());
            }

            if (obj instanceof Table) {
                panel = new TableView(project, (Table) obj);
            } else if (obj instanceof FitPlot) {
                panel = new GraphWindow(project, (FitPlot) obj);
            } else if (obj instanceof Figure) {
                panel = new PlotWindow(project, (Figure) obj);
            }

            // Location and size replace the panel's stored values only when given.
            if (panel != null) {
                if (location != null) {
                    panel.setAnchorPoint(location);
                }
                if (size != null) {
                    panel.setPanelSize(size);
                }
                addInternalFrame(panel);
            } else if (obj instanceof Folder) {
                selectInTree((Folder) obj);
            }
        }
    }

    private boolean focusExistingFrame(Object obj, boolean focus) {
        // Check for open frame that matches specified object
        JInternalFrame[] frames = desktop.getAllFrames();
        for (int i = 0; i < frames.length; i++) {
            if (frames[i] instanceof DocumentFrame) {
                DocumentFrame frame = (DocumentFrame) frames[i];
                CurvePanel curvePanel = frame.getContent();
                // Frames are matched by equals on their data set, and the first match is used.
                if (curvePanel != null && curvePanel.getDataSet().equals(obj)) {
                    try {
                        if (frame.isIcon()) {
                            frame.setIcon(false);
                        }
                        frame.toFront();
                        // With focus false the frame is still raised and selected, but with focus
                        // suppressed.
                        frame.setFocusSuppressed(!focus);
                        frame.setSelected(true);
                    } catch (PropertyVetoException pve) {
                    }
                    // Reports a match even when a veto interrupted de-iconifying or selecting.
                    return true;
                }
            }
        }
        return false;
    }

    public void closeObjectWindows(Object obj) {
        // For a graph item, the windows of its createData result are closed first.
        if (obj instanceof GraphItem) {
            closeObjectWindows(((GraphItem) obj).createData());
        }

        for (int i = 0; i < openWindows.size(); i++) {
            BaseDialog window = (BaseDialog) openWindows.get(i);
            Object o = window.getContentModel();
            if (o instanceof DataSet && ((DataSet) o).equals(obj)) {
                openWindows.remove(window);
                // Steps back after removal so the element that shifted into this slot is still
                // checked.
                i--;
                window.setVisible(false);
                window.dispose();
            }
        }

        JInternalFrame[] frames = desktop.getAllFrames();
        for (int i = 0; i < frames.length; i++) {
            // Every frame showing the object is removed from the desktop.
            if (((DocumentFrame) frames[i]).getContent().getDataSet().equals(obj)) {
                desktop.removeFrame((DocumentFrame) frames[i]);
            }
        }
    }

    public CurvePanel findFrameFor(Object obj) {
        JInternalFrame[] frames = desktop.getAllFrames();
        for (int i = 0; i < frames.length; i++) {
            CurvePanel panel = ((DocumentFrame) frames[i]).getContent();
            // Returns the first frame whose data set equals obj, or null if none does.
            if (panel.getDataSet().equals(obj)) {
                return panel;
            }
        }
        return null;
    }

    /**
     * Panels follow the order in which getAllFrames returns their frames.
     */
    public ArrayList listFrameContents() {
        ArrayList list = new ArrayList();
        JInternalFrame[] frames = desktop.getAllFrames();
        for (int i = 0; i < frames.length; i++) {
            DocumentFrame frame = (DocumentFrame) frames[i];
            list.add(frame.getContent());
        }
        return list;
    }

    @Override
    public void addFigure(Folder folder) {
        // Subscribes this panel to the folder's column and item events handled below.
        folder.addListener(this);
    }

    @Override
    public void insertFigure(int index, Folder folder) {
        // Unsubscribes from the folder, then closes windows for each of its tables and fit plots.
        folder.removeListener(this);
        for (Iterator i = folder.getColumns().iterator(); i.hasNext();) {
            Table table = (Table) i.next();
            closeObjectWindows(table);
        }
        for (Iterator i = folder.getItems().iterator(); i.hasNext();) {
            FitPlot plot = (FitPlot) i.next();
            closeObjectWindows(plot);
        }
    }

    @Override
    public void addGraph(Figure figure) {
    }

    @Override
    public void insertGraph(int index, Figure figure) {
        // Closes the figure's own windows, then those of every item on each of its axes.
        closeObjectWindows(figure);
        for (Iterator i = figure.getAxes().iterator(); i.hasNext();) {
            Axes axes = (Axes) i.next();
            for (Iterator ii = axes.getItems().iterator(); ii.hasNext();) {
                GraphItem item = (GraphItem) ii.next();
                closeObjectWindows(item);
            }
        }
    }

    @Override
    public void onColumnAdded(Folder source, Table column) {
    }

    @Override
    public void onColumnInserted(Folder source, int index, Table column) {
        closeObjectWindows(column);
    }

    @Override
    public void onItemAdded(Folder source, FitPlot item) {
    }

    @Override
    public void onItemInserted(Folder source, int index, FitPlot item) {
        closeObjectWindows(item);
        // Windows for the plot, for each of its fit curves and for its baseline curve are closed.
        for (Iterator i = item.getFitCurves().iterator(); i.hasNext();) {
            Curve curve = (Curve) i.next();
            closeObjectWindows(curve);
        }
        closeObjectWindows(item.getBaselineCurve());
    }

    // Listener and document events
    void fireSelectionChanged(CurvePanel panel) {
        // Nothing is sent while suppressed, or for a panel whose data set has left the project; a
        // null panel skips tree selection but still reaches the listeners.
        if (suppressUpdates) {
            return;
        }

        if (panel != null && !(panel.getDataSet().isInProject())) {
            return;
        }

        if (panel != null) {
            selectInTree(panel.getDataSet());
        }

        for (Iterator i = selectionListeners.iterator(); i.hasNext();) {
            ((ResultHandler) i.next()).onSelect(panel);
        }
    }

    public void refreshActiveFrame() {
        JInternalFrame frame = desktop.getDesktop().getSelectedFrame();
        // The selected frame counts only while it is still a desktop component; otherwise
        // listeners are told null.
        if (frame != null && Arrays.asList(desktop.getDesktop().getComponents()).contains(frame)) {
            fireSelectionChanged(((DocumentFrame) frame).getContent());
        } else {
            fireSelectionChanged((CurvePanel) null);
        }
    }

    public void setSuppressUpdates(boolean flag) {
        suppressUpdates = flag;
        // Turning suppression off sends one catch-up notification for the active frame.
        if (! flag) {
            refreshActiveFrame();
        }
    }

    void selectInTree(DataSet ds) {
        // Each path runs from the top node down: a folder under its owner, a table under its
        // folder and that folder's owner, a fit plot under its legend and the legend's owner, a
        // figure under its layout. Other data sets are ignored.
        if (ds instanceof Folder) {
            Folder folder = (Folder) ds;
            Object[] objects = new Object[]{folder.getOwner(), folder};
            revealTreePath(new TreePath(objects));
        } else if (ds instanceof Table) {
            Table table = (Table) ds;
            Object[] objects = new Object[]{table.getFolder().getOwner(), table.getFolder(), table};
            revealTreePath(new TreePath(objects));
        } else if (ds instanceof FitPlot) {
            FitPlot plot = (FitPlot) ds;
            Object[] objects = new Object[]{plot.getLegend().getOwner(), plot.getLegend(), plot};
            revealTreePath(new TreePath(objects));
        } else if (ds instanceof Figure) {
            Figure figure = (Figure) ds;
            Object[] objects = new Object[]{figure.getLayout(), figure};
            revealTreePath(new TreePath(objects));
        }
    }

    private void revealTreePath(TreePath path) {
        // True only around these two calls, so LockedViewport keeps the horizontal offset while
        // the path is scrolled to and selected.
        treeEventsSuppressed = true;
        tree.scrollPathToVisible(path);
        tree.setSelectionPath(path);
        treeEventsSuppressed = false;
    }

    public void addListener(ResultHandler handler) {
        if (!selectionListeners.contains(handler)) {
            selectionListeners.add(handler);
        }
    }

    public boolean treeHasFolder(Folder folder) {
        return tree.isNodeCollapsed(folder);
    }

    public DocumentTree getTree() {
        return tree;
    }

    public void clearAll() {
        // Reloads the tree, closes every dialog and resets the content of each frame; the frames
        // themselves stay open.
        tree.reloadModel();
        closeAllWindows();
        JInternalFrame[] frames = desktop.getAllFrames();
        for (int i = 0; i < frames.length; i++) {
            DocumentFrame frame = (DocumentFrame) frames[i];
            frame.getContent().reset();
        }
    }
}
