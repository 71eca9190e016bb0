/*
 * Builds and drives a window for one FitPlot: a horizontal split with a ResidualPlotPanel on the
 * left and a tab pane (fit curves, fit intervals, report) on the right. The window registers
 * itself as a listener on the plot, its fit, sum and baseline curves, its curve list, settings,
 * plot style and decorations, and those callbacks redraw, refresh or reset the plot view. setPlot
 * moves these registrations to a new plot, and reset drops them. Tab changes go through
 * refreshSelectedTab, which picks the interval sheet the canvas shows. Popup items are created
 * once as fields, rebuilt into a menu on each showContextMenu call, and most are wired to small
 * listeners that call back into this window.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

public class GraphWindow extends WindowView implements Refreshable2, CurveEventListener, GraphItemListener, SelectionListener2, ChangeListener2, FitPanel {
    /**
     * The AppContext passed to the constructor; addSelectionToNewFigure and populateAxesMenu read
     * the document's figure list from it, while other code goes through the inherited project.
     */
    private AppContext workspace;
    /** The application the window belongs to; its listeners reach the explorer through it. */
    final AppContext frame = project;
    /**
     * The plot currently shown; setPlot replaces it and moves every listener registration from the
     * old plot to the new one.
     */
    FitPlot plot;
    ResidualPlotPanel plotPane;
    private FitCurvePanel fitCurvesPanel;
    private JTextArea reportArea = new JTextArea();
    JCheckBox relativeIntegralsBox = new JCheckBox("Relative integrals, set smallest to:");
    JCheckBox showIntegralsBox = new JCheckBox("Show integrals on plot");
    JCheckBox showStatsBox = new JCheckBox("Show mean and std. dev. on plot");
    PersistentPanel smallestValueField = new PersistentPanel(8);
    private JButton fullRangeButton = new JButton("Full Range");
    private JButton visibleRangeButton = new JButton("Visible");
    private JTabbedPane tabs;
    /**
     * When true, onFitStarted, updateSelection and onItemChanged skip their view resets and
     * refreshes. It is set from outside through setUpdatesSuspended, and is volatile so a write
     * from another thread is seen by the thread that reads it.
     */
    private volatile boolean updatesSuspended = false;
    /**
     * When true, curve add and remove callbacks skip their redraw work; setRepaintSuspended(false)
     * does one catch-up redraw instead.
     */
    private volatile boolean repaintSuspended = false;
    private JMenuItem propertiesItem = new JMenuItem("Properties");
    private JMenu addToAxesMenu = new JMenu("Add to Selected Axes");
    private JMenuItem addToNewFigureItem = new JMenuItem("Add to New Figure");
    private JMenuItem fitPropertiesItem = new JMenuItem("Fit Plot Properties");
    private JMenuItem bestViewItem = new JMenuItem("Scale: Best View");
    private JMenuItem copyImageItem = new JMenuItem("Copy Image");
    private JMenuItem goToTableItem = new JMenuItem("Go to Table");
    private JMenuItem editFormulaItem = new JMenuItem("Edit Formula...");
    private JMenuItem bringToFrontItem = new JMenuItem("Bring to Front");
    private JMenuItem sendToBackItem = new JMenuItem("Send to Back");
    private JMenuItem restoreAutoPosItem = new JMenuItem("Restore Auto Positioning");
    private JMenuItem cutItem = new JMenuItem("Cut");
    private JMenuItem copyItem = new JMenuItem("Copy");
    private JMenuItem pasteItem = new JMenuItem("Paste");
    private JMenuItem deleteItem = new JMenuItem("Delete");
    private JMenuItem deleteCurveItem = new JMenuItem("Delete");
    /**
     * Captured by showContextMenu for the menu listeners: the hovered item, or the parent of a
     * legend entry's series.
     */
    ChartItem selectedObject = null;
    /**
     * Hovered data point index from the canvas, set to -1 when the item came from a legend entry
     * whose parent is a CurveData2.
     */
    int hitIndex;
    private ResultsPanel intervalsPanel;
    private JMenuItem removeIntervalItem = new JMenuItem("Remove Interval");
    private JMenuItem createIntervalItem = new JMenuItem("Create Interval");
    private JMenuItem splitIntervalItem = new JMenuItem("Split Interval Here");
    private JMenuItem intervalToVisibleItem = new JMenuItem("Interval to Visible");
    private JMenuItem intervalToFullItem = new JMenuItem("Interval to Full");
    /**
     * Point from the mouse event of the last context-menu request, used by PasteListener and by
     * the interval hit test; null until the first menu opens.
     */
    Point lastClickPoint = null;

    public GraphWindow(AppContext workspace, FitPlot fitplot) {
        super(workspace);
        this.workspace = workspace;
        this.plot = fitplot;
        plotPane = new ResidualPlotPanel(project, plot);
        // The panel's own popup is turned off; this window builds its menus in showContextMenu.
        plotPane.setPopupEnabled(false);
        // A zero minimum size lets the split pane divider shrink the plot side all the way.
        plotPane.setMinimumSize(new Dimension(0, 0));
        fitCurvesPanel = new FitCurvePanel(project.getViewer(), this);
        fitCurvesPanel.setDataset(plot);
        addListeners(plot);
        reportArea.setEditable(false);
        reportArea.setFont(new Font("Monospaced", 0, 11));
        // Cursor type 2 is Cursor.TEXT_CURSOR; the font style 0 above is plain.
        reportArea.setCursor(Cursor.getPredefinedCursor(2));
        TextComponentPopup.installPopupMenu(reportArea);
        // Registered here and removed again in reset.
        NumberFormats.getInstance().addListener(this);

        Box boxInfo = Box.createVerticalBox();
        JPanel pane = new JPanel(new BorderLayout());
        pane.add(new JScrollPane(reportArea), "Center");
        pane.add(boxInfo, "South");

        Box box = Box.createVerticalBox();
        box.add(Box.createVerticalStrut(5));
        ComponentGroups.addComponents(box, new Component[] {
            new JLabel("Reset interval to:"),
            fullRangeButton, visibleRangeButton
        });
        box.add(Box.createVerticalStrut(5));
        ComponentGroups.addComponents(box, new Component[] {
            new JLabel("Double click on plot to split interval")
        });
        box.add(Box.createVerticalStrut(7));
        box.add(new JSeparator(SwingConstants.HORIZONTAL));
        box.add(Box.createVerticalStrut(7));
        ComponentGroups.addComponents(box, new Component[] { relativeIntegralsBox, smallestValueField });
        box.add(Box.createVerticalStrut(3));
        ComponentGroups.addComponents(box, new Component[] { showIntegralsBox });
        box.add(Box.createVerticalStrut(3));
        ComponentGroups.addComponents(box, new Component[] { showStatsBox });
        box.add(Box.createVerticalStrut(5));

        JPanel controlPanel = new JPanel(new BorderLayout());
        intervalsPanel = new ResultsPanel(workspace, plot.getCurveList());
        controlPanel.add(intervalsPanel, BorderLayout.CENTER);
        controlPanel.add(box, BorderLayout.SOUTH);
        // The lower half of this split is an empty panel; the divider starts 350 pixels down.
        JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true, controlPanel, new JPanel());
        split.setDividerLocation(350);
        JPanel controlPane = new JPanel(new BorderLayout());
        controlPane.add(split, BorderLayout.CENTER);

        // The order in which tabs are added fixes the indices that refreshSelectedTab,
        // updateReport and updateSelectionDisplay test: 0 is Fit Curves, 1 is Fit Intervals, 2 is
        // Report. Inserting or reordering tabs means changing those checks.
        tabs = new JTabbedPane();
        tabs.setFocusable(false);
        tabs.addTab("Fit Curves", fitCurvesPanel);
        tabs.addTab("Fit Intervals", controlPane);
        tabs.addTab("Report", pane);
        tabs.addChangeListener(new TabChangeListener2(this));

        fitCurvesPanel.addDetailListener(new ActionOwnerListener(this));
        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, plotPane, tabs);
        splitPane.setContinuousLayout(Application.getPreferences().getBooleanOr("continuous_layout", false));
        // A weight of 1.0 gives all extra width on resize to the plot side.
        splitPane.setResizeWeight(1.0D);
        splitPane.setOneTouchExpandable(true);

        setLayout(new BorderLayout());
        add(splitPane, BorderLayout.CENTER);

        fitPropertiesItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.ALT_DOWN_MASK));
        fitPropertiesItem.addActionListener(new ShowFigureListener(this));

        bestViewItem.setIcon(Icons.zoomFullIcon);
        bestViewItem.addActionListener(new DataListener(this));
        copyImageItem.addActionListener(new ShowDataListener(this));
        propertiesItem.setIcon(Icons.styleIcon);
        propertiesItem.addActionListener(new SaveListener2(this));
        addToNewFigureItem.setIcon(Icons.plotIcon);
        addToNewFigureItem.addActionListener(new ApplyListener2(this));
        goToTableItem.setIcon(Icons.tableIcon);
        goToTableItem.addActionListener(new SelectionListener3(this));
        editFormulaItem.setIcon(Icons.formulaIcon);
        editFormulaItem.addActionListener(new NewPlotListener2(this));
        restoreAutoPosItem.addActionListener(new RestoreAutoPosListener(this));
        bringToFrontItem.addActionListener(new BringToFrontListener(this));
        sendToBackItem.addActionListener(new SendToBackListener(this));
        // The platform's menu shortcut modifier, used for the cut, copy and paste accelerators.
        int SHORTCUT_KEY = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
        cutItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, SHORTCUT_KEY));
        copyItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, SHORTCUT_KEY));
        pasteItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, SHORTCUT_KEY));
        cutItem.addActionListener(new CutListener(this));
        copyItem.addActionListener(new CopyListener(this));
        pasteItem.addActionListener(new PasteListener(this));
        deleteItem.addActionListener(new DeleteListener(this));
        deleteCurveItem.addActionListener(new DeleteCurveListener2(this));
        createIntervalItem.addActionListener(new ZoomAroundListener(this));
        removeIntervalItem.addActionListener(new ResetViewListener(this));
        splitIntervalItem.addActionListener(new DeleteSelectedListener(this));
        intervalToFullItem.addActionListener(new ToggleOneListener(this));
        intervalToVisibleItem.addActionListener(new ToggleTwoListener(this));
        plotPane.getPlotCanvas().addMouseListener(new FigureMouseAdapter(this));
        plotPane.getPlotCanvas().addKeyListener(new DeleteKeyAdapter(this));
        fullRangeButton.addActionListener(new ToggleThreeListener(this));
        visibleRangeButton.addActionListener(new ToggleFourListener(this));
        relativeIntegralsBox.addActionListener(new SyncEnabledListener(this));
        smallestValueField.enableDelayedAction();
        smallestValueField.addActionListener(new ApplyEnabledListener(this));
        showIntegralsBox.addActionListener(new ApplyOptionListener(this));
        showStatsBox.addActionListener(new ApplyCheckListener(this));

        // Runs last, once plotPane and plot are set, to apply the plot's cursor and snap flags and
        // reset the view.
        refreshDisplay();
    }

    /**
     * Must mirror removeListeners exactly. setPlot calls one and then the other, so a registration
     * added here but not removed there leaves the old plot notifying this window.
     */
    private void addListeners(FitPlot dataset) {
        dataset.addListener(this);
        for (Curve curve: dataset.getFitCurves()) {
            curve.addListener(this);
        }
        dataset.getSumCurve().addListener(this);
        dataset.getBaselineCurve().addListener(this);
        dataset.getCurveList().addListener(this);
        dataset.getSettings().addListener(this);
        dataset.getPlotStyle().addListener(this);
        for (Decoration decor: dataset.getComponents()) {
            decor.addListener(this);
        }
    }

    private void removeListeners(FitPlot dataset) {
        dataset.removeListener(this);
        for (Curve curve: dataset.getFitCurves()) {
            curve.removeListener(this);
        }
        dataset.getSumCurve().removeListener(this);
        dataset.getBaselineCurve().removeListener(this);
        dataset.getCurveList().removeListener(this);
        dataset.getSettings().removeListener(this);
        dataset.getPlotStyle().removeListener(this);
        for (Decoration decor: dataset.getComponents()) {
            decor.removeListener(this);
        }
    }

    /**
     * Listeners come off the old plot before the field changes, so removeListeners sees the same
     * objects addListeners registered on. The controls then reload from the new plot: the relative
     * box and smallest-value field from isNormalized and getNormalizeScale, show integrals from
     * isAutoFit, and show stats from isWeighted.
     */
    public void setPlot(FitPlot dataset) {
        removeListeners(plot);
        plot = dataset;
        addListeners(plot);
        plotPane.setFit(plot);
        fitCurvesPanel.setDataset(plot);
        intervalsPanel.setResults(plot.getCurveList());
        relativeIntegralsBox.setSelected(plot.isNormalized());
        smallestValueField.setEnabled(plot.isNormalized());
        smallestValueField.setValue(plot.getNormalizeScale());
        showIntegralsBox.setSelected(plot.isAutoFit());
        showStatsBox.setSelected(plot.isWeighted());
        refreshSelectedTab();
    }

    /**
     * Reads the interval list before anything runs. It then queues a toggle for a new interval
     * built from the sheet data width and left, followed by one toggle for each interval that
     * already existed, and executes them all as a single compound command.
     */
    final void resetIntervalsToFull() {
        PlotPanel canvas = plotPane.getPlotCanvas();
        ArrayList<Interval> ivals = canvas.getSheetStyle().getIntervals();
        CompoundCommand combo = new CompoundCommand("Interval to Full");
        combo.add(new IntervalToggleAction(canvas.getSheetStyle(), new Interval(canvas.getSheetDataWidth(), canvas.getSheetDataLeft())));
        for (Interval ival: ivals) {
            combo.add(new IntervalToggleAction(canvas.getSheetStyle(), ival));
        }
        combo.execute();
    }

    /**
     * Same sequence as resetIntervalsToFull, but the new interval combines page and data bounds.
     */
    final void resetIntervalsToVisible() {
        PlotPanel canvas = plotPane.getPlotCanvas();
        ArrayList<Interval> ivals = canvas.getSheetStyle().getIntervals();
        CompoundCommand combo = new CompoundCommand("Interval to Visible");
        // The width takes the larger and the left takes the smaller of the page and data values.
        // For example, page left 2 and width 5 with data left 0 and width 10 give Interval(10, 0).
        combo.add(new IntervalToggleAction(canvas.getSheetStyle(), new Interval(
                Math.max(canvas.getSheetPageWidth(), canvas.getSheetDataWidth()),
                Math.min(canvas.getSheetPageLeft(), canvas.getSheetDataLeft()))));
        for (Interval ival: ivals) {
            combo.add(new IntervalToggleAction(canvas.getSheetStyle(), ival));
        }
        combo.execute();
    }

    /**
     * Collects every fit curve whose selected flag is set, visible or not, and hands the list to
     * the project's deleteItems. getSelectedCurves, by contrast, also requires the curve to be
     * visible.
     */
    public void removeSelectedCurves() {
        ArrayList<Curve> unselected = new ArrayList<Curve>();
        for (Curve curve: plot.getFitCurves()) {
            if (curve.isSelected()) {
                unselected.add(curve);
            }
        }
        project.getOptions().deleteItems(unselected);
    }

    @Override
    public void refresh() { updateReport(); }

    /**
     * Rebuilds the text only while the Report tab (index 2) is showing; refreshSelectedTab calls
     * this again when that tab is opened. With no fit result a prompt replaces the report, and the
     * caret goes back to the top.
     */
    private void updateReport() {
        if (tabs.getSelectedIndex() == 2) {
            reportArea.setTabSize(20);
            FitReport report = plot.getFitResult();
            if (report != null) {
                reportArea.setText(report.buildReport());
            } else {
                reportArea.setText("Run fit to recalculate fit results.\n");
            }
            reportArea.setCaretPosition(0);
        }
    }

    /**
     * Index 2 rebuilds the report, index 1 re-sizes the interval table columns, and index 0 has no
     * case; every path then reaches updateSelectionDisplay.
     */
    final void refreshSelectedTab() {
        switch (tabs.getSelectedIndex()) {
          case 2:
            updateReport();
            break;
          case 1:
            intervalsPanel.resizeColumns();
            break;
        }
        updateSelectionDisplay();
    }

    /**
     * Chooses the interval sheet the canvas edits. On Fit Curves, exactly one visible selected
     * curve with its detail panel shown loads that curve's function binding; two selected curves,
     * or none, fall through. On Fit Intervals, the plot's curve list is loaded with a dark gray
     * tint. Any other case, including the Report tab, disables and clears the sheet. All three
     * paths end in refreshDisplay.
     */
    final void updateSelectionDisplay() {
        if (0 == tabs.getSelectedIndex()) {
            ArrayList<Curve> selected = getSelectedCurves();
            if (selected.size() == 1 && hasSelectedFit()) {
                getPlotCanvas().setSheetStyle(selected.get(0).getFunction().getBinding());
                getPlotCanvas().setActiveSheetEnabled(true);
                refreshDisplay(); return;
            }
        } else if (1 == tabs.getSelectedIndex()) {
            getPlotCanvas().setSheetStyle(plot.getCurveList());
            getPlotCanvas().setTintColor(Color.darkGray);
            getPlotCanvas().setActiveSheetEnabled(true);
            refreshDisplay(); return;
        }
        getPlotCanvas().setActiveSheetEnabled(false);
        getPlotCanvas().setSheetStyle((CurveList) null);
        refreshDisplay();
    }

    private boolean hasSelectedFit() {
        return fitCurvesPanel.isDetailShown();
    }

    /**
     * Only curves that are both visible and selected are kept.
     */
    private ArrayList<Curve> getSelectedCurves() {
        ArrayList<Curve> selected = new ArrayList<Curve>();
        for (Curve curve: plot.getFitCurves()) {
            if (curve.isVisible() && curve.isSelected()) {
                selected.add(curve);
            }
        }
        return selected;
    }

    public void setUpdatesSuspended(boolean suspend) {
        updatesSuspended = suspend;
    }

    public void refreshPlot() {
        plotPane.redrawCanvas();
    }

    /**
     * Cursor display follows isAutoFit and snapping follows isWeighted, the same flags setPlot
     * copies into the show-integrals and show-stats boxes; the view is reset afterwards.
     */
    public void refreshDisplay() {
        getPlotCanvas().getActiveSheet().setShowCursor(plot.isAutoFit());
        getPlotCanvas().getActiveSheet().setSnapEnabled(plot.isWeighted());
        plotPane.resetView();
    }

    void showContextMenu(MouseEvent me) {
        // Kept for PasteListener and for the interval hit test further down.
        lastClickPoint = me.getPoint();
        JPopupMenu menu = new JPopupMenu();
        // a focused drawing other than a legend entry gets the drawing menu in the else branch
        if (getPlotCanvas().getFocusedDrawing() == null || (getPlotCanvas().getFocusedDrawing() instanceof LegendEntry)) {
            // Hover state is read first; these values feed the labels below and reach the menu
            // listeners through the fields.
            selectedObject = (ChartItem) plotPane.getPlotCanvas().getHoverItem();
            CurveStyle graph = plotPane.getPlotCanvas().getHoverAnchor();
            hitIndex = plotPane.getPlotCanvas().getHoverIndex();
            // A legend entry with nothing hovered falls back to its series' parent. For a
            // CurveData2 parent, its curve style stands in for the hover anchor and hitIndex
            // becomes -1, so no row number is shown.
            if (selectedObject == null && getPlotCanvas().getFocusedDrawing() instanceof LegendEntry) {
                selectedObject = (ChartItem) ((LegendEntry) getPlotCanvas().getFocusedDrawing()).getSeries().getParent();
                if (selectedObject instanceof CurveData2) {
                    graph = ((CurveData2) selectedObject).getCurveStyle();
                    hitIndex = -1;
                }
            }
            if (selectedObject != null) {
                // Table and formula entries appear only when exactly one item is selected and an
                // anchor curve style exists.
                boolean single = getPlotCanvas().getSelectedItems().size() == 1;
                if (single && graph != null) {
                    if (hitIndex >= 0) {
                        // The row shown is one-based, so hitIndex 4 gives a label ending in ';
                        // 5]'. The table and column named are always the plot's Y data, whatever
                        // item was clicked.
                        goToTableItem.setText("Go to Table '" + plot.getYData().getTable().getDisplayName() + "' [" + plot.getYData().getDisplayName() + "; " + (hitIndex + 1) + "]");
                    } else {
                        goToTableItem.setText("Go to Table '" + plot.getYData().getTable().getDisplayName() + "' [" + plot.getYData().getDisplayName() + "]");
                    }
                    menu.add(goToTableItem);
                    RecalculatingFunction func = plot.getYData().getComputation();
                    // The formula entry appears only when ProcessingDialog accepts the Y column's
                    // computation. A ColumnFormula gets a fixed label; any other computation gets
                    // its display name plus 'Parameters'.
                    if (ProcessingDialog.hasDataSet(func)) {
                        if (func instanceof ColumnFormula)
                            editFormulaItem.setText("Edit Y Column Formula");
                        else
                            editFormulaItem.setText(func.getDisplayName() + " Parameters");
                        menu.add(editFormulaItem);
                    }
                    menu.addSeparator();
                }
                menu.add(addToNewFigureItem);
                // The submenu is rebuilt on each opening, so it lists the figures open at that
                // moment and binds the current selection.
                populateAxesMenu(addToAxesMenu, getPlotCanvas().getSelectedItems());
                menu.add(addToAxesMenu);
                menu.addSeparator();
                menu.add(cutItem);
                menu.add(copyItem);
                menu.add(pasteItem);
                // Curve deletion is offered only for Curve items whose data is not a SumFit.
                if (selectedObject instanceof Curve && !(((Curve) selectedObject).getData() instanceof SumFit)) {
                    menu.addSeparator();
                    menu.add(deleteCurveItem);
                }
                if (single) {
                    menu.addSeparator();
                    // The fit properties entry needs a hover anchor read fresh from the canvas,
                    // not the legend fallback held in graph.
                    if (plotPane.getPlotCanvas().getHoverAnchor() != null) menu.add(fitPropertiesItem);
                    menu.add(propertiesItem);
                }
            } else {
                // With nothing hit, interval entries are offered only when updateSelectionDisplay
                // has installed an active sheet. A click on an existing interval offers remove and
                // split; a click on empty space offers create.
                if (plotPane.getPlotCanvas().getSheetStyle() != null && plotPane.getPlotCanvas().isActiveSheetEnabled()) {
                    if (plotPane.getPlotCanvas().getSheetHitAt(plotPane.getPlotCanvas().offsetPoint(lastClickPoint)) != null) {
                        menu.add(removeIntervalItem);
                        menu.add(splitIntervalItem);
                        menu.addSeparator();
                        // Remove is disabled while only one interval is left, so this menu cannot
                        // take away the sheet's last interval.
                        removeIntervalItem.setEnabled(plotPane.getPlotCanvas().getSheetStyle().getIntervals().size() > 1);
                    } else {
                        menu.add(createIntervalItem);
                        menu.addSeparator();
                    }
                    menu.add(intervalToVisibleItem);
                    menu.add(intervalToFullItem);
                    menu.addSeparator();
                }
                menu.add(bestViewItem);
                menu.addSeparator();
                menu.add(pasteItem);
                menu.add(fitPropertiesItem);
            }
        } else {
            // Drawings store manual_pos as text. parseBoolean accepts 'true' in any case and
            // treats anything else as false, so only drawings flagged this way show the restore
            // entry.
            String valStr = getPlotCanvas().getFocusedDrawing().getProps().getRaw((Object) "manual_pos");
            if (valStr != null && Boolean.parseBoolean(valStr)) {
                menu.add(restoreAutoPosItem);
                menu.addSeparator();
            }
            menu.add(cutItem);
            menu.add(copyItem);
            menu.add(pasteItem);
            menu.addSeparator();
            menu.add(deleteItem);
            menu.addSeparator();
            menu.add(bringToFrontItem);
            menu.add(sendToBackItem);
        }
        // The invoker is set to the canvas before showing, and the location uses the event's
        // screen coordinates.
        menu.setInvoker(plotPane.getPlotCanvas());
        menu.setLocation(me.getLocationOnScreen());
        menu.setVisible(true);
    }

    /**
     * The title is the single item's label name, otherwise the plot title; if that is empty,
     * figures are numbered from the document's fit count, so 3 existing fits give 'Figure 4'. Each
     * item is cloned into axes 0, and axes 0 then copies the plot's x and y limits and its four
     * axis titles before the figure is added and shown.
     */
    public void addSelectionToNewFigure(ArrayList<ChartItem> selection) {
        Figure axes = new Figure();
        String title = (selection.size() == 1) ? selection.get(0).getLabelName() : plot.getTitle();
        if (title.length() == 0) title = "Figure " + (workspace.getDocument().getFits().size() + 1);
        axes.setTitle(title);
        for (ChartItem sd: selection) {
            axes.addItem(0, cloneForFigure(sd));
        }
        PlotStyle style = axes.getAxesProperties(0);
        style.putDouble("x_min", plot.getPlotStyle().getDouble("x_min"));
        style.putDouble("x_max", plot.getPlotStyle().getDouble("x_max"));
        style.putDouble("y_min", plot.getPlotStyle().getDouble("y_min"));
        style.putDouble("y_max", plot.getPlotStyle().getDouble("y_max"));
        style.putRaw("b_title_text", plot.getPlotStyle().getRaw((Object) "b_title_text"));
        style.putRaw("t_title_text", plot.getPlotStyle().getRaw((Object) "t_title_text"));
        style.putRaw("l_title_text", plot.getPlotStyle().getRaw((Object) "l_title_text"));
        style.putRaw("r_title_text", plot.getPlotStyle().getRaw((Object) "r_title_text"));
        new AddFigureAction(project, axes).execute();
        project.getOptions().showObject(axes);
    }

    /**
     * Lists only figures that have an open frame, and each entry passes the selection and its
     * figure to a RemoveItemsListener. With no figure open, a single disabled placeholder keeps
     * the menu from being empty.
     */
    public void populateAxesMenu(JComponent menu, ArrayList<ChartItem> selection) {
        menu.removeAll();
        int numFigs = 0;
        for (Figure item: (ArrayList<Figure>) workspace.getDocument().getFits()) {
            if (project.getOptions().findFrameFor(item) != null) {
                JMenuItem menuItem = new JMenuItem(MainWindow2.shortenTitle(item.getTitle()));
                menu.add(menuItem);
                menuItem.setIcon(Icons.plotIcon);
                menuItem.addActionListener(new RemoveItemsListener(this, selection, item));
                numFigs++;
            }
        }
        if (numFigs == 0) {
            JMenuItem dummyItem = new JMenuItem("(" + "No Figures Opened" + ")");
            dummyItem.setEnabled(false);
            menu.add(dummyItem);
        }
    }

    /**
     * A Curve copy is made hidden, then set visible, unselected and labelled; a CurveData2 is
     * copied with visibility true. Any other item type returns null.
     */
    ChartItem cloneForFigure(GraphItem s) {
        BasicGraphItem res = null;
        if (s instanceof Curve) {
            res = ((Curve) s).copyWithVisibility(false);
            ((Curve) res).setVisible(true);
            ((Curve) res).setSelected(false);
            ((Curve) res).setLabelVisible(true);
        }
        if (s instanceof CurveData2) {
            res = ((CurveData2) s).copyWithVisibility(true);
        }
        return res;
    }

    /**
     * Keeps the per-curve listeners in line with addListeners. Redraw work is skipped while
     * repaint is suspended, and setRepaintSuspended(false) redoes it once.
     */
    @Override
    public void onCurveAdded(FitPlot dataset, Curve curve) {
        curve.addListener(this);
        if (!repaintSuspended) {
            plotPane.updateSplitScrollBars();
            plotPane.resetView();
            plotPane.getPlotCanvas().fireChanged();
            plotPane.getPlotCanvas().notifyRepaint();
        }
    }

    @Override
    public void onCurveRemoved(FitPlot dataset, Curve curve) {
        // The listener is detached even while repaint is suspended, so a removed curve stops
        // calling back.
        curve.removeListener(this);
        if (!repaintSuspended) {
            plotPane.updateSplitScrollBars();
            plotPane.resetView();
            plotPane.getPlotCanvas().fireChanged();
            plotPane.getPlotCanvas().notifyRepaint();
        }
    }

    /**
     * Also suspends the plot's fit curve set and canvas repainting. Resuming fires one change
     * notification, one scroll bar update and one view reset in place of the per-curve redraws
     * skipped meanwhile.
     */
    public void setRepaintSuspended(boolean flag) {
        repaintSuspended = flag;
        plotPane.setIgnoreRepaint(flag);
        plot.getFitCurveSet().setSuspended(flag);
        if (!flag) {
            plot.getFitCurveSet().notifyListenersChanged();
            plotPane.updateSplitScrollBars();
            plotPane.resetView();
        }
    }

    @Override
    public void onFitStarted() {
        if (!updatesSuspended) plotPane.resetView();
    }

    @Override
    public void onItemAdded(PlotElement2 decor) {
        // A new decoration gets this window as its listener, and the canvas is rebound to the
        // plot's drawings so the new item is drawn.
        decor.addListener(this);
        getPlotCanvas().setDrawingsModel((ItemContainer) plot);
        refreshDisplay();
    }

    @Override
    public void onItemRemoved(PlotElement2 decor) {
        decor.removeListener(this);
        getPlotCanvas().setDrawingsModel((ItemContainer) plot);
        refreshDisplay();
    }

    @Override
    public void onFitFinished() {
        // After a fit, the drawings model is rebound, and cursor, snap and view are refreshed.
        getPlotCanvas().setDrawingsModel((ItemContainer) plot);
        refreshDisplay();
    }

    @Override
    public void updateSelection(Set properties) {
        if (!updatesSuspended) plotPane.refreshView();
    }

    @Override
    public void onChange() {
        plotPane.getPlotCanvas().refreshAll();
    }

    /**
     * Code 4 fires a canvas change for any item. For curves, unless updates are suspended, codes
     * 1, 2, 3, 6, 50 and 51 reset the view and code 4 refreshes it. Codes 1 and 4 also re-run
     * updateSelectionDisplay even while updates are suspended.
     */
    @Override
    public void onItemChanged(ChartItem item, int flags) {
        if (flags == 4) {
            plotPane.getPlotCanvas().fireChanged();
        }
        if (item instanceof Curve) {
            if (!updatesSuspended) {
                // these change codes need a full view reset, code 4 only a refresh
                if (flags == 50 || flags == 6 || flags == 51 || flags == 1 ||
                        flags == 2 || flags == 3)
                    plotPane.resetView();
                else if (flags == 4) plotPane.refreshView();
            }
            if (flags == 4 || flags == 1) updateSelectionDisplay();
        }
        // Applies to items of every type, curves included.
        if (!updatesSuspended && flags == 4) plotPane.refreshView();
    }

    /**
     * Residuals are computed only when the overlay is turned on; passing null clears it. Scroll
     * bars and view are then reset.
     */
    public void setShowFitOverlay(boolean flag) {
        DataColumn residualFilter = null;
        if (flag) residualFilter = plot.computeResiduals();
        plotPane.setResidualFilter(residualFilter);
        plotPane.updateSplitScrollBars();
        plotPane.resetView();
    }

    /**
     * Starts a full fit only when at least one fit curve is marked summed, and shows the fitter's
     * dialog. Otherwise the user is told to tick a sum checkbox.
     */
    public void sumSelectedCurves() {
        boolean hasSelections = false;
        for (Curve curve: plot.getFitCurves()) {
            if (curve.isSummed())
                hasSelections = true;
        }
        if (hasSelections) {
            CurveFitter worker = new CurveFitter(project, plot);
            plot.startFitAll(worker);
            worker.showDialog();
        } else {
            WindowManager.showMessage("<html><b>No curves are selected to sum.</b><br>Please set at least one checkbox 'sum' in curves list.");
        }
    }

    /**
     * Detaches everything addListeners registered, and also detaches the curve panel, the
     * intervals panel, the plot panel and the number format listener.
     */
    @Override
    public void reset() {
        fitCurvesPanel.clearCurveSelection();
        plot.removeListener(this);
        plot.getSettings().removeListener(this);
        plot.getPlotStyle().removeListener(this);
        plot.getCurveList().removeListener(this);
        for (Curve curve: plot.getFitCurves()) {
            curve.removeListener(this);
        }
        plot.getSumCurve().removeListener(this);
        plot.getBaselineCurve().removeListener(this);
        for (Decoration decor: plot.getComponents()) {
            decor.removeListener(this);
        }
        fitCurvesPanel.detachListeners();
        intervalsPanel.detach();
        plotPane.releasePlot();
        NumberFormats.getInstance().removeListener(this);
    }

    public PlotPanel2 getPlotView() {
        return plotPane;
    }

    public PlotPanel getPlotCanvas() {
        return plotPane.getPlotCanvas();
    }

    /**
     * getDataSet and getPlotData both return the current plot, so either one reflects a setPlot
     * swap.
     */
    @Override
    public FitPlot getDataSet() {
        return plot;
    }

    public FitPlot getPlotData() {
        return plot;
    }
}
