/*
 * Builds the batch-fitting panel, with a plot view above a table of series rows, step options and
 * process buttons, and drives fitting row by row. Fitting any row above 0 first copies curves and
 * intervals from a source row, then runs up to two fits, then marks the row processed. The source
 * row is row 0, or the nearest earlier processed, unskipped row. The shared filters list holds one
 * Curve array per tracked curve, indexed by row, so that curves in different rows are matched;
 * updateCurveMatrix brings a row's slots in line with its plot before they are read. Swing work
 * goes through runOnEdt, so fitRow works both on the event thread and on the worker thread started
 * by processAllNext.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

/**
 * Panel for batch fitting.
 *
 */
class CurveFitPanel extends JPanel implements CurveEventListener {

    /**
     * Series being fitted; row indexes in the table are entry indexes here.
     */
    FitSeriesList series;
    /**
     * Row whose curve-matrix slots are synced before the selection moves; it is updated only in
     * applyPlotLimits.
     */
    private int previousRow = 0;
    GraphWindow plotPanel;
    EditableTable curveTable = new EditableTable();
    private JTextField firstField = new JTextField(3);
    private JTextField totalField = new JTextField(3);
    private JRadioButton previousRadio = new JRadioButton("Previous");
    private JRadioButton templateRadio = new JRadioButton("Template");
    private JCheckBox subtractBaselineBox = new JCheckBox("Fit and subtract baseline:");
    private JCheckBox fitDataBox = new JCheckBox("Fit data with:");
    private JComboBox baselineCurveCombo = new NumericComboBox();
    private JComboBox fitCurveCombo = new NumericComboBox();
    private JButton processButton = new JButton("Process");
    private JButton processNextButton = new JButton("Process Next");
    private JButton processAllNextButton = new JButton("Process All Next");
    /**
     * Package-visible flag raised around table changes made by this code itself, as in selectRow,
     * processNextRow and the row tasks.
     */
    boolean ignoringSelection = false;
    /**
     * Combo icons in item order: index 0 for the fit sum, then one per source curve; rebuilt
     * together with the combo items and read by CurveListRenderer.
     */
    ArrayList icons = new ArrayList();
    AppContext app;
    JLabel statusLabel;
    /**
     * Time of the last table repaint during a series run, shared with the worker and its repaint
     * tasks.
     */
    long lastRepaintTime;

    public CurveFitPanel(AppContext app, FitSeriesList series, JLabel statusLabel) {
        super(new BorderLayout());
        this.series = series;
        this.app = app;
        this.statusLabel = statusLabel;

        fitDataBox.setSelected(true);

        // Initialize List CellRenderer for Icons
        CurveListRenderer renderer = new CurveListRenderer(this);

        baselineCurveCombo.setRenderer(renderer);
        fitCurveCombo.setRenderer(renderer);

        // Initialize the table.
        String[] columnNames = new String[]{
            "Fit Plot", "State", "Skip"
        };
        curveTable.setModel(new FitTableModel(this, series, columnNames));
        curveTable.getColumnModel().getColumn(1).setCellRenderer(new FitTableCellRenderer(this, series));
        // Column width is the text width plus both intercell gaps plus 20 pixels; using the same
        // value as the max width stops the column from growing.
        int size = curveTable.getFontMetrics(curveTable.getFont()).stringWidth(" Template Fit Plot ") + curveTable.getIntercellSpacing().width * 2 + 20;
        curveTable.getColumnModel().getColumn(1).setPreferredWidth(size);
        curveTable.getColumnModel().getColumn(1).setMaxWidth(size);
        size = curveTable.getFontMetrics(curveTable.getFont()).stringWidth(" Skip ") + curveTable.getIntercellSpacing().width * 2 + 20;
        curveTable.getColumnModel().getColumn(2).setPreferredWidth(size);
        curveTable.getColumnModel().getColumn(2).setMaxWidth(size);
        curveTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        curveTable.setFillsViewportHeight(true);
        curveTable.addRowSelectionInterval(0, 0);

        // check box and radio buttons
        ButtonGroup algorRadios = new ButtonGroup();
        algorRadios.add(previousRadio);
        algorRadios.add(templateRadio);
        // The saved preference chooses where copied curves come from; savePreferences writes it
        // back.
        if (Application.getPreferences().getBooleanOrDefault("curves_from_previous", false)) {
            previousRadio.setSelected(true);
        } else {
            templateRadio.setSelected(true);
        }
        firstField.setEditable(false);
        totalField.setEditable(false);

        firstField.setBorder(new EmptyBorder(2, 2, 2, 2));
        totalField.setBorder(new EmptyBorder(2, 2, 2, 2));


        // Pinning preferred and maximum size to the current preferred size keeps the read-only
        // fields from stretching in the box rows.
        firstField.setPreferredSize(firstField.getPreferredSize());
        totalField.setPreferredSize(totalField.getPreferredSize());
        firstField.setMaximumSize(firstField.getPreferredSize());
        totalField.setMaximumSize(totalField.getPreferredSize());
        firstField.setText("0");
        totalField.setText("" + series.getEntryCount());

        // The prototype string sizes both combos to one fixed width, whatever curve names are
        // added later.
        baselineCurveCombo.setPrototypeDisplayValue("===== Lorentzian \"Curve 1\"");
        fitCurveCombo.setPrototypeDisplayValue("===== Lorentzian \"Curve 1\"");
        baselineCurveCombo.setPreferredSize(baselineCurveCombo.getPreferredSize());
        fitCurveCombo.setPreferredSize(fitCurveCombo.getPreferredSize());

        baselineCurveCombo.setMinimumSize(baselineCurveCombo.getPreferredSize());
        fitCurveCombo.setMinimumSize(fitCurveCombo.getPreferredSize());
        baselineCurveCombo.setMaximumSize(baselineCurveCombo.getPreferredSize());
        fitCurveCombo.setMaximumSize(fitCurveCombo.getPreferredSize());

        // The plot view starts on the first entry's data, matching the initial selection of row 0.
        plotPanel = new GraphWindow(app, series.getFirstData());
        JPanel tablePanel = new JPanel(new BorderLayout());
        tablePanel.setBorder(new EmptyBorder(5, 0, 5, 0));
        JScrollPane tableScroller = new JScrollPane(curveTable);
        tableScroller.setPreferredSize(new Dimension(300, 50));
        tablePanel.add(tableScroller, BorderLayout.CENTER);

        // Partitioning
        Box stepsBox = Box.createVerticalBox();
        ComponentGroups.addRow(stepsBox, SwingConstants.LEFT,
                new Component[]{new JLabel("1."), new JLabel(" Copy Fit Curves from:"), templateRadio, previousRadio});
        stepsBox.add(Box.createVerticalStrut(3));
        ComponentGroups.addRow(stepsBox, SwingConstants.LEFT,
                new Component[]{new JLabel("2."), subtractBaselineBox, baselineCurveCombo});
        stepsBox.add(Box.createVerticalStrut(3));
        ComponentGroups.addRow(stepsBox, SwingConstants.LEFT,
                new Component[]{new JLabel("3."), fitDataBox, fitCurveCombo});

        Box processButtonBox = Box.createVerticalBox();
        processButtonBox.add(Box.createVerticalStrut(5));
        ComponentGroups.addRow(processButtonBox, SwingConstants.LEFT,
                new Component[]{processButton, processNextButton, processAllNextButton});
        processButtonBox.add(Box.createVerticalStrut(5));

        JPanel stepsPlusButtonsContainer = new JPanel(new BorderLayout());
        stepsBox.setBorder(new TextSeparatorBorder("Processing Steps"));
        stepsPlusButtonsContainer.add(stepsBox, BorderLayout.NORTH);
        stepsPlusButtonsContainer.add(processButtonBox, BorderLayout.SOUTH);


        JPanel rightComponentsPanel = new JPanel(new BorderLayout());
        rightComponentsPanel.add(tablePanel, BorderLayout.CENTER);
        rightComponentsPanel.add(stepsPlusButtonsContainer, BorderLayout.EAST);
        JSplitPane splitPanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT, false, plotPanel, rightComponentsPanel);
        // A weight of 1.0 gives all extra height to the plot side.
        splitPanel.setResizeWeight(1.0);
        add(splitPanel, BorderLayout.CENTER);

        // Fills both combos from the source of row 0 before any selection event occurs.
        rebuildCurveChoices();

        // Only the first entry's data is listened to, so only curve additions or removals there
        // rebuild the combo choices.
        series.getFirstData().addListener(this);

        // Set up the listener to update items as their rows change
        for (int i = 0; i < series.getEntryCount(); i++) {
            // Each entry gets a listener bound to its own row index.
            series.getEntry(i).setRecorder(new RowUpdateListener(this, i));
        }
        curveTable.getSelectionModel().addListSelectionListener(new SelectionChangeHandler(this));
        subtractBaselineBox.addActionListener(new RunAction(this));
        fitDataBox.addActionListener(new StartAction(this));
        processButton.addActionListener(new EditRowAction(this));
        processNextButton.addActionListener(new RemoveRowAction(this));
        processAllNextButton.addActionListener(new ProcessAllNextListener(this));
        // Initial sync of the combos, the status text and the button states.
        updateEnabledState();
        updateStatus();
        updateButtons();

    }

    /**
     * The next buttons are enabled only when a row follows the selection; with 5 entries and row 4
     * selected, both are disabled.
     */
    final void updateButtons() {
        processNextButton.setEnabled(getSelectedRowIndex() < series.getEntryCount() - 1);
        processAllNextButton.setEnabled(getSelectedRowIndex() < series.getEntryCount() - 1);
    }

    /**
     * Processed and unprocessed always sum to the total; skipped is counted separately, so a
     * skipped row is also counted in one of the other two.
     */
    void updateStatus() {
        int processedCount = 0;
        int unprocessedCount = 0;
        int skipCount = 0;
        int totalCount = series.getEntryCount();
        for (int i = 0; i < series.getEntryCount(); i++) {
            FitSeriesEntry entry = series.getEntry(i);
            if (entry.isProcessed()) {
                processedCount++;
            } else {
                unprocessedCount++;
            }
            if (entry.isSkipped()) {
                skipCount++;
            }
        }
        statusLabel.setForeground(Color.black);
        statusLabel.setText("Processed: " + processedCount + ", Unprocessed: " + unprocessedCount + ", Skipped: " + skipCount
                + ", Total: " + totalCount);
    }

    /**
     * A negative row, such as one from an empty selection, is ignored.
     */
    void setRowProcessed(int row) {
        if (row >= 0) {
            series.getEntry(row).setProcessed(true);
        }
    }

    /**
     * No selection maps to row 0, so callers get a usable index whenever the series is not empty.
     */
    private int getSelectedRowIndex() {
        int row = curveTable.getSelectedRow();
        row = row >= 0 ? row : 0;
        return row;
    }

    private FitPlot getSelectedFitResult() {
        return series.getEntry(getSelectedRowIndex()).getData();
    }

    /**
     * Update the curve matrix for the given row, if it has been changed by the user
     * such as the user adding or removing fits
     */
    private void updateCurveMatrix(int newRow) {
        // The plot's current curves form the reference set for this row's column of the matrix.
        FitPlot fit = series.getEntry(newRow).getData();
        ArrayList curveMatrix = series.getFilters();
        Set oldCurves = new HashSet(fit.getFitCurves().size());
        for (Curve curve : (ArrayList<Curve>) fit.getFitCurves()) {
            oldCurves.add(curve);
        }

        // Pass 1 clears slots in this row's column whose curve is no longer in the plot. For
        // example, with plot curves {A, C} and a column holding A and B, B is cleared.
        for (int i = 0; i < curveMatrix.size(); i++) {
            if (!oldCurves.contains(((Curve[]) curveMatrix.get(i))[newRow])) {
                ((Curve[]) curveMatrix.get(i))[newRow] = null;
            }
        }

        // Pass 2 collects the curves the matrix still holds for this row.
        oldCurves.clear();
        for (int i = 0; i < curveMatrix.size(); i++) {
            Curve curve = ((Curve[]) curveMatrix.get(i))[newRow];
            if (curve != null) {
                oldCurves.add(curve);
            }
        }

        // Pass 3 gives each plot curve missing from the matrix a new array with only this row's
        // slot filled; in the example, C gets a new array.
        for (int i = 0; i < fit.getFitCurves().size(); i++) {
            Curve curve = (Curve) fit.getFitCurves().get(i);
            if (!oldCurves.contains(curve)) {
                Curve[] curvesForRow = new Curve[series.getEntryCount() + 1];
                curvesForRow[newRow] = curve;
                curveMatrix.add(curvesForRow);
            }
        }
    }

    final void fitRowAndUpdate(int row) {
        fitRow(row, null);
    }

    /**
     * Fit the plot at the given row, and update the GUI to indicate that the row has been
     * processed.
     *
     * @param row Row to fit.
     * @param progress CurveFitter to use, or null to create one.
     */
    void fitRow(int row, CurveFitter progress) {
        // Quiet listeners mean no task is begun or ended for this row.
        boolean hideProgress = app.getListeners().isQuiet();
        // Row 0 never receives copied curves; it is the default copy source.
        if (row > 0) {
            copyCurvesFrom(row, hideProgress);
        }
        FitPlot fit = series.getEntry(row).getData();

        // The baseline box runs the fit chosen in the baseline combo and returns the fitter, so
        // the second fit reuses it.
        if (subtractBaselineBox.isSelected()) {
            progress = fitSelectedCurves(progress, fit);
        }

        if (fitDataBox.isSelected()) {
            fitBaselineCurve(progress, fit);
        }

        // The row is marked processed on the event thread only after both fits have joined.
        runOnEdt(new ProcessRowTask(this, row, hideProgress));
        // Off the event thread, the status label is not updated here.
        if (SwingUtilities.isEventDispatchThread()) {
            updateStatus();
        }
    }

    /**
     * Copy the fit curves and intervals from the 'copy from' plot to the given row.
     * @param row Row to copy curves to.
     * @param hideProgress True if the listeners are quiet, so no task is begun.
     */
    private void copyCurvesFrom(int row, boolean hideProgress) {
        FitPlot fit = series.getEntry(row).getData();
        // Source row and source plot both come from findSourceRow, so they refer to the same row.
        int srcRow = findSourceRow(row);
        FitPlot srcFit = getSourceFitResult(row);

        CompoundCommand command = new CompoundCommand("Coping Fit Curves and Intervals");

        // Copy intervals
        if (srcFit.isAllInRange()) {
            if (!fit.isAllInRange()) {
                command.add(new FitIntervalAction(fit.getCurveList(), new CurveList(null, fit.getDataXMin(), fit.getDataXMax())));
            }
        } else {
            command.add(new FitIntervalAction(fit.getCurveList(), srcFit.getCurveList().copy()));
        }

        // Remove old fits.
        ArrayList curves = new ArrayList(fit.getFitCurves().size());
        curves.addAll(fit.getFitCurves());
        ElementDeleter fitTask = new ElementDeleter(app, curves);
        runOnEdt(new FitPlotTask(this, hideProgress, fitTask));

        // Syncs the source column so that each source curve can be found in the matrix below.
        updateCurveMatrix(srcRow);

        // Copy curves from source fit plot.
        ArrayList newCurves = FigureCopier.cloneCurves(srcFit.getFitCurves());

        // Each clone goes into the same matrix array as its source curve. For example, if source
        // curve i sits in array 2 at srcRow, its clone goes to array 2 at this row.
        for (int i = 0; i < newCurves.size(); i++) {
            int rowIndex = 0;
            while (rowIndex < series.getFilters().size() && !((Curve) srcFit.getFitCurves().get(i)).equals(((Curve[]) series.getFilters().get(rowIndex))[srcRow])) {
                rowIndex++;
            }
            if (rowIndex < series.getFilters().size()) {
                ((Curve[]) series.getFilters().get(rowIndex))[row] = (Curve) newCurves.get(i);
            } else {
                System.out.println("Internal Error: Source curve is not in matrix");
            }

            // If the new curve is not in the list of intervals but the template curve is,
            // replace its range descriptor with that of the current curve list
            if (srcFit.isCurveInRange(((Curve) srcFit.getFitCurves().get(i)).getFunction().getBinding()) && !fit.isCurveInRange(((Curve) newCurves.get(i)).getFunction().getBinding())) {
                ((Curve) newCurves.get(i)).getFunction().setBinding(fit.getCurveList());
            }

            // Each clone is added at its source curve's list position, as one step of the compound
            // command.
            command.add(new CurveListChangeAction(app, fit, (Curve) newCurves.get(i), i, true));

        }

        // The interval step and the curve steps run in the order they were added, in one command
        // on the event thread.
        runOnEdt(new CopyCurvesTask(this, command));
    }

    /**
     * Fits all rows after the selected one on a background thread.
     */
    final void processAllNext() {
        // One fitter is shared by all rows of the run and handed to each fitRow call.
        CurveFitter progress = new CurveFitter(app, true);
        app.getListeners().beginTask("Processing of All Next Fit Plots");

        Thread startThread = new Thread(new FitSeriesRunnable(this, progress));
        // Fitting happens on this thread, so fitRow's Swing work goes through invokeAndWait.
        startThread.setPriority(Thread.MIN_PRIORITY);
        startThread.setName("Fitting Series Thread");
        startThread.start();
        progress.setDialogVisible(true);
        updateButtons();
    }

    /**
     * Select a row in the fit series table.
     */
    final void selectRow(int row) {
        // Saving and restoring the flag leaves a caller's raised flag, such as RepaintTask's, in
        // place after this call.
        boolean prevIgnoringSelection = ignoringSelection;
        ignoringSelection = true;
        curveTable.getSelectionModel().setSelectionInterval(row, row);
        curveTable.scrollRectToVisible(curveTable.getCellRect(row, 0, true));
        ignoringSelection = prevIgnoringSelection;
        updateButtons();
    }

    /**
     * If in EDT, runs the given Runnable immediately. Otherwise, queue runnable on
     * EDT and waits for it to complete.
     */
    private void runOnEdt(Runnable r) {
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
        } else {
            try {
                SwingUtilities.invokeAndWait(r);
            } catch (InterruptedException ex) {
                Logger.getLogger(FittingSeriesDialog.class.getName()).log(Level.SEVERE, null, ex);
            } catch (InvocationTargetException ex) {
                Logger.getLogger(FittingSeriesDialog.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Select the next row after the currently-selected row, then apply the plot limits
     * to it. Returns true if another row has been selected,
     * or false if there are no more rows to process.
     */
    final boolean processNextRow() {
        // With no selection this is -1, so row 0 gets selected.
        int currentRow = curveTable.getSelectedRow();

        if (currentRow < series.getEntryCount() - 1) {
            ignoringSelection = true;
            // The flag is raised only around the selection change; applyPlotLimits then runs with
            // it cleared.
            curveTable.setRowSelectionInterval(currentRow + 1, currentRow + 1);
            ignoringSelection = false;
            curveTable.scrollToCell(currentRow + 1, 0);
            applyPlotLimits();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Applies the plot limits back to the fitted plot object.
     */
    final void applyPlotLimits() {
        // The matrix sync for the old row must run before previousRow is overwritten.
        updateCurveMatrix(previousRow);
        previousRow = getSelectedRowIndex();

        // Set the plot limits
        double xMin = plotPanel.getPlotData().getPlotStyle().getDouble("x_min");
        double yMin = plotPanel.getPlotData().getPlotStyle().getDouble("y_min");
        double xMax = plotPanel.getPlotData().getPlotStyle().getDouble("x_max");
        double yMax = plotPanel.getPlotData().getPlotStyle().getDouble("y_max");

        FitPlot fit = getSelectedFitResult();
        fit.getPlotStyle().putDouble("x_min", xMin);
        fit.getPlotStyle().putDouble("y_min", yMin);
        fit.getPlotStyle().putDouble("x_max", xMax);
        fit.getPlotStyle().putDouble("y_max", yMax);

        fit.getPlotStyle().putInt("x_type", plotPanel.getPlotData().getPlotStyle().getInt("x_type"));
        fit.getPlotStyle().putInt("y_type", plotPanel.getPlotData().getPlotStyle().getInt("y_type"));


        plotPanel.setPlot(fit);

        // The combos follow the new row's source plot.
        rebuildCurveChoices();
        updateEnabledState();
        updateButtons();
    }

    /**
     * Return the fit plot of the row that the user chose as the source
     * (template or most recent).
     */
    private FitPlot getSourceFitResult(int row) {
        int index = findSourceRow(row);
        return series.getEntry(index).getData();
    }

    /**
     * Template mode and row 0 both return row 0.
     */
    private int findSourceRow(int row) {
        int srcRow = 0;
        if (templateRadio.isSelected()) {
            return srcRow;
        } else if (row == 0) {
            return srcRow;
        } else {
            // Nearest earlier row that is processed and not skipped, else row 0
            int i = row - 1;
            // The walk stops at 1, so if no row from row-1 down to 1 qualifies, i ends at 0. For
            // example, row 5, with rows 4 and 3 unprocessed and row 2 processed, returns 2.
            while (i > 0) {
                FitSeriesEntry entry = series.getEntry(i);
                if (entry.isProcessed() && !entry.isSkipped()) {
                    break;
                }
                i--;
            }
            return i;
        }
    }

    /**
     * Update the enabled status of the subtract and fit combo boxes.
     */
    final void updateEnabledState() {
        baselineCurveCombo.setEnabled(subtractBaselineBox.isSelected());
        fitCurveCombo.setEnabled(fitDataBox.isSelected());
    }

    /**
     * Rebuild the list of curves in the two combo boxes.
     */
    private void rebuildCurveChoices() {
        // Selections are read first because removing the items clears them.
        int baselineIndex = baselineCurveCombo.getSelectedIndex();
        int fitIndex = fitCurveCombo.getSelectedIndex();
        baselineCurveCombo.removeAllItems();
        fitCurveCombo.removeAllItems();
        icons.clear();

        // Items come from the selected row's source plot, not from the row itself.
        FitPlot sourceFit = getSourceFitResult(getSelectedRowIndex());
        // Item 0 is the sum, so item k+1 is curve k of the source, and icons stays in step with
        // the items.
        icons.add(CurveComboBox.createIcon(sourceFit.getSumCurve()));
        baselineCurveCombo.addItem("<Fit Sum>");
        fitCurveCombo.addItem("<Fit Sum>");
        for (Curve curve : (ArrayList<Curve>) sourceFit.getFitCurves()) {
            icons.add(CurveComboBox.createIcon(curve));
            String name = curve.getFunction().getDisplayName() + " '" + curve.getTitle() + "'";
            baselineCurveCombo.addItem(name);
            fitCurveCombo.addItem(name);
        }

        // Restore combo selections
        if (baselineIndex >= 0 && baselineIndex < baselineCurveCombo.getItemCount()) {
            baselineCurveCombo.setSelectedIndex(baselineIndex);
        } else {
            baselineCurveCombo.setSelectedIndex(0);
        }
        if (fitIndex >= 0 && fitIndex < fitCurveCombo.getItemCount()) {
            fitCurveCombo.setSelectedIndex(fitIndex);
        } else {
            fitCurveCombo.setSelectedIndex(0);
        }
    }

    /** Shows the selected row's fit plot and the counts while a series runs. */
    public void refresh() {
        plotPanel.setPlot(getSelectedFitResult());
        updateStatus();
    }

    public void refreshCurrentRow() {
        // Syncs the matrix for the row last handled by applyPlotLimits.
        updateCurveMatrix(previousRow);
    }

    public void savePreferences() {
        Application.getPreferences().putBoolean("curves_from_previous", previousRadio.isSelected());
    }

    /**
     * Use CurveFitter to fit the selected fit curves.
     * @param progress The CurveFitter to use, or null to create one.
     * @param fit The fit plot to fit
     * @return The CurveFitter used.
     */
    private CurveFitter fitSelectedCurves(CurveFitter progress, FitPlot fit) {
        // A null fitter is replaced by a new one for this plot; the caller reuses the returned
        // fitter.
        if (progress == null) {
            progress = new CurveFitter(app, fit);
        }
        ArrayList curves = new ArrayList();
        // Item 2 picks fit curve 1; item 0 gives -1 and takes the sum branch.
        int cindex = baselineCurveCombo.getSelectedIndex() - 1;  // -1 for Sum selection
        if (cindex >= 0) {
            // One Curve is selected
            curves.add(fit.getFitCurves().get(cindex));
        } else {
            // Fit Sum is selected: use the curves selected in the plot
            for (Curve curve : (ArrayList<Curve>) fit.getFitCurves()) {
                if (curve.isSelected()) {
                    curves.add(curve);
                }
            }
        }
        // The collected curves go to SelectedFitsTask on the event thread before fitting, and to
        // AllFitsTask after it.
        runOnEdt(new SelectedFitsTask(this, curves));

        Thread startThread;
        // Exactly one collected curve is fitted alone; zero or several collected curves run a fit
        // of all curves.
        if (curves.size() == 1) {
            startThread = fit.startFit((Curve) curves.get(0), progress);
        } else {
            startThread = fit.startFitAll(progress);
        }

        // The progress dialog is shown here only when called on the event thread; processAllNext
        // shows it for worker runs.
        if (SwingUtilities.isEventDispatchThread()) {
            progress.setDialogVisible(true);
        }
        try {
            // Blocks until fitting ends, so later steps see the result; an interruption is logged
            // and the flow continues.
            startThread.join();
        } catch (InterruptedException e) {
            Logger.getLogger(FittingSeriesDialog.class.getName()).log(Level.SEVERE, null, e);
        }
        runOnEdt(new AllFitsTask(this, curves));

        return progress;
    }

    /**
     * Fit the data after the initial baseline subtraction.
     * @param progress CurveFitter or null to use the default CurveFitter.
     * @param fit The FitPlot to fit.
     */
    private void fitBaselineCurve(CurveFitter progress, FitPlot fit) {
        if (progress == null) {
            progress = new CurveFitter(app, fit);
        }
        Thread startThread;
        // Same mapping as the baseline combo: item 0 is the sum, and item k+1 is curve k.
        int cindex = fitCurveCombo.getSelectedIndex() - 1;
        if (cindex >= 0) {
            // One Curve is selected
            startThread = fit.startFit((Curve) fit.getFitCurves().get(cindex), progress);
        } else {
            // Fit Sum is selected
            startThread = fit.startFitAll(progress);
        }
        if (SwingUtilities.isEventDispatchThread()) {
            progress.setDialogVisible(true);
        }
        try {
            startThread.join();
        } catch (InterruptedException e) {
            Logger.getLogger(FittingSeriesDialog.class.getName()).log(Level.SEVERE, null, e);
        }
    }

    @Override
    public void onFitStarted() {
    }

    @Override
    public void onFitFinished() {
    }

    @Override
    public void onItemAdded(PlotElement2 item) {
    }

    @Override
    public void onItemRemoved(PlotElement2 item) {
    }

    /**
     * Curve changes on the first entry's data rebuild both combos.
     */
    @Override
    public void onCurveAdded(FitPlot fit, Curve curve) {
        rebuildCurveChoices();
    }

    @Override
    public void onCurveRemoved(FitPlot Fit, Curve curve) {
        rebuildCurveChoices();
    }
}
