/*
 * Shows a small non-modal plot of the columns selected in one table view, one curve per selected
 * column against a chosen X column or the row index. setTable registers the dialog for selection
 * and sheet events, which flow through updateTitle or refreshColumns into rebuildPlotItems; that
 * builds BaselineFit curves and hands them to the plot panel. While Hold is checked those events
 * only set holdPending, and HoldListener catches up when Hold is released. The listener classes
 * reach into the package-private fields xColumnBox, holdCheckBox, plotPanel, updatingColumns and
 * holdPending. The two toolbar buttons turn the current curves into a new figure or into fit
 * plots.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class QuickPlotDialog extends JDialog implements ListSelectionListener, TableListener {

    /**
     * Owning window, used for shortcuts, the add-figure commands and showing newly created
     * objects.
     */
    private MainWindow2 frame;

    /**
     * Table view being followed, or null; change it only through setTable so the listeners move
     * with it.
     */
    private TableView table = null;
    private Table dataset;
    /**
     * Set by updateTitle and read by rebuildPlotItems, so it is current only after updateTitle has
     * run for the present table.
     */
    private int[] selectedColumns;

    /**
     * True while refreshColumns refills xColumnBox, so XColumnListener ignores the selection
     * events the refill fires instead of rebuilding for every added item.
     */
    boolean updatingColumns = false;
    /**
     * Holds only BaselineFit items; createFigure and createFitPlots cast to that type.
     * rebuildPlotItems replaces the list rather than clearing it.
     */
    private ArrayList plotItems = new ArrayList();

    PlotPanel2 plotPanel;
    JComboBox xColumnBox = new NumericComboBox();
    private JComboBox plotTypeBox = new NumericComboBox();
    private JButton fitButton = new JButton();
    private JButton figureButton = new JButton();
    JCheckBox holdCheckBox = new JCheckBox("Hold");

    /**
     * Set when a table event arrives under Hold; on release HoldListener uses it to choose between
     * a full refreshColumns and a plain redraw.
     */
    boolean holdPending = false;

    /**
     * The table is still null when refreshColumns runs at the end, so the dialog opens with an
     * empty plot and its controls disabled until setTable is called.
     */
    public QuickPlotDialog(MainWindow2 frame) {

        super(frame.getFrame(), "Quick Plot", false);
        this.frame = frame;

        figureButton.setToolTipText("Create Figure");
        fitButton.setToolTipText("Create Fit Plot(s)");
        holdCheckBox.setToolTipText("Hold quick plot instead of table selection");

        plotPanel = new PlotPanel2(frame, false);
        plotPanel.getPlotCanvas().setAutoScale(true);
        plotPanel.getPlotCanvas().setLegendVisible(false);
        plotPanel.setPreferredSize(new Dimension(280, 210));
        plotPanel.bestView();
        xColumnBox.setPrototypeDisplayValue("A Column name");
        xColumnBox.setMaximumSize(xColumnBox.getPreferredSize());
        plotTypeBox.addItem("Line");
        plotTypeBox.addItem("Marker");
        plotTypeBox.addItem("L & M");
        plotTypeBox.setMaximumSize(plotTypeBox.getPreferredSize());

        figureButton.setIcon(Icons.plotIcon);
        fitButton.setIcon(Icons.graphIcon);

        figureButton.setMargin(new Insets(2, 2, 2, 2));
        fitButton.setMargin(new Insets(2, 2, 2, 2));

        xColumnBox.addActionListener(new XColumnListener(this));
        plotTypeBox.addActionListener(new PlotTypeListener(this));
        holdCheckBox.addActionListener(new HoldListener(this));
        figureButton.addActionListener(new FigureButtonListener(this));
        fitButton.addActionListener(new FitButtonListener(this));

        Box toolbar = Box.createHorizontalBox();
        toolbar.add(Box.createHorizontalStrut(5));
        toolbar.add(new JLabel("X:"));
        toolbar.add(Box.createHorizontalStrut(5));
        toolbar.add(xColumnBox);
        toolbar.add(Box.createHorizontalStrut(5));
        toolbar.add(plotTypeBox);
        toolbar.add(Box.createHorizontalStrut(5));
        toolbar.add(holdCheckBox);
        toolbar.add(Box.createHorizontalStrut(5));
        toolbar.add(Box.createHorizontalGlue());
        toolbar.add(figureButton);
        toolbar.add(fitButton);
        toolbar.add(Box.createHorizontalStrut(BrowserLauncher.isLargeSpacing() ? 10 : 3));

        Box topPanel = Box.createVerticalBox();
        topPanel.add(Box.createVerticalStrut(3));
        topPanel.add(toolbar);
        topPanel.add(Box.createVerticalStrut(3));

        plotPanel.setBorder(new PanelBorder());

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(plotPanel, "Center");
        getContentPane().add(topPanel, "North");

        // The plot type and window position are restored from the preference keys that setVisible
        // writes when the dialog is hidden.
        plotTypeBox.setSelectedIndex(Application.getPreferences().getInt("quick_view_plot_type", 0));
        pack();
        setMinimumSize(getMinimumSize());
        WindowLocationUtil.restoreWindow(this, "quick_view_toolbar", getPreferredSize());

        frame.registerShortcuts(getRootPane());
        DialogEscapeBinder.installEscapeClose(this);

        refreshColumns();
    }

    /**
     * White means the plot follows a live table; when held or with no table, the dialog background
     * is used to set the plot apart.
     */
    final void updateFillColor() {
        boolean whiteFill = !holdCheckBox.isSelected() && table != null;
        plotPanel.getPlotCanvas().getPageFormat().putColor("fill_color", whiteFill ? Color.white : getBackground());
    }

    /**
     * Fills X box index 0 with <Index> and index i+1 with sheet column i; rebuildPlotItems depends
     * on this offset. With no table it disables the controls and clears dataset. It ends in
     * updateTitle, which rebuilds the curves.
     */
    final void refreshColumns() {

        updatingColumns = true;

        xColumnBox.removeAllItems();
        if (table != null) {
            xColumnBox.setEnabled(true);
            holdCheckBox.setEnabled(true);
            dataset = table.getSheet();

            xColumnBox.addItem("<Index>");

            for (int i = 0; i < dataset.getSeriesCount(); i++) {
                xColumnBox.addItem(TableView.htmlColumnLabelAt(dataset, i));
            }
        } else {
            xColumnBox.setEnabled(false);
            holdCheckBox.setEnabled(false);
            dataset = null;
        }

        updatingColumns = false;

        updateFillColor();
        updateTitle();
    }

    private void updateTitle() {

        // Re-reads the column selection on every call, so row-only selection changes still end in
        // a full rebuild.
        if (table != null) {
            selectedColumns = table.getSelectedColumnIndices();
            setTitle("Quick Plot: " + dataset.getTitle() + (selectedColumns.length == 0 ? " (No Columns Selected)" : ""));
            if (selectedColumns.length >= 2) {
                // Index 1 is sheet column 0 because <Index> sits at 0; e.g. selecting columns 0
                // and 3 makes column 0 the X axis, so only column 3 is plotted.
                xColumnBox.setSelectedIndex(1); // use the first column as X
            }
        } else {
            setTitle("Quick Plot (No Columns Selected)");
        }
        rebuildPlotItems();
    }

    /**
     * Installs the curves, rescales to fit them and enables the figure, fit and Hold controls only
     * when at least one curve exists.
     */
    final void rebuildPlotItems() {

        plotItems = new ArrayList();
        if (dataset != null) {
            BaselineFit baseline;
            int xSel = xColumnBox.getSelectedIndex();
            // Box index 0 maps to the sheet's null series, the row index; index k maps to sheet
            // column k-1.
            DataColumn xColumn = (xSel == 0 ? dataset.getNullSeries() : dataset.getSeriesAt(xSel - 1));
            for (int column : selectedColumns) {
                DataColumn yColumn = dataset.getSeriesAt(column);
                // A selected column equal to X is skipped, so it is not plotted against itself.
                if (!xColumn.equals(yColumn)) {
                    baseline = new BaselineFit(new GraphData(null, TableView.columnFullLabelAt(dataset, column), xColumn, yColumn));
                    plotItems.add(baseline);
                }
            }
        }
        applyPlotStyles();
        plotPanel.getPlotCanvas().setItems(plotItems);
        plotPanel.bestView();
        plotPanel.refreshView();

        boolean hasItems = (plotItems.size() > 0);
        figureButton.setEnabled(hasItems);
        fitButton.setEnabled(hasItems);
        holdCheckBox.setEnabled(hasItems);
    }

    /**
     * Plot type indices follow the order the items were added to plotTypeBox: 0 Line, 1 Marker, 2
     * L & M. Colors cycle through CurveSet.colors in curve order.
     */
    final void applyPlotStyles() {
        int plotTypeSelect = plotTypeBox.getSelectedIndex();
        int colorCounter = 0;
        int markerCounter = 1;

        for (Iterator iter = plotItems.iterator(); iter.hasNext();) {
            GraphItem item = (GraphItem) iter.next();
            BasicStyle style = item.getLineStyle();
            style.setColor(CurveSet.colors[colorCounter++%CurveSet.colors.length]);

            if (plotTypeSelect == 0) {
                style.setFlag("line", true);
                style.setFlag("mark", false);
            } else if (plotTypeSelect == 1) {
                style.setFlag("line", false);
                style.setFlag("mark", true);
            } else if (plotTypeSelect == 2) {
                style.setFlag("line", true);
                style.setFlag("mark", true);
            }

            if (plotTypeSelect == 1 || plotTypeSelect == 2) {
                // markerCounter starts at 1, so the first curve gets index 1. With shapeCounter 4
                // and triangleCounter 3, indices 1 to 3 give mark_type 1 to 3 with mark_type1 0;
                // indices 4 to 6 keep mark_type 3 and set mark_type1 to 1 to 3; the eighth curve
                // wraps to index 0.
                int markerStyleIndex = markerCounter++ % (PlotMarks.shapeCounter + PlotMarks.triangleCounter); // track which set it belongs to
                style.setInt("mark_type", markerStyleIndex < PlotMarks.shapeCounter ? markerStyleIndex : PlotMarks.shapeCounter - 1);
                style.setInt("mark_type1", markerStyleIndex < PlotMarks.shapeCounter ? 0 : markerStyleIndex - PlotMarks.shapeCounter + 1);
                style.setInt("mark_size", 7);
            }
        }
    }

    /**
     * Only curves whose X and Y data are both valid are copied, made visible, into the new figure.
     * When no curve qualifies, no figure is created.
     */
    final void createFigure() {
        java.util.List visibleItems = new ArrayList();
        for (Iterator iter = plotItems.iterator(); iter.hasNext();) {
            BaselineFit item = (BaselineFit) iter.next();
            GraphData graphData = item.getGraphData();
            if (graphData.getXData().isValid() && graphData.getYData().isValid()) {
                visibleItems.add(item.copyWithVisibility(true));
            }
        }
        if (visibleItems.size() > 0) {
            Figure figure = new Figure();
            for (Iterator iter = visibleItems.iterator(); iter.hasNext();) {
                // Every curve goes into plot 0 of the figure, the same plot whose titles are
                // updated next.
                figure.addItem(0, (GraphItem) iter.next());
            }
            figure.updateTitles(0);
            AddFigureAction cmd = new AddFigureAction(frame, figure);
            cmd.execute();
            frame.getOptions().showObject(figure);
        }
    }

    /**
     * Builds a FitPlot for each valid curve, carrying that curve's line style over to the fit's
     * baseline. One compound command then adds the data and the fits, and each fit is shown after
     * it runs.
     */
    final void createFitPlots() {
        java.util.List fitItems = new ArrayList();
        for (Iterator iter = plotItems.iterator(); iter.hasNext();) {
            BaselineFit item = (BaselineFit) iter.next();
            GraphData graphData = item.getGraphData();
            if (graphData.getXData().isValid() && graphData.getYData().isValid()) {
                FitPlot realFit = new FitPlot(frame, graphData.getXData(), graphData.getYData());
                realFit.getBaselineCurve().getStyle().copyFrom(item.getLineStyle());
                fitItems.add(realFit);
            }
        }
        if (fitItems.size() > 0) {
            CompoundCommand cmd = new CompoundCommand("Creating Fit Plots");
            // Captured before anything is added; incrementing it places the fits one after another
            // behind the parent's existing items, e.g. with 3 items they go at 3, 4 and 5.
            int size = dataset.getParent().getItems().size();
            for (Iterator iter = fitItems.iterator(); iter.hasNext();) {
                FitPlot fit = (FitPlot) iter.next();
                // Each fit contributes its baseline Y data as a new sheet column next to its
                // figure insertion.
                cmd.add(new AddColumn(dataset, fit.getBaselineYData()));
                cmd.add(new AddFigureAction(frame, dataset.getParent(), fit, size++));
            }
            cmd.execute();
            for (Iterator iter = fitItems.iterator(); iter.hasNext();) {
                FitPlot fit = (FitPlot) iter.next();
                frame.getOptions().showObject(fit);
            }
        }
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        // Selection changes leave the column list unchanged, so updateTitle suffices here instead
        // of refreshColumns.
        if (!holdCheckBox.isSelected()) {
            updateTitle();
        } else {
            holdPending = true;
        }
    }

    /**
     * Added, removed or swapped columns change the X box entries, so these events need
     * refreshColumns, deferred while Hold is checked.
     */
    private void refreshIfNotHeld() {
        if (!holdCheckBox.isSelected()) {
            refreshColumns();
        } else {
            holdPending = true;
        }
    }

    @Override
    public void seriesAdded(DataColumn series) {
        refreshIfNotHeld();
    }

    @Override
    public void seriesRemoved(DataColumn series) {
        refreshIfNotHeld();
    }

    @Override
    public void valuesSwapped(int col1, int col2) {
        refreshIfNotHeld();
    }

    /**
     * Other sheet changes trigger nothing in this dialog.
     */
    @Override
    public void changed() {
    }

    @Override
    public void setVisible(boolean show) {
        // Saving on hide keeps the window placement and plot type for the next time the dialog is
        // built.
        if (!show) {
            WindowLocationUtil.saveWindowState(this, "quick_view_toolbar");
            Application.getPreferences().putInt("quick_view_plot_type", plotTypeBox.getSelectedIndex());
        }
        super.setVisible(show);
    }

    public void refreshPlot() {
        plotPanel.refreshView();
    }

    /**
     * Removes the column-selection, row-selection and sheet listeners from the old table before
     * adding them to the new one, so only the current table notifies the dialog. Passing null just
     * detaches, and when not held the refresh empties the plot.
     */
    public void setTable(TableView table) {
        if (this.table != null) {
            this.table.getTable().getColumnModel().getSelectionModel().removeListSelectionListener(this);
            this.table.getTable().getSelectionModel().removeListSelectionListener(this);
            this.table.getSheet().removeListener(this);
        }
        this.table = table;
        if (this.table != null) {
            this.table.getTable().getColumnModel().getSelectionModel().addListSelectionListener(this);
            this.table.getTable().getSelectionModel().addListSelectionListener(this);
            this.table.getSheet().addListener(this);
        }
        if (!holdCheckBox.isSelected()) {
            refreshColumns();
        } else {
            holdPending = true;
        }
    }

    public PlotPanel2 getPlotPanel() {
        return plotPanel;
    }

}
