/*
 * Builds a modal dialog that turns either one fit plot or a figure's curve group into a new Table
 * of data and curve columns. It shows that table in a read-only preview and then either hands it
 * to the viewer or adds it to the project. Each control change goes through a small listener that
 * calls back into updateOptionsEnabled, updateXFieldsEnabled or the x-range fields, and then
 * refreshTable. refreshTable rebuilds the whole table from scratch into the shared table field.
 * Each constructor sets only one of fitCurve and curveGroup, and that choice picks the build path
 * and which panels appear. Checkbox and radio choices are written to application preferences on
 * dispose and read back while the layout is built.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class CurveTableExportDialog extends JDialog {
	/**
	 * Supplies the parent frame, the viewer that exportTable hands the table to, and the options
	 * used to show the new table.
	 */
	private AppContext mainWindow;
	/**
	 * Only one of fitCurve and curveGroup is set, by the matching constructor; fitCurve being null
	 * hides the fit-curves checkbox and the data export panel and keeps all x options enabled.
	 */
	private FitPlot fitCurve = null;
	private Figure curveGroup = null;
	/**
	 * Replaced by a new Table on every refreshTable, so addToProject and exportTable always act on
	 * the table built last.
	 */
	private Table table;
	private JCheckBox exportInitialDataBox = new JCheckBox(
			"Export Initial Data");
	private JCheckBox exportBaselineBox = new JCheckBox(
			"Export Data - Baseline");
	private JCheckBox exportResidualBox = new JCheckBox("Export Residual");
	private JCheckBox exportFitCurvesBox = new JCheckBox(
			"Export Shown Fit Curves");
	private JRadioButton useDataXRadio = new JRadioButton("Use Data X Column");
	private JRadioButton autoXRadio = new JRadioButton(
			"Auto (Fits Narrowest Peak)");
	private JRadioButton manualXRadio = new JRadioButton("Manual X:");
	/**
	 * Package-visible so the x-range listeners can read and set them directly; the listeners keep
	 * step and point count tied through step = (max - min) / (count - 1).
	 */
	PersistentPanel minXField = new PersistentPanel(10, true);
	PersistentPanel maxXField = new PersistentPanel(10, true);
	PersistentPanel stepField = new PersistentPanel(10, true);
	PersistentPanel pointCountField = new PersistentPanel(10, true);
	private TableView previewTable;
	private DataSetComboBox projectCombo;
	private JButton addToProjectButton = new JButton("Add to Project");
	private JButton exportTableButton = new JButton("Export Table");
	private JButton cancelButton = new JButton("Cancel");
	private JLabel xFromLabel = new JLabel("X from:");
	private JLabel toLabel = new JLabel("to:");
	private JLabel nPointsLabel = new JLabel("N Points:");
	private JLabel orLabel = new JLabel("or");
	private JLabel deltaXLabel = new JLabel("\u2206X:");

	/**
	 * The modality type set next replaces the modality implied by the true flag, so only windows
	 * in the same document as the owner frame are blocked.
	 */
	public CurveTableExportDialog(AppContext mainWindow, FitPlot fitCurve) {
		// modal dialog
		super(mainWindow.getFrame(), true);
		this.setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
		this.mainWindow = mainWindow;
		this.fitCurve = fitCurve;
		this.setTitle("Export Curves as Table: " + fitCurve.getTitle());
		buildLayout();
	}

	/**
	 * Curve group variant; without a fit plot the curves are split between data x columns and a
	 * generated grid in buildTableFromCurves.
	 */
	public CurveTableExportDialog(AppContext mainWindow, Figure curveGroup) {
		// modal dialog
		super(mainWindow.getFrame(), true);
		this.setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
		this.mainWindow = mainWindow;
		this.curveGroup = curveGroup;
		this.setTitle("Export Curves as Table: " + curveGroup.getTitle());
		buildLayout();
	}

	/**
	 * Builds the controls, restores saved choices and window bounds, and wires the listeners. It
	 * then seeds the x range and builds the first preview; those last two calls need previewTable
	 * and every field to exist already.
	 */
	private void buildLayout() {
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		DialogEscapeBinder.installEscapeClose(this);

		exportTableButton.setToolTipText("Save table as a text file");
		addToProjectButton.setToolTipText("Add new table to current Project");
		exportInitialDataBox
				.setToolTipText("Export initial data without baseline subtraction");
		exportBaselineBox.setToolTipText("Export initial data minus baseline");
		exportResidualBox
				.setToolTipText("Export initial data minus baseline and minus fit sum");
		// first panel
		Box vBox1 = Box.createVerticalBox();
		// The fit-curves checkbox is shown only for a fit plot, and the x panel below is then
		// indented 10 pixels under it.
		if (fitCurve != null) {
			ComponentGroups.addComponents(vBox1, exportFitCurvesBox);
		}
		// group for x logic selection
		ButtonGroup xgroup = new ButtonGroup();
		xgroup.add(useDataXRadio);
		xgroup.add(autoXRadio);
		xgroup.add(manualXRadio);
		JPanel firstPanelBottom = new JPanel(new GridBagLayout());
		Insets insets = new Insets(1, 3, 1, 3);
		firstPanelBottom.add(useDataXRadio, new GridBagConstraints(0, 0, 5, 1,
				0, 0, GridBagConstraints.LINE_START, GridBagConstraints.NONE,
				insets, 0, 0));
		firstPanelBottom.add(manualXRadio, new GridBagConstraints(0, 2, 1, 1, 0,
				0, GridBagConstraints.LINE_START, GridBagConstraints.NONE,
				insets, 0, 0));
		firstPanelBottom.add(xFromLabel, new GridBagConstraints(1, 2, 1, 1, 0,
				0, GridBagConstraints.LINE_END, GridBagConstraints.NONE, insets,
				0, 0));
		firstPanelBottom.add(minXField, new GridBagConstraints(2, 2, 1, 1, 0,
				0, GridBagConstraints.LINE_END, GridBagConstraints.NONE, insets,
				0, 0));
		firstPanelBottom.add(toLabel, new GridBagConstraints(3, 2, 2, 1, 0, 0,
				GridBagConstraints.LINE_END, GridBagConstraints.NONE, insets, 0,
				0));
		firstPanelBottom.add(maxXField, new GridBagConstraints(5, 2, 1, 1, 0, 0,
				GridBagConstraints.LINE_END, GridBagConstraints.NONE, insets, 0,
				0));
		firstPanelBottom.add(nPointsLabel, new GridBagConstraints(1, 3, 1, 1, 0,
				0, GridBagConstraints.LINE_END, GridBagConstraints.NONE, insets,
				0, 0));
		firstPanelBottom.add(pointCountField, new GridBagConstraints(2, 3, 1, 1,
				0, 0, GridBagConstraints.LINE_END, GridBagConstraints.NONE,
				insets, 0, 0));
		firstPanelBottom.add(orLabel, new GridBagConstraints(3, 3, 1, 1, 0, 0,
				GridBagConstraints.LINE_END, GridBagConstraints.NONE, insets, 0,
				0));
		firstPanelBottom.add(deltaXLabel, new GridBagConstraints(4, 3, 1, 1, 0,
				0, GridBagConstraints.LINE_END, GridBagConstraints.NONE, insets,
				0, 0));
		firstPanelBottom.add(stepField, new GridBagConstraints(5, 3, 1, 1, 0, 0,
				GridBagConstraints.LINE_END, GridBagConstraints.NONE, insets, 0,
				0));
		// Capping the maximum size at the preferred size keeps the grid from stretching across the
		// vertical box.
		firstPanelBottom.setMaximumSize(firstPanelBottom.getPreferredSize());
		vBox1.add(createIndentedRow(fitCurve != null ? 10 : 0,
				firstPanelBottom));

		minXField.setMaximumSize(minXField.getPreferredSize());
		minXField.setMinimumSize(minXField.getPreferredSize());
		maxXField.setMaximumSize(maxXField.getPreferredSize());
		maxXField.setMinimumSize(maxXField.getPreferredSize());
		pointCountField.setMaximumSize(pointCountField.getPreferredSize());
		pointCountField.setMinimumSize(pointCountField.getPreferredSize());
		pointCountField.setIntegerMode(true);
		stepField.setMaximumSize(stepField.getPreferredSize());
		stepField.setMinimumSize(stepField.getPreferredSize());

		JPanel firstPanel = new JPanel(new BorderLayout());
		firstPanel.setBorder(new TextSeparatorBorder("Fit Curves Export"));
		firstPanel.add(vBox1, BorderLayout.NORTH);
		// second panel (optional)
		JPanel secondPanel = new JPanel(new GridBagLayout());
		Insets zeroInsets = new Insets(0, 0, 0, 0);
		secondPanel.add(firstPanel, new GridBagConstraints(0, 0, 1, 1, 1, 1,
				GridBagConstraints.PAGE_START, GridBagConstraints.BOTH,
				zeroInsets, 0, 0));

		// The data export panel appears only for a fit plot, since only buildTableFromFit reads
		// these three checkboxes.
		if (fitCurve != null) {
			Box vBox = Box.createVerticalBox();
			// add check box and stretch to bottom
			ComponentGroups.addComponents(vBox, exportInitialDataBox);
			vBox.add(Box.createVerticalStrut(5));
			ComponentGroups.addComponents(vBox, exportBaselineBox);
			vBox.add(Box.createVerticalStrut(5));
			ComponentGroups.addComponents(vBox, exportResidualBox);
			vBox.setMaximumSize(vBox.getMinimumSize());
			JPanel xvPanel = new JPanel(new BorderLayout());
			xvPanel.setBorder(new TextSeparatorBorder("Data Export"));
			xvPanel.add(vBox, BorderLayout.NORTH);
			secondPanel.add(
					TextSeparatorBorder.createVerticalSeparator(),
					new GridBagConstraints(1, 0, 1, 2, 0, 0,
							GridBagConstraints.PAGE_START,
							GridBagConstraints.BOTH, new Insets(5, 0, 0, 0),
							0, 0));
			secondPanel.add(xvPanel, new GridBagConstraints(2, 0, 1, 1, 1, 1,
					GridBagConstraints.PAGE_START, GridBagConstraints.BOTH,
					zeroInsets, 0, 0));
		}
		// bottom panel
		table = new Table();
		JPanel bottomPanel = new JPanel(new BorderLayout());
		bottomPanel.add(secondPanel, BorderLayout.NORTH);
		// Read-only view; refreshTable swaps a freshly built sheet into it after every change.
		previewTable = new TableView(mainWindow, table);
		previewTable.setEditable(false);
		previewTable.setBorder(new TextSeparatorBorder(
				"Created Table Preview", new Insets(0, 5, 0, 5)));
		previewTable.setPreferredSize(new Dimension(500, 200));
		bottomPanel.add(previewTable, BorderLayout.CENTER);
		// dataset selection and button
		projectCombo = new DataSetComboBox(mainWindow, true);
		projectCombo.setMaximumSize(projectCombo.getPreferredSize());
		projectCombo.setMinimumSize(projectCombo.getPreferredSize());
		// Preselects the fit plot's legend as the target in the project combo.
		if (fitCurve != null) {
			projectCombo.setSelectedDataSet(fitCurve.getLegend());
		}
		Box hBox = Box.createHorizontalBox();
		hBox.add(Box.createHorizontalGlue());
		hBox.add(Box.createHorizontalStrut(5));
		hBox.add(exportTableButton);
		hBox.add(Box.createHorizontalStrut(5));
		hBox.add(addToProjectButton);
		hBox.add(Box.createHorizontalStrut(5));
		hBox.add(new JLabel("into:"));
		hBox.add(Box.createHorizontalStrut(5));
		hBox.add(projectCombo);
		hBox.add(Box.createHorizontalStrut(5));
		hBox.add(cancelButton);
		hBox.add(Box.createHorizontalStrut(5));
		// Pressing Enter triggers Export Table.
		this.getRootPane().setDefaultButton(exportTableButton);
		Box finalVBox = Box.createVerticalBox();
		finalVBox.add(Box.createVerticalStrut(5));
		finalVBox.add(hBox);
		finalVBox.add(Box.createVerticalStrut(5));
		bottomPanel.add(finalVBox, BorderLayout.SOUTH);
		// add to dialog
		this.getContentPane().setLayout(new BorderLayout());
		this.getContentPane().add(bottomPanel, BorderLayout.CENTER);
		this.pack();
		this.setMinimumSize(this.getMinimumSize());
		// Every stored choice defaults to checked; the keys must match those written by
		// saveSettings.
		PlotProperties preferences = Application.getPreferences();
		exportInitialDataBox.setSelected(preferences.getBooleanOr(
				"create_table_from_curves_export_data", true));
		exportBaselineBox.setSelected(preferences.getBooleanOr(
				"create_table_from_curves_export_data-baseline", true));
		exportResidualBox.setSelected(preferences.getBooleanOr(
				"create_table_from_curves_export_data-baseline-fitsum", true));
		exportFitCurvesBox.setSelected(preferences.getBooleanOr(
				"create_table_from_curves_curves", true));
		// Coded as 0 for data X, 1 for auto and 2 for manual, the same coding saveSettings writes.
		// Any other stored number leaves no radio selected, and the build methods then take the
		// generated-grid path.
		int xLogicSel = preferences
				.getIntOr("create_table_from_curves_x_calc_options", 0);
		if (xLogicSel == 0) {
			useDataXRadio.setSelected(true);
		} else if (xLogicSel == 1) {
			autoXRadio.setSelected(true);
		} else if (xLogicSel == 2) {
			manualXRadio.setSelected(true);
		}
		// Must follow the restored selections so the enabled states match them.
		updateOptionsEnabled();
		WindowLocationUtil.restoreWindow(this,
				"create_table_from_curves_window", this.getPreferredSize());
		// listeners
		addToProjectButton.addActionListener(new AddToProjectListener(this));
		exportTableButton.addActionListener(new ExportTableListener(this));
		cancelButton.addActionListener(new CancelDialogListener(this));
		exportFitCurvesBox
				.addActionListener(new ExportFitCurvesListener(this));
		OptionsChangedListener optchanged = new OptionsChangedListener(this);
		useDataXRadio.addActionListener(optchanged);
		autoXRadio.addActionListener(optchanged);
		manualXRadio.addActionListener(optchanged);
		exportInitialDataBox.addActionListener(optchanged);
		exportBaselineBox.addActionListener(optchanged);
		exportResidualBox.addActionListener(optchanged);
		// Min and max edits keep the point count and recompute the step. Step edits recompute the
		// point count. Point count edits are capped and then recompute the step.
		minXField.addActionListener(new MinXChangedListener(this));
		maxXField.addActionListener(new MaxXChangedListener(this));
		stepField.addActionListener(new PointCountListener(this));
		pointCountField.addActionListener(new PointCountClampListener(this));
		// Seeds the range fields before the first build, because the grid path reads them.
		initXRange();
		refreshTable();
	}

	/**
	 * Counts grid points from min to max inclusive at the current step, capped at one million.
	 * Example: min 0, max 1, step 0.25 gives floor(4) + 1 = 5. When the step does not divide the
	 * range, the last point falls short of max; step 0.3 gives floor(3.33) + 1 = 4 points, ending
	 * at 0.9.
	 */
	final int countPoints() {
		// points count based on step size and a maximum of 1e6 points
		return (int) Math
				.min(1e6,
						Math.floor((maxXField.getValue() - minXField.getValue())
								/ stepField.getValue())
								+ 1);
	}

	/**
	 * Puts a leading strut of the given width, then each component followed by a 5-pixel strut,
	 * and ends with glue so the row stays left-aligned.
	 */
	private Component createIndentedRow(int size, Component... components) {
		Box hbox = Box.createHorizontalBox();
		hbox.add(Box.createHorizontalStrut(size));
		for (Component c : components) {
			hbox.add(c);
			hbox.add(Box.createHorizontalStrut(5));
		}
		hbox.add(Box.createHorizontalGlue());
		return hbox;
	}

	/**
	 * Cancel, the window close operation, addToProject and exportTable all end here, so settings
	 * and window bounds are saved on every close. The preview is reset only after the window has
	 * been released.
	 */
	@Override
	public void dispose() {
		this.saveSettings();
		WindowLocationUtil.saveWindowState(this,
				"create_table_from_curves_window");
		super.dispose();
		previewTable.reset();
	}

	/**
	 * The four range fields are enabled when fit curves will be exported (always, when there is no
	 * fit plot) and auto or manual x is chosen. They are editable only for manual, so in auto mode
	 * they show values but do not accept input.
	 */
	final void updateXFieldsEnabled() {
		boolean condition = ((fitCurve == null || exportFitCurvesBox.isSelected()) && (manualXRadio
				.isSelected() || autoXRadio.isSelected()));
		minXField.setEnabled(condition);
		maxXField.setEnabled(condition);
		pointCountField.setEnabled(condition);
		stepField.setEnabled(condition);
		condition = manualXRadio.isSelected();
		minXField.setEditable(condition);
		maxXField.setEditable(condition);
		pointCountField.setEditable(condition);
		stepField.setEditable(condition);
	}

	/**
	 * Called from the fit-curves checkbox listener and once during layout; it ends by updating the
	 * field states, which depend on the same checkbox.
	 */
	final void updateOptionsEnabled() {
		// All X options follow the fit-curves checkbox when it is shown.
		boolean enable = fitCurve == null || exportFitCurvesBox.isSelected();
		useDataXRadio.setEnabled(enable);
		autoXRadio.setEnabled(enable);
		manualXRadio.setEnabled(enable);
		xFromLabel.setEnabled(enable);
		toLabel.setEnabled(enable);
		nPointsLabel.setEnabled(enable);
		orLabel.setEnabled(enable);
		deltaXLabel.setEnabled(enable);
		updateXFieldsEnabled();
	}

	/**
	 * Writes the radio choice as 0 when neither auto nor manual is selected, so having no
	 * selection is saved the same way as data X.
	 */
	private void saveSettings() {
		PlotProperties preferences = Application.getPreferences();
		preferences.putBoolean("create_table_from_curves_export_data",
				exportInitialDataBox.isSelected());
		preferences.putBoolean("create_table_from_curves_export_data-baseline",
				exportBaselineBox.isSelected());
		preferences.putBoolean(
				"create_table_from_curves_export_data-baseline-fitsum",
				exportResidualBox.isSelected());
		preferences.putBoolean("create_table_from_curves_curves",
				exportFitCurvesBox.isSelected());
		int xLogicSel = 0;
		if (autoXRadio.isSelected()) {
			xLogicSel = 1;
		} else if (manualXRadio.isSelected()) {
			xLogicSel = 2;
		}
		preferences.putInt("create_table_from_curves_x_calc_options",
				xLogicSel);
	}

	/**
	 * Both build methods replace the table field with a new Table, so the preview always gets a
	 * fresh sheet; with neither source set, the previous table is shown again.
	 */
	final void refreshTable() {
		if (fitCurve != null) {
			buildTableFromFit();
		} else if (curveGroup != null) {
			buildTableFromCurves();
		}
		// generate and show new Table
		previewTable.setSheet(table);
	}

	/**
	 * Defaults to 0 to 1 with 1000 points unless a source gives a range. For a curve group, the
	 * range is the union over its series on the selected axis. The step then follows as (max -
	 * min) / 999, so 0 to 1 gives about 0.001001.
	 */
	private void initXRange() {
		double minx = 0.0;
		double maxx = 1.0;
		int pcount = 1000;
		if (fitCurve != null) {
			minx = fitCurve.getDataSet().getRange().getMin();
			maxx = fitCurve.getDataSet().getRange().getMax();
		} else if (curveGroup != null) {
			// Without this size check the infinite start values would be written into the fields
			// when the group has no series.
			if (curveGroup.getSeriesOfKindO(curveGroup.getSelectedAxisIndex())
					.size() > 0) {
				minx = Double.POSITIVE_INFINITY;
				maxx = Double.NEGATIVE_INFINITY;
				for (BaselineFit s : curveGroup
						.getSeriesOfKindO(curveGroup.getSelectedAxisIndex())) {
					minx = Math.min(minx, s.getRange().getMin());
					maxx = Math.max(maxx, s.getRange().getMax());
				}
			}
		}
		minXField.setValue(minx);
		maxXField.setValue(maxx);
		pointCountField.setValue(pcount);
		stepField.setValue((maxx - minx) / (pcount - 1));
	}

	/**
	 * Column order is Data X, Data Y, Data Y-Baseline and Residual as chosen, then an optional fit
	 * x column, then one column per active fit curve, then the sum curve.
	 */
	private void buildTableFromFit() {
		table = new Table();
		// save initial data
		Table sourceTable = fitCurve.getDataSet().getXData().getTable();
		if (exportInitialDataBox.isSelected() || exportBaselineBox.isSelected()
				|| exportResidualBox.isSelected()) {
			// The x column is written only when some data column is exported, and its length comes
			// from the x data's table.
			DataColumn xdata = new DataColumn(table, sourceTable.getLength());
			for (int i = 0; i < sourceTable.getLength(); i++) {
				xdata.setNumber(i, fitCurve.getDataSet().getXData().getNumber(i));
			}
			xdata.setName("Data X");
			table.addSeries(xdata);
			if (exportInitialDataBox.isSelected()) {
				DataColumn ydata = new DataColumn(table,
						sourceTable.getLength());
				ydata.setValues(fitCurve.getDataSet().getYData().getValues()
						.copyList());
				ydata.setName("Data Y");
				table.addSeries(ydata);
			}
			if (exportBaselineBox.isSelected()) {
				DataColumn ybdata = new DataColumn(table,
						sourceTable.getLength());
				ybdata.setValues(fitCurve.getBaselineDataSet().getYData()
						.getValues().copyList());
				ybdata.setName("Data Y-Baseline");
				table.addSeries(ybdata);
			}
			// Residual is the baseline-subtracted y minus the fit sum evaluated at the baseline
			// set's x, computed point by point over the source length.
			if (exportResidualBox.isSelected()) {
				DataColumn ydata = new DataColumn();
				for (int i = 0; i < sourceTable.getLength(); i++) {
					ydata.addValue(fitCurve.getBaselineDataSet().getYData().getNumber(i)
							- fitCurve.getFitCurveSet().evaluate(
									fitCurve.getBaselineDataSet().getXData().getNumber(i)));
				}
				ydata.setName("Residual");
				table.addSeries(ydata);
			}
		}
		// save fit curves
		if (exportFitCurvesBox.isSelected()) {
			DataColumn xfit;
			// With data X, the curves are evaluated on the first column, which is Data X whenever
			// any data column was written; otherwise a Data X column is added just for them.
			if (useDataXRadio.isSelected()) {
				// use x from data export or add x
				if (table.getSeriesCount() > 0) {
					xfit = table.getSeriesAt(0);
				} else {
					xfit = new DataColumn(table, fitCurve.getDataSet().getXData()
							.getTable().getLength());
					xfit.setValues(fitCurve.getDataSet().getXData().getValues().copyList());
					xfit.setName("Data X");
					table.addSeries(xfit);
				}
			} else {
				// generate x from range and step values
				double min = minXField.getValue();
				double step = stepField.getValue();
				int points = countPoints();
				xfit = new DataColumn();
				xfit.getValues().ensureCapacity(points);
				for (int i = 0; i < points; i++) {
					xfit.addValue(min + i * step);
				}
				xfit.setName("Fit Curves X");
				table.addSeries(xfit);
			}
			// add all fit curves
			for (Curve c : fitCurve.getFitCurves()) {
				addCurveColumn(c, table, xfit);
			}
			// add sum curve
			addCurveColumn(fitCurve.getSumCurve(), table,
					xfit);
		}
	}

	/**
	 * Evaluates the curve's function at each value of xdata, so the new column matches xdata in
	 * length. The column is named by the function's display name followed by the curve name in
	 * single quotes. An inactive curve adds no column.
	 */
	private static void addCurveColumn(Curve fitCurve, Table table,
			DataColumn xdata) {
		if (fitCurve.isActive()) {
			DataColumn ydata = new DataColumn();
			ydata.setName(fitCurve.getFunction().getDisplayName() + " '"
					+ fitCurve.getName() + "'");
			FunctionModel distribution = fitCurve.getFunction();
			for (int i = 0; i < xdata.size(); i++) {
				ydata.addValue(distribution.evaluate(xdata.getNumber(i)));
			}
			table.addSeries(ydata);
		}
	}

	/**
	 * Writes an x and y column pair for each series of kind O on the selected axis, using the
	 * source titles or Data X / Data Y when a title is empty. Curves of kind Sl start in
	 * usedCurves. With data X, each curve whose function parent equals a series' data source is
	 * evaluated on that series' x and removed from the list. Whatever remains shares one generated
	 * grid at the end.
	 */
	private void buildTableFromCurves() {
		table = new Table();
		ArrayList<Curve> usedCurves = new ArrayList<>();
		usedCurves.addAll(curveGroup.getSeriesOfKindSl(curveGroup
				.getSelectedAxisIndex()));
		for (BaselineFit s : curveGroup.getSeriesOfKindO(curveGroup
				.getSelectedAxisIndex())) {
			DataColumn xdata;
			DataColumn ydata;
			// save x data
			Table sourceTable = s.getDataSet().getXData().getTable();
			xdata = new DataColumn(table, sourceTable.getLength());
			for (int i = 0; i < sourceTable.getLength(); i++) {
				xdata.setNumber(i, s.getDataSet().getXData().getNumber(i));
			}
			String title = s.getDataSet().getXData().getTitle();
			xdata.setName((title.length() > 0) ? title : "Data X");
			table.addSeries(xdata);
			// save y data
			ydata = new DataColumn(table, sourceTable.getLength());
			ydata.setValues(s.getDataSet().getYData().getValues().copyList());
			title = s.getDataSet().getYData().getTitle();
			ydata.setName((title.length() > 0) ? title : "Data Y");
			table.addSeries(ydata);
			// add fit curves for current set
			if (useDataXRadio.isSelected()) {
				for (int j = 0; j < usedCurves.size(); j++) {
					Curve c = usedCurves.get(j);
					if (c.getFunction().getParent()
							.equals(s.getDataSet().getSource())) {
						addCurveColumn(c, table, xdata);
						// Decrementing j after the removal keeps the element that slid into slot j
						// from being skipped.
						usedCurves.remove(j);
						j--;
					}
				}
			}
		}
		// add not assigned curves
		if (usedCurves.size() > 0) {
			// generate x from range and step values
			double min = minXField.getValue();
			double step = stepField.getValue();
			int points = countPoints();
			DataColumn xfit = new DataColumn();
			xfit.getValues().ensureCapacity(points);
			for (int i = 0; i < points; i++) {
				xfit.addValue(min + i * step);
			}
			xfit.setName("Fit Curves X");
			table.addSeries(xfit);
			// add all other curves
			for (Curve c : usedCurves) {
				addCurveColumn(c, table, xfit);
			}
		}
	}

	/**
	 * Closing first runs dispose, which saves the settings, before the table is titled and added.
	 */
	final void addToProject() {
		// close dialog
		this.setVisible(false);
		this.dispose();
		// add to project
		String fitTitle = "From Curves";
		if (fitCurve != null) {
			fitTitle = "Curves from " + fitCurve.getTitle();
		} else if (curveGroup != null) {
			fitTitle = "Curves from " + curveGroup.getTitle();
		}
		table.setTitle(fitTitle);
		CompoundCommand cmd = new CompoundCommand(
				"Creating Table from Curves");
		// add table
		Folder byLegend = projectCombo
				.getSelectedDataSet();
		// With no folder selected, a new folder named after the table is added first so the table
		// has a target; both steps sit in one compound command that a single execute runs.
		if (byLegend == null) {
			byLegend = new Folder(fitTitle);
			cmd.add(new AddFigureAction(mainWindow, byLegend));
			cmd.add(new AddFigureAction(mainWindow,
					byLegend, table));
		} else {
			cmd.add(new AddFigureAction(mainWindow,
					byLegend, table));
		}
		cmd.execute();
		// select generated table
		mainWindow.getOptions().showObject(
				table);
	}

	/**
	 * The dialog closes only when the viewer reports success; on false it stays open with the same
	 * table.
	 */
	final void exportTable() {
		if (mainWindow.getViewer().addTable(table)) {
			setVisible(false);
			dispose();
		}
	}
}
