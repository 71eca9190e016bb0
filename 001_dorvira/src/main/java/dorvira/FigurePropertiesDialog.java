/*
 * Builds and runs a Swing dialog that edits one Figure: canvas size, per-axes properties,
 * templates, and the list of components drawn in the selected axes. The constructor wires small
 * listener classes that each hold a back reference and call package-visible methods such as
 * moveSelectedUp or addObjectsToAxes, so those members and fields are shared state. The dialog
 * also registers itself as a figure, graph-item and name-change listener; figure events refresh
 * the component table and axes list, and dispose removes those same registrations.
 * selectedAxesIndex decides which axes every table row and component action refers to.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.DropMode;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.tree.TreeSelectionModel;

/**
 * Used for editing Figure properties
 */
public class FigurePropertiesDialog extends BaseDialog implements 
        FigureListener, NameChangeListener, GraphItemListener {

    /**
     * The figure being edited; listener classes in the package read it directly, and it is the
     * object returned by getContentModel.
     */
    Figure figure;
    private JTabbedPane mainTabs = new JTabbedPane();
    private JTabbedPane propertyTabs = new JTabbedPane();
    private CanvasSizePanel canvasPanel;
    private AxesPanel axisPropertiesPanel;
    private TemplatePanel templatesPanel;

    /**
     * Shows one label per axes, Axes 1 to Axes n, by position only; the labels carry no link to
     * the Axes objects, so the insert and remove handlers just add or drop the last label.
     */
    JList axesList = new JList();
    private DefaultListModel axesListModel;

    /**
     * Tree of document items that the Add to Axes button and drag-and-drop take their selections
     * from.
     */
    DocumentTree allDataList;
    /**
     * Rows of this table are the curves of the selected axes, in the order of
     * figure.getCurves(selectedAxesIndex); row indexes are used directly as indexes into that
     * list.
     */
    JTable componentTable;
    private AbstractTableModel componentTableModel;
    
    private JButton addToAxesButton = new JButton("Add to Axes >");
    private JButton addFunctionButton = new JButton("Add Function");
    private JButton removeButton = new JButton("< Remove");
    private JButton upButton = new JButton("Up");
    private JButton downButton = new JButton("Down");
    JButton waterfallButton = new JButton("Waterfall \u25bc");
    JButton addMenuButton = new JButton("Add \u25bc");
    private JButton deleteButton = new JButton("Delete");
    private JButton closeButton2 = new JButton("Close");
    
    JPopupMenu waterfallMenu = new JPopupMenu();
    private JMenuItem moveUpItem = new JMenuItem("Move Up");
    private JMenuItem moveDownItem = new JMenuItem("Move Down");
    private JMenuItem resetShiftsItem = new JMenuItem("Reset Shifts");
    private JMenuItem makeWaterfallItem = new JMenuItem("Make Waterfall...");
    private JMenuItem reverseOrderItem = new JMenuItem("Reverse Components Order");

    private JPopupMenu contextMenu = new JPopupMenu();
    private JMenuItem cutItem = new JMenuItem("Cut");
    private JMenuItem copyItem = new JMenuItem("Copy");
    private JMenuItem pasteItem = new JMenuItem("Paste");
    private JMenuItem deleteItem = new JMenuItem("Delete");
    private JMenuItem propertiesItem = new JMenuItem("Properties");

    /**
     * Index into the figure's axes list that the table, move, add and remove operations act on;
     * kept in step with the figure by selectedAxesChanged.
     */
    int selectedAxesIndex = 0;
    /**
     * These flags are raised only around programmatic updates of the axes list and the table, so
     * any listener checking them can tell those changes from user actions.
     */
    boolean updatingAxesList = false;
    boolean updatingTable = false;
    /**
     * When true, onItemChanged leaves the table selection as it is.
     */
    boolean suppressSelectionSync = false;

    /**
     * Order matters here: selectedAxesIndex is read from the figure before the axes panel is built
     * for it, and listeners on the figure and its items are attached before the table selection is
     * restored from item flags.
     */
    public FigurePropertiesDialog(AppContext owner, Figure figure) {
        super(owner);
        this.figure = figure;
        setIconImage(Icons.plotIcon.getImage());
        this.figure.addNameListener(this);
        updateTitle();
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        selectedAxesIndex = this.figure.getSelectedAxisIndex();
        canvasPanel = new CanvasSizePanel(
                this.owner, this.figure.getCanvasSettings(), this.figure, this.figure);
        axisPropertiesPanel = new AxesPanel(owner, this.figure.getAxesProperties(selectedAxesIndex), this.figure);

        //part of "Components" tab
        allDataList = new DocumentTree(owner, true, 0, true);
        ArrayList<Folder> folders = owner.getDocument().getFolders();
        for (Folder folder : folders) {
            allDataList.setNodeCollapsed(folder, owner.getOptions().treeHasFolder(folder));
        }
        // The tree is read-only and allows disjoint multi-selection; dragging from it goes through
        // ComponentListTransferHandler, which only offers copies.
        allDataList.setEditable(false);
        allDataList.addPopupMenu();
        allDataList.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        allDataList.setDragEnabled(true);
        allDataList.setTransferHandler(new ComponentListTransferHandler(this));
        allDataList.addMouseListener(new TreeDoubleClickAdapter(this));
        addToAxesButton.addActionListener(new AddToAxesListener(this));
        removeButton.addActionListener(new RemoveFromAxesListener(this));
        closeButton2.addActionListener(new CloseWindowListener(this));

        upButton.addActionListener(new MoveUpListener(this));
        downButton.addActionListener(new MoveDownListener(this));
        waterfallButton.addActionListener(new ShowPopupListener(this));
        
        waterfallMenu.setInvoker(waterfallButton);
        waterfallMenu.add(makeWaterfallItem);
        waterfallMenu.add(resetShiftsItem);
        waterfallMenu.addSeparator();
        waterfallMenu.add(reverseOrderItem);

        resetShiftsItem.addActionListener(new ResetShiftsListener(this));
        makeWaterfallItem.addActionListener(new MakeWaterfallListener(this));
        reverseOrderItem.addActionListener(new ReverseComponentsListener(this));

        addMenuButton.addActionListener(new AddMenuListener(this));

        deleteButton.addActionListener(new DeleteAxesListener(this));
        moveUpItem.addActionListener(new MoveUpListener(this));
        moveDownItem.addActionListener(new MoveDownListener(this));

        axesList.addKeyListener(new DeleteKeyListener2(this));
        axesList.addListSelectionListener(new SelectedIndexListener(this));

        // Setup component table
        String[] columnNames = {"Style", "Component", "Location", "Legend", "Shift X", "Shift Y"};
        componentTableModel = new EntryTableModel(this, columnNames);
        componentTable = new EditableTable(componentTableModel);
        componentTable.getTableHeader().setReorderingAllowed(false);
        componentTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        componentTable.getColumn(columnNames[0]).setPreferredWidth(40);
        componentTable.getColumn(columnNames[1]).setPreferredWidth(80);
        componentTable.getColumn(columnNames[2]).setPreferredWidth(80);
        componentTable.getColumn(columnNames[3]).setPreferredWidth(80);
        componentTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        componentTable.setDefaultRenderer(Double.class, new NumberCellRenderer());
        componentTable.setDefaultEditor(Double.class, new TextCellEditor());
        componentTable.setGridColor(TableView.GRID_COLOR);
        componentTable.setDefaultRenderer(BasicStyle.class, new ItemCellRenderer2(this));
        componentTable.setFillsViewportHeight(true);
        componentTable.setDragEnabled(true);
        // Drops land between rows rather than on a row, and the transfer handler set next receives
        // them.
        componentTable.setDropMode(DropMode.INSERT_ROWS);
        componentTable.setTransferHandler(new TableRowTransferHandler(this));
        componentTable.getSelectionModel().addListSelectionListener(new SelectionSyncListener(this));

        CurveTableCellRenderer cellRenderer = new CurveTableCellRenderer(this);
        componentTable.getColumn(columnNames[1]).setCellRenderer(cellRenderer);
        componentTable.getColumn(columnNames[2]).setCellRenderer(cellRenderer);

        // Setup component table context menu
        int defaultMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
        cutItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, defaultMask));
        copyItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, defaultMask));
        pasteItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, defaultMask));
        contextMenu.setInvoker(componentTable);
        componentTable.addMouseListener(new TableMouseAdapter(this));
        cutItem.addActionListener(new CutActionListener2(this));
        copyItem.addActionListener(new CopyActionListener3(this));
        pasteItem.addActionListener(new PasteActionListener2(this));
        propertiesItem.setIcon(Icons.styleIcon);
        propertiesItem.addActionListener(new EditComponentListener(this));
        deleteItem.addActionListener(new RemoveFromAxesListener(this));

        // Registers on the figure and, for every item already in any axes, on the item and on the
        // named objects behind it, so renames reach onRename: for a BaselineFit its fit plot and
        // that plot's legend, for a Curve its function, the function's parent and the parent's
        // legend. itemInserted, itemRemoved and dispose mirror this set.
        this.figure.addListener(this);
        for (Axes axes : this.figure.getAxesList()) {
            for (GraphItem item : axes.getItems()) {
                item.addListener((GraphItemListener) this);
                if (item instanceof BaselineFit) {
                    FitPlot plot = ((BaselineFit) item).getFitData().getFitPlot();
                    if (plot != null) {
                        plot.addNameChangeListener(this);
                        plot.getLegend().addNameChangeListener(this);
                    }
                } else if (item instanceof Curve) {
                    Curve curve = (Curve) item;
                    curve.getFunction().addNameChangeListener(this);
                    curve.getFunction().getParent().addNameChangeListener(this);
                    curve.getFunction().getParent().getLegend().addNameChangeListener(this);
                }
            }
        }

        // Restores the table selection from each item's selected flag; the loop walks the figure's
        // item container and uses the item index as the table row.
        for (int i = 0; i < this.figure.getItemContainer().getItems().size(); i++) {
            GraphItem item = this.figure.getItemContainer().getItems().get(i);
            if (item.isSelected()) {
                componentTable.addRowSelectionInterval(i, i);
            }
        }

        componentTable.addMouseListener(new TableClickAdapter(this));
        componentTable.addKeyListener(new TableKeyAdapter(this));

        addMenuButton.setToolTipText("Add new Axes");
        deleteButton.setToolTipText("Delete current Axes");
        addToAxesButton.setToolTipText("Add selected components to Axes");
        removeButton.setToolTipText("Remove selected from Axes");
        upButton.setToolTipText("Send selected to back");
        downButton.setToolTipText("Bring selected to front");
        waterfallButton.setToolTipText("Set shifts for components");
        resetShiftsItem.setToolTipText("Set all x and y shifts to zero");
        makeWaterfallItem.setToolTipText("Set incremental shifts for components");
        reverseOrderItem.setToolTipText("Reverse components drawing order");

        // Select Components tab - widgets and panels
        Box addBox = Box.createVerticalBox();
        addBox.add(Box.createVerticalStrut(5));
        ComponentGroups.groupComponents(addBox, -1, new Component[]{addToAxesButton});
        addBox.add(Box.createVerticalStrut(5));

        JPanel listPanelWrapper = new JPanel(new BorderLayout());
        listPanelWrapper.setBorder(new TextSeparatorBorder("All Data & Fit Curves",
                new Insets(0, 5, 0, 5)));
        listPanelWrapper.add(new JScrollPane(allDataList), BorderLayout.CENTER);
        listPanelWrapper.add(addBox, BorderLayout.SOUTH);
        listPanelWrapper.setPreferredSize(new Dimension(150, 150));
        addFunctionButton.setToolTipText("Add custom function to Axes");
        
        upButton.setFocusable(false); 
        downButton.setFocusable(false);
        Box upBox = Box.createHorizontalBox();
        upBox.add(upButton);
        upBox.add(Box.createHorizontalStrut(5));
        upBox.add(downButton);
        upBox.add(Box.createHorizontalGlue());
        upBox.add(Box.createHorizontalStrut(5));
        upBox.add(waterfallButton);

        Box moveButtonsBox = Box.createVerticalBox();
        moveButtonsBox.add(Box.createVerticalStrut(5));
        moveButtonsBox.add(upBox);
        moveButtonsBox.add(Box.createVerticalStrut(5));

        JPanel tablePanelWrapper = new JPanel(new BorderLayout());
        JScrollPane componentScrollPane = new JScrollPane(componentTable);
        componentScrollPane.setPreferredSize(new Dimension(250, 150));
        tablePanelWrapper.add(componentScrollPane, BorderLayout.CENTER);
        tablePanelWrapper.add(moveButtonsBox, BorderLayout.SOUTH);

        Box componentsBox = Box.createHorizontalBox();
        componentsBox.setBorder(new TextSeparatorBorder("Components in Axes"));
        componentsBox.add(tablePanelWrapper);
        componentsBox.add(Box.createHorizontalStrut(5));

        JSplitPane componentsWrapper = new JSplitPane(
                JSplitPane.HORIZONTAL_SPLIT, true, listPanelWrapper, componentsBox);
        componentsWrapper.setResizeWeight(0.1);
        componentsWrapper.setOneTouchExpandable(true);
        propertyTabs.addTab("Components", componentsWrapper);

        // Axis properties tab
        propertyTabs.addTab("Axes General", axisPropertiesPanel.getMainPanel());
        propertyTabs.addTab("Ticks & Grid", axisPropertiesPanel.getBreakTabsPanel());
        propertyTabs.addTab("Axis Style", axisPropertiesPanel.getAxisTabsPanel());
        axesListModel = new DefaultListModel();
        axesList.setModel(axesListModel);
        // Labels are numbered from 1, so three axes give Axes 1, Axes 2, Axes 3.
        for (int i = 0; i < this.figure.getAxesCount(); i++) {
            String name = "Axes " + (i + 1);
            axesListModel.addElement(name);
        }
        deleteButton.setEnabled(this.figure.getAxesCount() > 1); // disable delete button if only one set of axes
        // The flag brackets the programmatic selection so it is distinguishable from a user click;
        // selectedAxesChanged uses the same pattern.
        updatingAxesList = true;
        axesList.setSelectedIndex(this.figure.getSelectedAxisIndex());
        updatingAxesList = false;

        JScrollPane axesScrollPane = new JScrollPane(axesList);
        axesList.setCellRenderer(new CenteredListCellRenderer(this));
        axesList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        updateAxesView();

        JPanel axesPanelWrapper = new JPanel(new BorderLayout());
        axesPanelWrapper.setBorder(new TextSeparatorBorder("Axes", new Insets(0, 5, 0, 5)));
        axesPanelWrapper.add(axesScrollPane, BorderLayout.CENTER);

        JPanel southPanel = new JPanel(new GridBagLayout());
        int row = 0;
        southPanel.add(addMenuButton, new GridBagConstraints(0, row++, 1, 1, 0.0, 0.0,
                GridBagConstraints.LINE_END, GridBagConstraints.HORIZONTAL,
                new Insets(5, 0, 5, 0), 0, 0));
        southPanel.add(deleteButton, new GridBagConstraints(0, row++, 1, 1, 0.0, 0.0,
                GridBagConstraints.LINE_END, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 5, 0), 0, 0));
        axesPanelWrapper.add(southPanel, BorderLayout.SOUTH);

        JPanel propertiesPanel = new JPanel(new BorderLayout());
        propertiesPanel.add(axesPanelWrapper, BorderLayout.WEST);
        propertiesPanel.add(propertyTabs, BorderLayout.CENTER);

        mainTabs.addTab("Canvas", canvasPanel);
        mainTabs.addTab("Axes Properties", propertiesPanel);
        mainTabs.addTab("Templates", templatesPanel = new TemplatePanel(this.owner, this.figure));
        // Index 1 is the Axes Properties tab, given the insertion order Canvas, Axes Properties,
        // Templates; selectAxisProperty relies on the same index.
        mainTabs.setSelectedIndex(1);

        Box buttonBox = Box.createHorizontalBox();
        buttonBox.add(Box.createHorizontalStrut(5));
        buttonBox.add(Box.createHorizontalGlue());
        buttonBox.add(closeButton2);
        buttonBox.add(Box.createHorizontalStrut(5));
        // Caps the button row's height at its preferred height so the vertical box gives extra
        // space to the tabs; width is left effectively unbounded.
        buttonBox.setMaximumSize(new Dimension(10000, (int) buttonBox.getPreferredSize().getHeight()));

        Box updateBox = Box.createHorizontalBox();
        updateBox.add(mainTabs);

        Box baseBox = Box.createVerticalBox();
        baseBox.add(updateBox);
        baseBox.add(Box.createVerticalStrut(5));
        baseBox.add(buttonBox);
        baseBox.add(Box.createVerticalStrut(5));

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(baseBox, BorderLayout.CENTER);
        pack();
        setSize(getPreferredSize());
        setMinimumSize(getMinimumSize());
        // The key must match the one used in dispose so the saved size and position are found next
        // time.
        WindowLocationUtil.restorePosition(this, "plot_properties_dialog");
    }

    /**
     * Opens the editor window for the item at the first selected row, read from the selected axes'
     * curve list.
     */
    final void editSelectedComponent() {
        GraphItem item = figure.getCurves(selectedAxesIndex).get(componentTable.getSelectedRow());
        owner.getOptions().openWindowFor(item);
    }

    /**
     * Builds the context menu each time from the current selection. Example: two selected rows
     * give Cut, Copy, Paste, separator, Delete, with no Properties, which needs exactly one row;
     * with no selection only Paste appears. Consuming the event makes a second call for the same
     * event return at once instead of showing the menu again.
     */
    final void showContextMenu(MouseEvent e) {
        if (e.isConsumed()) {
            return;
        }

        if (e.isPopupTrigger()) {
            int selectedRow = componentTable.getSelectedRow();
            contextMenu.removeAll();
            if (selectedRow >= 0) {
                contextMenu.add(cutItem);
                contextMenu.add(copyItem);
            }
            contextMenu.add(pasteItem);
            if (selectedRow >= 0) {
                contextMenu.addSeparator();
                contextMenu.add(deleteItem);
            }
            if (componentTable.getSelectedRowCount() == 1) {
                contextMenu.addSeparator();
                contextMenu.add(propertiesItem);
            }
            contextMenu.setLocation(e.getLocationOnScreen());
            contextMenu.setVisible(true);
            e.consume();
        }
    }

    /**
     * Jumps to the Axis Style sub-tab and then to the given property's tab inside it; the property
     * value is passed to AxesPanel.selectTab unchanged.
     */
    public void selectAxisProperty(int property) {
        mainTabs.setSelectedIndex(1);
        propertyTabs.setSelectedComponent(axisPropertiesPanel.getAxisTabsPanel());
        axisPropertiesPanel.selectTab(property);
    }

    /**
     * Moves the selected rows one place toward index 0. getSelectedRows is in ascending order, so
     * checking the first index stops any move when row 0 is selected. Example: rows 2 and 4 move,
     * then rows 1 and 3 are added to the selection so the same items stay highlighted.
     */
    final void moveSelectedUp() {
        int[] selectedIndices = componentTable.getSelectedRows();
        if (selectedIndices.length > 0 && selectedIndices[0] > 0) {
            MoveAxesComponentsAction action = new MoveAxesComponentsAction(
                    figure, selectedAxesIndex, selectedIndices, true);
            action.execute();
            for (int row : selectedIndices) {
                componentTable.addRowSelectionInterval(row - 1, row - 1);
            }
        }
    }

    /**
     * Mirror of moveSelectedUp toward the end. Example: with five curves, rows 1 and 3 move and
     * rows 2 and 4 are selected; if row 4 is selected nothing moves, since 4 is not less than 4.
     */
    final void moveSelectedDown() {
        int[] selectedIndices = componentTable.getSelectedRows();
        if (selectedIndices.length > 0
                && selectedIndices[selectedIndices.length - 1]
                < figure.getCurves(selectedAxesIndex).size() - 1) {
            new MoveAxesComponentsAction(
                    figure, selectedAxesIndex, selectedIndices, false).execute();
            for (int row : selectedIndices) {
                componentTable.addRowSelectionInterval(row + 1, row + 1);
            }
        }
    }

    /**
     * Appends the tree's selected objects after the last component of the selected axes; -1 means
     * the end.
     */
    final void addSelectedComponents() {
        addObjectsToAxes(allDataList.getSelectedObjects(), -1);
    }

    /**
     * Turns dropped or picked objects into copies for the selected axes, inserted at pos, or at
     * the end when pos is negative. Objects with an equivalent already present are skipped, so
     * adding twice has no effect. Tables are not added but opened later on the event thread, and
     * only when none were given is the tree selection cleared. Returns false only for null or
     * empty input, true otherwise even if nothing was added.
     */
    final boolean addObjectsToAxes(Object[] objects, int pos) {
        if (objects == null || objects.length == 0) {
            return false;
        }

        // Example: with four curves, pos -1 becomes 4, placing new items after the existing ones.
        if (pos < 0) {
            pos = figure.getCurves(selectedAxesIndex).size();
        }
        ArrayList<GraphItem> newItems = new ArrayList<>();
        ArrayList<Table> tablesToShow = new ArrayList<>();
        for (Object object : objects) {
            if (object instanceof Table) {
                tablesToShow.add((Table) object);
            } else if (object instanceof FitPlot) {
                FitPlot plot = (FitPlot) object;
                if (!figure.containsEquivalent(selectedAxesIndex, (Object) plot.getBaselineCurve())) {
                    GraphItem copy = plot.getBaselineCurve().copyWithVisibility(true);
                    newItems.add(prepareComponent(copy));
                }
                for (Curve curve : plot.getFitCurves()) {
                    if (!figure.containsEquivalent(selectedAxesIndex, (Object) curve)) {
                        GraphItem copy = curve.copyWithVisibility(false);
                        newItems.add(prepareComponent(copy));
                    }
                }
                if (!figure.containsEquivalent(selectedAxesIndex, (Object) plot.getSumCurve())) {
                    GraphItem copy = plot.getSumCurve().copyWithVisibility(false);
                    newItems.add(prepareComponent(copy));
                }
            } else if (object instanceof BaselineFit
                    && !figure.containsEquivalent(selectedAxesIndex, object)) {
                GraphItem copy = ((BaselineFit) object).copyWithVisibility(true);
                newItems.add(prepareComponent(copy));
            } else if (object instanceof Curve
                    && !figure.containsEquivalent(selectedAxesIndex, ((Curve) object).getFunction())) {
                GraphItem copy = ((Curve) object).copyWithVisibility(false);
                newItems.add(prepareComponent(copy));
            } else if (object instanceof Figure) {
                Figure fig = (Figure) object;
                for (GraphItem item : fig.getItemContainer().getItems()) {
                    if (!figure.containsEquivalent(selectedAxesIndex, (Object) item)) {
                        if (item instanceof Curve) {
                            GraphItem copy = ((Curve) item).copyWithVisibility(false);
                            newItems.add(prepareComponent(copy));
                        } else if (item instanceof BaselineFit) {
                            GraphItem copy = ((BaselineFit) item).copyWithVisibility(true);
                            newItems.add(prepareComponent(copy));
                        }
                    }
                }
            }
        }
        // All new items go into one ChangeFigureComponents action, so the whole addition is a
        // single execute call.
        if (newItems.size() > 0) {
            ChangeFigureComponents.create(figure,
                    selectedAxesIndex, newItems, pos, true, true).execute();
        }
        if (tablesToShow.size() > 0) {
            // invokeLater defers opening the dialogs until the current event, for example a drop,
            // has finished.
            SwingUtilities.invokeLater(new OpenDialogRunnable(this, tablesToShow));
        } else {
            allDataList.clearSelection();
        }
        return true;
    }

    /**
     * Every copy added to axes is made visible and unselected; curves also get label points and
     * legend turned off and auto fit turned on, whatever the source curve had.
     */
    private GraphItem prepareComponent(GraphItem item) {
        item.setVisible(true);
        item.setSelected(false);
        if (item instanceof Curve) {
            ((Curve) item).setLabelPoints(false);
            ((Curve) item).setLegend(false);
            ((Curve) item).setAutoFit(true);
        }
        return item;
    }

    /**
     * Prefers the Y data's title and uses its name when the title has length zero.
     */
    static String getDisplayName(GraphData graphData) {
        String name = graphData.getYData().getTitle();
        if (name.length() == 0) {
            name = graphData.getYData().getName();
        }
        return name;
    }

    /**
     * Called at construction and from onRename when the figure itself is renamed.
     */
    private void updateTitle() {
        setTitle("Figure Properties: " + figure.getTitle());
    }

    /**
     * Collects the items behind all selected rows first and removes them in one action, so indexes
     * do not shift mid-loop; with no selection nothing runs.
     */
    final void removeSelectedComponents() {
        int[] indexes = componentTable.getSelectedRows();
        ArrayList<GraphItem> items = new ArrayList<>();
        for (int i : indexes) {
            items.add(figure.getCurves(selectedAxesIndex).get(i));
        }
        if (items.size() > 0) {
            ChangeFigureComponents.create(figure, selectedAxesIndex, items, false, false).execute();
        }
    }

    @Override
    public void onRename(DataSet dataSet, String oldFullName) {
        if (dataSet instanceof Figure) {
            updateTitle();
        } else {
            componentTableModel.fireTableDataChanged();
        }
    }

    /**
     * Cancelling an open cell editor first keeps an edit from being written into a row that the
     * new data may have moved or removed. JTable clears its row selection on a full data change,
     * so callers that need the selection resync afterwards.
     */
    private void refreshComponentTable() {
        updatingTable = true;
        TableCellEditor editor = componentTable.getCellEditor();
        if (editor != null) {
            editor.cancelCellEditing();
        }
        componentTableModel.fireTableDataChanged();
        updatingTable = false;
    }

    /**
     * Rebuilds the table selection from the selected flag of each item, stopping at whichever runs
     * out first, the table rows or the current axes' curves.
     */
    private void syncTableSelection() {
        updatingTable = true;
        componentTable.clearSelection();
        for (int i = 0; i < componentTable.getRowCount()
                && i < figure.getCurves(figure.getSelectedAxisIndex()).size(); i++) {
            GraphItem item = figure.getItemContainer().getItems().get(i);
            if (item.isSelected()) {
                componentTable.addRowSelectionInterval(i, i);
            }
        }
        updatingTable = false;
    }

    @Override
    public void onItemChanged(GraphItem item, int source) {
        if (source != 4) {
            refreshComponentTable();
        }
        if (!suppressSelectionSync) {
            syncTableSelection();
        }
    }

    @Override
    public void dispose() {
        // unregister listeners
        figure.removeListener(this);
        figure.removeNameListener(this);
        for (Axes axes : figure.getAxesList()) {
            for (GraphItem item : axes.getItems()) {
                item.removeListener((GraphItemListener) this);
                if (item instanceof BaselineFit) {
                    FitPlot plot = ((BaselineFit) item).getFitData().getFitPlot();
                    if (plot != null) {
                        plot.removeNameChangeListener(this);
                        if (plot.getLegend() != null) {
                            plot.getLegend().removeNameChangeListener(this);
                        }
                    }
                } else if (item instanceof Curve) {
                    FunctionModel f = ((Curve) item).getFunction();
                    f.removeNameChangeListener(this);
                    f.getParent().removeNameChangeListener(this);
                    if (f.getParent().getLegend() != null) {
                        f.getParent().getLegend().removeNameChangeListener(this);
                    }
                }
            }
        }
        WindowLocationUtil.saveWindowState(this, "plot_properties_dialog");
        allDataList.reloadModel();
        canvasPanel.saveSettings();
        axisPropertiesPanel.detach();
        templatesPanel.savePreferences();
        super.dispose();
    }

    @Override
    public DataSet getContentModel() {
        return figure;
    }

    @Override
    public void axesInserted(int index, Axes axes) {
        String name = "Axes " + (axesListModel.size() + 1);
        axesListModel.addElement(name);
        deleteButton.setEnabled(figure.getAxesCount() > 1); // disable delete button if only one set of axes
        updateAxesView();
    }

    @Override
    public void axesRemoved(int index, Axes axes) {
        axesListModel.removeElementAt(axesListModel.size() - 1);
        deleteButton.setEnabled(figure.getAxesCount() > 1); // disable delete button if only one set of axes
        updateAxesView();
    }

    final void updateAxesView() {
        //nothing
    }

    /**
     * Clears the selected flag on items in every axes, not only the selected one.
     */
    final void clearComponentFlags() {
        for (Axes axes : figure.getAxesList()) {
            for (GraphItem item : axes.getItems()) {
                item.setSelected(false);
            }
        }
    }

    @Override
    public void selectedAxesChanged(int selectedIndex) {
        selectedAxesIndex = selectedIndex;
        updatingAxesList = true;
        axesList.setSelectedIndex(selectedAxesIndex);
        updatingAxesList = false;
        axisPropertiesPanel.setTarget(figure.getAxesProperties(selectedAxesIndex));
        updatingTable = true;
        componentTableModel.fireTableDataChanged();
        updatingTable = false;
        syncTableSelection();
        updateAxesView();
    }

    @Override
    public void objectAdded(PlotElement2 object) {
        //nothing
    }

    @Override
    public void objectRemoved(PlotElement2 object) {
        //nothing
    }

    @Override
    public void itemInserted(int axesIndex, int pos, GraphItem item) {
        item.addListener((GraphItemListener) this);
        if (item instanceof BaselineFit) {
            FitPlot plot = ((BaselineFit) item).getFitData().getFitPlot();
            if (plot != null) {
                plot.addNameChangeListener(this);
                plot.getLegend().addNameChangeListener(this);
            }
        } else if (item instanceof Curve) {
            FunctionModel f = ((Curve) item).getFunction();
            f.addNameChangeListener(this);
            f.getParent().addNameChangeListener(this);
            f.getParent().getLegend().addNameChangeListener(this);
        }
        refreshComponentTable();
        syncTableSelection();
    }

    @Override
    public void itemRemoved(int axesIndex, int pos, GraphItem item) {
        item.removeListener((GraphItemListener) this);
        if (item instanceof BaselineFit) {
            FitPlot plot = ((BaselineFit) item).getFitData().getFitPlot();
            if (plot != null) {
                plot.removeNameChangeListener(this);
                plot.getLegend().removeNameChangeListener(this);
            }
        } else if (item instanceof Curve) {
            FunctionModel f = ((Curve) item).getFunction();
            f.removeNameChangeListener(this);
            f.getParent().removeNameChangeListener(this);
            f.getParent().getLegend().removeNameChangeListener(this);
        }
        refreshComponentTable();
    }

    @Override
    public void refresh() {
        refreshComponentTable();
    }

    @Override
    public void layoutChanged() {
        //nothing
    }

}
