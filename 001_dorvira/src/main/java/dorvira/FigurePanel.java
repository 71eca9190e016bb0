/*
 * Swing panel that shows one Figure on a PlotPanel2 canvas, with a toolbar of numbered toggle
 * buttons for choosing the active axes and a right-click menu built from whatever lies under the
 * mouse. The constructor subscribes the panel to the figure, its item model, every axes model,
 * each graph item and each decoration, and reset() removes the same subscriptions, so the two must
 * change together. Figure, axes and item events become canvas refreshes, sheet updates and toolbar
 * rebuilds. showContextMenu stores the hovered item, curve style and row in package fields, and
 * GoToTableListener reads those fields back.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

public class FigurePanel extends CurvePanel implements FigureListener, GraphItemListener, SelectionListener2 {

    /**
     * The figure being shown; all sheets, drawings and toolbar buttons are taken from it.
     */
    Figure figure;
    /** The application the panel belongs to; the panel's listeners reach the explorer through it. */
    final AppContext frame = project;
    PlotPanel2 graph;
    /**
     * Hover state captured by showContextMenu: the graph item, its curve style (null when the item
     * has none) and the row index, which is -1 for a BaselineFit picked through its legend entry.
     */
    GraphItem selectedObject = null;
    CurveStyle selectedTable = null;
    int selectedIndex;
    /**
     * Position of the last context-menu request, relative to the event's source component; null
     * until a menu has been shown.
     */
    Point clickPoint = null;
    /**
     * While true, item insertions and removals skip the view refresh, and setUpdating(false) then
     * performs it once.
     */
    private boolean updating = false;
    private JToolBar toolBar = new JToolBar("Figure");
    /**
     * The per-axes toggle buttons in axes order, so the figure's selected axes index also indexes
     * this list.
     */
    private ArrayList axesButtons = new ArrayList(4);
    private JButton axesLabelButton = new JButton("Axes:");
    JButton addAxesButton = new JButton("Add");
    private JMenuItem goToTableItem = new JMenuItem("Go to Table");
    private JMenuItem createFitPlotItem = new JMenuItem("Create Fit Plot(s)");
    private JMenuItem editFormulaItem = new JMenuItem("Edit Formula...");
    private JMenuItem goToFitPlotItem = new JMenuItem("Go to Fit Plot");
    private JMenuItem propertiesItem = new JMenuItem("Properties");
    private JMenuItem copyImageItem = new JMenuItem("Copy Image");
    private JMenuItem bringToFrontItem = new JMenuItem("Bring to Front");
    private JMenuItem sendToBackItem = new JMenuItem("Send to Back");
    private JMenuItem restoreAutoPositionItem = new JMenuItem("Restore Auto Positioning");
    private JMenuItem deleteItem = new JMenuItem("Delete");
    private JMenuItem cutItem = new JMenuItem("Cut");
    private JMenuItem copyItem = new JMenuItem("Copy");
    private JMenuItem pasteItem = new JMenuItem("Paste");
    private JMenuItem deleteSelectedItem = new JMenuItem("Delete");
    private JMenuItem figurePropertiesItem = new JMenuItem("Figure Properties");
    private JMenuItem bestViewItem = new JMenuItem("Scale: Best View");

    /**
     * Requires a figure with at least one axes and a selected axes index that is valid for that
     * figure; the canvas and the toolbar both depend on it.
     */
    public FigurePanel(AppContext context, Figure figureda) {
        super(context);
        this.figure = figureda;
        // Every registration in this block is undone in reset(); a subscription added here without
        // its removal there would keep the panel listening after release.
        this.figure.addListener(this);
        this.figure.getItemModel().addListener(this);
        for (Axes A : (ArrayList<Axes>) this.figure.getAxes()) {
            A.getModel().addListener(this);
        }
        Iterator it = this.figure.getAxes().iterator();
        while (it.hasNext()) {
            for (GraphItem gi : (ArrayList<GraphItem>) (((Axes) it.next()).getGraphItems())) {
                gi.addListener(this);
            }
        }
        for (Decoration de : (ArrayList<Decoration>) this.figure.getItems()) {
            de.addListener(this);
        }
        // The canvas is seeded with element 0 of getAxes(), so a figure with no axes throws
        // IndexOutOfBoundsException here; setSheets then hands over all the axes.
        graph = new PlotPanel2(project, this.figure.getItemModel(), (Axes) this.figure.getAxes().get(0), true);
        graph.getPlotCanvas().setSheets(this.figure.getAxes());
        graph.getPlotCanvas().setDrawingsModel((ItemContainer) this.figure);
        graph.getPlotCanvas().setDrawingsStore((ClipboardSource) this.figure);
        // The canvas's own popup is turned off, so this panel's menu from showContextMenu is the
        // only one shown.
        graph.setPopupEnabled(false);

        goToTableItem.setIcon(Icons.tableIcon);
        goToTableItem.addActionListener(new GoToTableListener(this));
        createFitPlotItem.setIcon(Icons.graphIcon);
        createFitPlotItem.addActionListener(new CreateFitPlotsListener(this));

        editFormulaItem.setIcon(Icons.formulaIcon);
        editFormulaItem.addActionListener(new GroupSelectedListener(this));
        goToFitPlotItem.setIcon(Icons.graphIcon);
        goToFitPlotItem.addActionListener(new OpenSourceListener(this));
        copyImageItem.addActionListener(new ShowInfoListener(this));
        propertiesItem.setIcon(Icons.styleIcon);
        propertiesItem.addActionListener(new ShowObjectListener(this));
        deleteSelectedItem.addActionListener(new RefreshTableListener(this));
        // Alt+Enter is the shortcut for figure properties.
        figurePropertiesItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.ALT_DOWN_MASK));
        figurePropertiesItem.addActionListener(new SaveListener(this));
        bestViewItem.setIcon(Icons.zoomFullIcon);
        bestViewItem.addActionListener(new ClearAllListener(this));

        graph.getPlotCanvas().addMouseListener(new PlotMouseAdapter(this));
        graph.getPlotCanvas().addChangeListener(new SelectedItemListener(this));
        axesLabelButton.addActionListener(new AddPlotListener(this));
        addAxesButton.addActionListener(new PopupMenuListener2(this));
        restoreAutoPositionItem.addActionListener(new ApplyFormatListener(this));
        bringToFrontItem.addActionListener(new BringToFrontListener2(this));
        sendToBackItem.addActionListener(new SendToBackListener2(this));
        deleteItem.addActionListener(new ResetViewListener2(this));
        // The toolkit's menu shortcut modifier, so cut, copy and paste follow the platform's usual
        // keys.
        int mask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
        cutItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, mask));
        copyItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, mask));
        pasteItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, mask));
        cutItem.addActionListener(new CommitEditListener(this));
        copyItem.addActionListener(new RefreshListener5(this));
        pasteItem.addActionListener(new RemoveItemListener(this));
        toolBar.setFloatable(false);
        toolBar.setRollover(true);
        axesLabelButton.setFocusable(false);
        axesLabelButton.setToolTipText("Open Figure properties");
        addAxesButton.setFocusable(false);
        addAxesButton.setToolTipText("Add new Axes to Figure");

        // Runs before the toolbar is attached as the graph's side panel on the next lines;
        // axesInserted and axesRemoved run it again when the axes count changes.
        rebuildToolBar();

        setLayout(new BorderLayout());
        graph.addSidePanel(toolBar);
        add(graph, BorderLayout.CENTER);

        // Matches the canvas's active sheet to the figure's stored selection before the first view
        // reset.
        graph.getPlotCanvas().setActiveSheet(this.figure.getSelectedAxisIndex());
        graph.resetView();
    }

    /**
     * Discards and recreates every toolbar button: the label button, one toggle per axes numbered
     * from 1, then the Add button. The ButtonGroup keeps only one toggle selected. The final
     * lookup needs a selected axes index with 0 <= index < axes count, or it throws
     * IndexOutOfBoundsException.
     */
    private void rebuildToolBar() {
        toolBar.removeAll();
        toolBar.add(axesLabelButton);
        toolBar.add(Box.createHorizontalStrut(5));
        axesButtons.clear();
        ButtonGroup tabs = new ButtonGroup();

        for (int i = 0; i < this.figure.getAxesCount(); i++) {
            // A final copy of the loop counter, so each SelectPageListener gets its own axes index
            // rather than the counter's last value.
            final int index = i;
            // Labels are 1-based with padding spaces, so axes index 2 shows as " 3 ".
            JToggleButton newa = new JToggleButton(" " + (i + 1) + " ");
            newa.setToolTipText("Current Axes #" + (i + 1));
            newa.setFocusable(false);
            axesButtons.add(newa);
            tabs.add(newa);
            toolBar.add(newa);
            newa.addActionListener(new SelectPageListener(this, index));
        }
        toolBar.add(Box.createHorizontalStrut(3));
        toolBar.add(addAxesButton);
        toolBar.revalidate();
        toolBar.repaint();
        ((JToggleButton) axesButtons.get(this.figure.getSelectedAxisIndex())).setSelected(true);
        graph.fitSidePanel(toolBar);
    }

    /**
     * Builds a new popup on every call from what the canvas reports under the mouse. A focused
     * drawing other than a legend entry gets the drawing menu. Otherwise the hovered item decides:
     * items with a curve style, Curve items, other items and empty space each get their own set of
     * entries.
     */
    void showContextMenu(MouseEvent me) {
        JPopupMenu popup = new JPopupMenu();

        // create the popupmenu here
        if (graph.getPlotCanvas().getFocusedDrawing() != null &&
                !(graph.getPlotCanvas().getFocusedDrawing() instanceof LegendEntry)) {

            // The manual_pos property is stored as text. Only a value that parses as true,
            // case-insensitively, adds the restore item; null or any other string leaves it out.
            String manpos = (String) graph.getPlotCanvas().getFocusedDrawing().getProps().getRaw("manual_pos");
            if (manpos != null && Boolean.parseBoolean(manpos)) {
                popup.add(restoreAutoPositionItem);
                popup.addSeparator();
            }
            popup.add(cutItem);
            popup.add(copyItem);
            popup.add(pasteItem);
            popup.addSeparator();
            popup.add(deleteItem);
            popup.addSeparator();
            popup.add(bringToFrontItem);
            popup.add(sendToBackItem);

        } else {
            // These three fields are overwritten, even with null, each time this branch runs; the
            // drawing branch above leaves them holding their earlier values.
            selectedObject = graph.getPlotCanvas().getHoverItem();

            selectedTable = graph.getPlotCanvas().getHoverAnchor();

            selectedIndex = graph.getPlotCanvas().getHoverIndex();

            // When nothing is hovered but a legend entry is focused, the menu falls back to the
            // item that owns the entry's series.
            if (selectedObject == null && graph.getPlotCanvas().getFocusedDrawing() instanceof LegendEntry) {

                selectedObject = (GraphItem) ((LegendEntry) graph.getPlotCanvas().getFocusedDrawing()).getSeries().getParent();
                if (selectedObject instanceof BaselineFit) {
                    selectedTable = ((BaselineFit) selectedObject).getCurveStyle();
                    // -1 marks that no row was picked: the Go to Table label then leaves out the
                    // row number, and GoToTableListener selects row 0.
                    selectedIndex = -1;
                }
            }
            if (selectedObject != null) {
                // Go to Table, Go to Fit Plot and Properties are offered only when exactly one
                // item is selected on the canvas.
                boolean singleselection = graph.getPlotCanvas().countSelectedItems() == 1;
                if (selectedTable != null) {
                    if (singleselection) {
                        if (selectedIndex >= 0) {
                            // selectedIndex is 0-based, so hovering the first row shows "; 1]" at
                            // the end of the label.
                            goToTableItem.setText("Go to Table '" + selectedTable.getYData().getTable().getTitle() + "' [" + selectedTable.getYData().getDisplayName() + "; " + (selectedIndex + 1) + "]");
                        } else {
                            goToTableItem.setText("Go to Table '" + selectedTable.getYData().getTable().getTitle() + "' [" + selectedTable.getYData().getDisplayName() + "]");
                        }
                        popup.add(goToTableItem);
                    }

                    // Takes the computation from the owner graph's target column when the style
                    // belongs to one, and from the Y data column otherwise (see resolveAxis).
                    RecalculatingFunction sd = resolveAxis(selectedTable).getComputation();
                    if (ProcessingDialog.hasDataSet(sd)) {

                        if (sd instanceof ColumnFormula) {
                            editFormulaItem.setText("Edit Y Column Formula");
                        } else {
                            editFormulaItem.setText(sd.getDisplayName() + " Parameters");
                        }
                        popup.add(editFormulaItem);
                    }
                    // The separator is added only when Go to Table or the formula item went in
                    // above, so the menu never opens with a separator.
                    if (popup.getComponentCount() > 0) {
                        popup.addSeparator();
                    }
                    popup.add(cutItem);
                    popup.add(copyItem);
                    popup.add(pasteItem);
                    popup.addSeparator();
                    popup.add(deleteSelectedItem);
                    popup.addSeparator();
                    popup.add(createFitPlotItem);
                    if (singleselection) {
                        popup.addSeparator();
                        popup.add(propertiesItem);
                    }
                } else if (selectedObject instanceof Curve) {
                    if (singleselection) {
                        goToFitPlotItem.setText("Go to Fit Plot '" + ((Curve) selectedObject).getSource().getDataSet().getDisplayName() + "'");
                        popup.add(goToFitPlotItem);
                        popup.addSeparator();
                    }
                    popup.add(cutItem);
                    popup.add(copyItem);
                    popup.add(pasteItem);
                    popup.addSeparator();
                    popup.add(deleteSelectedItem);
                    if (singleselection) {
                        popup.addSeparator();
                        popup.add(propertiesItem);
                    }
                } else {
                    // A color map also gets Best View and a Go to Table entry named after the
                    // title of its matrix source.
                    if (selectedObject instanceof ColorMapSeries) {
                        goToTableItem.setText("Go to Table '" + ((MatrixMapData) ((ColorMapSeries) selectedObject).getColorMap()).getSource().getTitle() + "'");
                        popup.add(bestViewItem);
                        popup.addSeparator();
                        popup.add(goToTableItem);
                        popup.addSeparator();
                    }
                    popup.add(cutItem);
                    popup.add(copyItem);
                    popup.add(pasteItem);
                    popup.addSeparator();
                    popup.add(deleteSelectedItem);
                    if (singleselection) {
                        popup.addSeparator();
                        popup.add(propertiesItem);
                    }
                }
            } else {
                popup.add(bestViewItem);
                popup.addSeparator();
                popup.add(pasteItem);
                popup.add(figurePropertiesItem);
            }
        }
        // Recorded after the menu is built, in the source component's coordinates rather than the
        // screen's.
        clickPoint = me.getPoint();

        // The canvas is the invoker, while setLocation on a popup takes screen coordinates, so the
        // screen-based event location is used.
        popup.setInvoker(graph.getPlotCanvas());
        popup.setLocation(me.getLocationOnScreen());
        popup.setVisible(true);
    }

    /**
     * Returns the column whose computation defines a style's values: the Y data for a style with
     * no owner graph, otherwise the owner graph's target column.
     */
    DataColumn resolveAxis(CurveStyle n) {
        if (n.getOwnerGraph() == null) {
            return n.getYData();
        } else {
            return n.getOwnerGraph().getTargetColumn();
        }
    }

    /**
     * Maps edit-type codes to canvas work. Type 4 fires a canvas change for any item. For a Curve,
     * 50 resets the view and 6 or 4 refreshes everything, so a type-4 Curve edit both fires and
     * refreshes, and other codes do nothing more. A ColorMapSeries with type 4 only repaints;
     * every other case resets the view.
     */
    @Override
    public void onItemChanged(GraphItem tableEvent, int editType) {
        if (editType == 4) {
            graph.getPlotCanvas().fireChanged();
        }
        if (tableEvent instanceof Curve) {
            if (editType == 50) {
                graph.resetView();
            }
            if (editType == 6 || editType == 4) {
                graph.getPlotCanvas().refreshAll();
            }
        } else if (tableEvent instanceof ColorMapSeries && editType == 4) {
            graph.getPlotCanvas().repaint();
        } else {
            graph.resetView();
        }
    }

    /**
     * Subscribes to the new axes's model and items and rebuilds the toolbar for the new button
     * count. It then sends the sheets and drawings to the canvas before setting the active sheet,
     * so the index applies to the updated list.
     */
    @Override
    public void axesInserted(int i, Axes ax) {
        ax.getModel().addListener(this);
        for (GraphItem gi : (ArrayList<GraphItem>) (ax.getGraphItems())) {
            gi.addListener(this);
        }
        rebuildToolBar();
        graph.getPlotCanvas().setSheets(this.figure.getAxes());
        graph.getPlotCanvas().setDrawingsModel((ItemContainer) this.figure);
        graph.getPlotCanvas().setActiveSheet(this.figure.getSelectedAxisIndex());
        graph.resetView();
    }

    /**
     * Mirror of axesInserted: unsubscribes from the removed axes, then rebuilds in the same order,
     * so the active index is applied to the shortened sheet list.
     */
    @Override
    public void axesRemoved(int i, Axes ax) {
        ax.getModel().removeListener(this);
        for (GraphItem gi : (ArrayList<GraphItem>) (ax.getGraphItems())) {
            gi.removeListener(this);
        }
        rebuildToolBar();
        graph.getPlotCanvas().setSheets(this.figure.getAxes());
        graph.getPlotCanvas().setDrawingsModel((ItemContainer) this.figure);
        graph.getPlotCanvas().setActiveSheet(this.figure.getSelectedAxisIndex());
        graph.resetView();
    }

    /**
     * Reads the index from the figure, not from the argument, which hides the selectedIndex field;
     * the ButtonGroup clears the previously selected toggle.
     */
    @Override
    public void selectedAxesChanged(int selectedIndex) {
        ((JToggleButton) axesButtons.get(this.figure.getSelectedAxisIndex())).setSelected(true);
        graph.getPlotCanvas().setActiveSheet(this.figure.getSelectedAxisIndex());
        graph.updateScrollBars();
        graph.repaint();
    }

    @Override
    public void itemInserted(int axisIndex, int index, GraphItem graphItem) {
        // The item is subscribed even while updating, so edits made during a batch are still
        // heard; only the refresh waits.
        graphItem.addListener(this);
        if (!this.updating) {
            graph.resetView();
            graph.getPlotCanvas().fireChanged();
            graph.getPlotCanvas().notifyRepaint();
        }
    }

    @Override
    public void itemRemoved(int axisIndex, int index, GraphItem graphItem) {
        // Unsubscribing comes first and always runs, so a removed item stops notifying the panel
        // even when the refresh is deferred.
        graphItem.removeListener(this);
        if (!this.updating) {
            graph.resetView();
            graph.getPlotCanvas().fireChanged();
            graph.getPlotCanvas().notifyRepaint();
        }
    }

    /**
     * Passing false always triggers one full refresh, whether or not a batch was running. For
     * example, true, then 20 insertions, then false gives one reset instead of 20.
     */
    public void setUpdating(boolean value) {
        this.updating = value;
        if (!this.updating) {
            graph.resetView();
            graph.getPlotCanvas().fireChanged();
            graph.getPlotCanvas().notifyRepaint();
        }
    }

    @Override
    public void refresh() {
        graph.getPlotCanvas().refreshAll();
    }

    @Override
    public void objectAdded(PlotElement2 dec) {
        dec.addListener(this);
        // The drawings model is set again on every decoration change before refreshAll, as
        // layoutChanged does.
        graph.getPlotCanvas().setDrawingsModel((ItemContainer) this.figure);
        graph.getPlotCanvas().refreshAll();
    }

    @Override
    public void objectRemoved(PlotElement2 dec) {
        dec.removeListener(this);
        graph.getPlotCanvas().setDrawingsModel((ItemContainer) this.figure);
        graph.getPlotCanvas().refreshAll();
    }

    @Override
    public void layoutChanged() {
        graph.getPlotCanvas().setDrawingsModel((ItemContainer) this.figure);
        graph.getPlotCanvas().refreshAll();
    }

    @Override
    public void updateSelection(Set selection) {
        graph.refreshView();
    }

    public Figure getFigure() {
        return figure;
    }

    @Override
    public Figure getDataSet() {
        return this.figure;
    }

    public PlotPanel2 getGraph() {
        return this.graph;
    }

    /**
     * Builds a stand-alone menu with three axes-adding entries; it uses only the given window and
     * figure, so it needs no panel instance.
     */
    public static JPopupMenu createAddMenu(final Window mf, final Figure fig) {
        JPopupMenu menu = new JPopupMenu();
        JMenuItem insetItem = new JMenuItem("Add & Arrange as Table", Icons.axesTableIcon);
        JMenuItem insetItem2 = new JMenuItem("Add Inset Axes", Icons.axesInsetIcon);
        JMenuItem insetItem3 = new JMenuItem("Add Dual Axes", Icons.axesDualIcon);
        menu.add(insetItem);
        menu.add(insetItem2);
        menu.add(insetItem3);
        insetItem.addActionListener(new OpenDialogListener(mf, fig));
        insetItem2.addActionListener(new AddTitleAxesListener(fig));
        insetItem3.addActionListener(new AddDualAxesListener(fig));
        return menu;
    }

    /**
     * Writes the same value under four keys formed by prefixing "l", "r", "t" and "b"; for
     * example, prefix "X" sets lX, rX, tX and bX.
     */
    static void setAllSides(PlotStyle gws, String prefix, String value) {
        gws.setProperty("l" + prefix, value);
        gws.setProperty("r" + prefix, value);
        gws.setProperty("t" + prefix, value);
        gws.setProperty("b" + prefix, value);
    }

    /**
     * True when any other axes has the same position and size as the axes at index, with each
     * value compared by nearlyEqual. The axes is never compared with itself, so a figure with one
     * axes gives false.
     */
    static boolean hasDuplicateAxis(Figure figA, int index) {
        GraphSettings a = figA.getAxesProperties(index);
        for (int i = 0; i < figA.getAxesCount(); i++) {
            if (i == index) {
                continue;
            }
            GraphSettings b = figA.getAxesProperties(i);
            if (FigurePanel.nearlyEqual(a.getPosX(), b.getPosX()) && FigurePanel.nearlyEqual(a.getPosY(), b.getPosY())
                    && FigurePanel.nearlyEqual(a.getWidth(), b.getWidth())
                    && FigurePanel.nearlyEqual(a.getHeight(), b.getHeight())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Relative comparison scaled by a: 1.0 and 1.0 + 1e-15 differ by 1e-15 relative, so they count
     * as equal. If a is 0 and b is not, the quotient is infinite and the result is false; NaN
     * never matches.
     */
    private static boolean nearlyEqual(double a, double b) {
        return a == b || Math.abs((a - b) / a) < 1e-14;
    }

    /**
     * Removes the subscriptions for the figure's current axes, graph items and decorations,
     * matching the constructor and the insert handlers, then releases the plot from the graph.
     */
    @Override
    public void reset() {
        figure.removeListener(this);
        this.figure.getItemModel().removeListener(this);
        for (Axes A : (ArrayList<Axes>) this.figure.getAxes()) {
            A.getModel().removeListener(this);
        }
        Iterator it = this.figure.getAxes().iterator();
        while (it.hasNext()) {
            for (GraphItem gi : (ArrayList<GraphItem>) (((Axes) it.next()).getGraphItems())) {
                gi.removeListener(this);
            }
        }
        for (Decoration de : (ArrayList<Decoration>) figure.getItems()) {
            de.removeListener(this);
        }
        graph.releasePlot();
    }
}
