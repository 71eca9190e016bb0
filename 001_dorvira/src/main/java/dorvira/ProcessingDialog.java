/*
 * Document-modal dialog that configures a recalculating function, previews its output and, on OK,
 * either edits existing datasets or creates new columns, tables, figures or plots. Each public
 * constructor picks an input panel and an editing mode, then calls buildUi, which lays out the
 * controls, restores preferences and draws the first preview. Input and parameter changes reach
 * refreshInputs and refreshPreview, which rebuild the working functions in curves. apply turns
 * them into one CompoundEdit; dispose releases them if OK never ran and saves the option choices.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * UI for creating and editing recalculating datasets.
 */
public class ProcessingDialog extends JDialog {
  /**
   * Application context; it supplies the owner window, the preview plot and the target for added
   * figures.
   */
  private AppContext frame ;
  private RecalculatingFunction dataset ;
  /**
   * Set by the last two constructors; it routes apply to applyEdits and hides the Create row.
   */
  private boolean editing = false ;
  /**
   * True only when the curve source is a Figure; together with isSelectable it gates Replace
   * Curves.
   */
  private boolean hasCurveSource = false ;
  private boolean showSeriesBox = false ;
  /**
   * Curves being edited, index-aligned with the working functions in curves; null unless the list
   * constructor was used.
   */
  private List sources;
  private CurveListProvider curveSource;
  /**
   * Latest input panel results, handed to the parameter panel as rows.
   */
  private List inputs = new ArrayList();
  /**
   * Working functions rebuilt on each preview; index 0 is read as the primary one in several
   * places.
   */
  private List curves = new ArrayList();
  /**
   * Objects produced by the last create step, shown through the frame's options after the edit
   * runs.
   */
  private List created = new ArrayList();
  /** Set by OK: the functions of the last preview are the ones applied. */
  private boolean applied = false ;

  private OptionPanel inputPanel ;
  private ItemEditorPanel parameterPanel;
  /**
   * Stays false until the first preview; while it is false, refreshPreview resets the preview to
   * its best view.
   */
  boolean previewed = false ;
  private JComponent createBox = Box.createVerticalBox() ;
  private JCheckBox autoRecalcBox = new JCheckBox("Auto Recalculate") ;
  private JButton okButton = new JButton("OK") ;
  private JButton cancelButton = new JButton("Cancel") ;
  private PlotPanel2 previewGraph ;
  /**
   * addCreateCommands honours only the first selected of the fit, figure and replace boxes, in
   * that order.
   */
  JCheckBox figureBox = new JCheckBox("Figure") ;
  JCheckBox fitBox = new JCheckBox("Fit Plot(s)") ;
  JCheckBox replaceBox = new JCheckBox("Replace Curves") ;
  private NumericComboBox seriesCombo = new NumericComboBox() ;
  private ItemRenderComboBox plotTypeCombo = new ItemRenderComboBox() ;

  /**
   * create a new recalculating dataset with input from a table
   *
   * @param frame  the frame which owns this dialog
   * @param table  the table providing the input data
   * @param dataset  the recalculating function to create
   */
  public ProcessingDialog(AppContext frame, Table table, RecalculatingFunction dataset) {
    this(dataset, frame) ;
    inputPanel = new ColumnSettingsPanel(dataset, table) ;
    buildUi() ;
  }

  /**
   * create a new recalculating dataset with input from curves
   *
   * @param owner  the frame which owns this dialog
   * @param curveSource  the source of the input data
   * @param dataset  the recalculating function to create
   */
  public ProcessingDialog(AppContext owner, CurveListProvider curveSource, RecalculatingFunction dataset) {
    this(dataset, owner) ;
    this.curveSource = curveSource ;
    inputPanel = new CurveSelectionPanel(dataset, curveSource) ;
    // Only a Figure source allows Replace Curves.
    hasCurveSource = curveSource instanceof Figure ;
    buildUi() ;
  }

  /**
   * edit an existing recalculating dataset
   *
   * @param owner  the frame which owns this dialog
   * @param dataset  the dataset to edit
   */
  public ProcessingDialog(AppContext owner, RecalculatingFunction dataset) {
    this(dataset, owner) ;
    inputPanel = new ColumnSettingsPanel(dataset) ;
    editing = true ;
    buildUi() ;
  }

  /**
   * edit the datasets behind the given curves
   *
   * @param owner  the frame which owns this dialog
   * @param curves  the curves whose datasets are edited together
   */
  public ProcessingDialog(AppContext owner, List curves) {
    // The first curve's dataset drives the title, parameter panel and preview. A single curve is
    // edited through a column panel, several through a multi-option panel.
    this(((CurveSource) curves.get(0)).getDataSet(), owner) ;
    if (curves.size() == 1) {
      inputPanel = new ColumnSettingsPanel(((CurveSource) curves.get(0)).getDataSet()) ;
    } else {
    	List datasets = new ArrayList() ;
      for (Object o : curves) {
    	  CurveSource cv = (CurveSource) o ;
      datasets.add(cv.getDataSet()) ;
      }
      inputPanel = new MultiOptionPanel(datasets) ;
    }
    this.sources = curves ;
    this.editing = true ;
    buildUi() ;
  }

  private ProcessingDialog(RecalculatingFunction dataset, AppContext owner) {
    // Document-modal, so the owner frame's document is blocked while the dialog is open.
    super(owner.getFrame(), Dialog.ModalityType.DOCUMENT_MODAL) ;
    frame = owner ;
    this.dataset = dataset ;
  }

  private void buildUi() {
    // The dataset's name selects which parameter panel is created.
    parameterPanel = EvaluatorFactory.createPanel(dataset.getName()) ;
    setIconImage(Icons.formulaIcon.getImage()) ;
    setDefaultCloseOperation(DISPOSE_ON_CLOSE) ;
    setTitle((editing ? "Edit " : "") + dataset.getName()) ;
    autoRecalcBox.setToolTipText("Auto recalculate when input data is changed") ;
    getRootPane().setDefaultButton(okButton) ;

    // Input changes recompute inputs and reset the preview view; parameter changes go through a
    // separate refresh delegate.
    inputPanel.addListener(new RecalcListener2(this)) ;

    parameterPanel.addListener(new RefreshDelegate(this)) ;
    cancelButton.addActionListener(new CloseDialogListener4(this)) ;
    okButton.addActionListener(new OkCloseListener(this)) ;

    fitBox.addActionListener(new ExclusiveSelectCListener(this)) ;
    figureBox.addActionListener(new ExclusiveSelectBListener(this)) ;
    replaceBox.addActionListener(new ExclusiveSelectDListener(this)) ;
    for (Object o : dataset.getCategories()) {
    String n = (String) o ;
    seriesCombo.addItem(n) ;
    }
    seriesCombo.setMaximumSize(seriesCombo.getPreferredSize()) ;
    seriesCombo.setPreferredSize(seriesCombo.getPreferredSize()) ;
    
    for (Object o : dataset.createLegendStyles()) {
    	PlotType gs = (PlotType) o ;
      plotTypeCombo.addItem(gs) ;
    }
    // The plot-type combo gets a fixed width but borrows the series combo's height so the two line
    // up.
    plotTypeCombo.setMaximumSize(new Dimension(Sizes.comboWidth, seriesCombo.getPreferredSize().height)) ;
    plotTypeCombo.setPreferredSize(new Dimension(Sizes.comboWidth, seriesCombo.getPreferredSize().height)) ;

    plotTypeCombo.addActionListener(new RefreshActionListener2(this)) ;
    seriesCombo.addActionListener(new ReloadActionListener(this)) ;
    
    Box acceptBox = Box.createVerticalBox() ;
    acceptBox.add(Box.createVerticalStrut(10)) ;
    ComponentGroups.addComponents(acceptBox, -1, new Component[] {new JSeparator(SwingConstants.HORIZONTAL)}) ;
    acceptBox.add(Box.createVerticalStrut(5)) ;
    ComponentGroups.addComponents(acceptBox, -1, new Component[] {autoRecalcBox, Box.createHorizontalGlue(), okButton, cancelButton}) ;
    acceptBox.add(Box.createVerticalStrut(5)) ;
    
    Box inputAndParams = Box.createVerticalBox() ;
    // The input panel is shown only when it reports being active.
    if (inputPanel.isActive()) {
      inputPanel.setBorder(new TextSeparatorBorder("Input") );
      inputAndParams.add(inputPanel) ;
    }
    parameterPanel.setBorder(new TextSeparatorBorder("Parameters") );
    inputAndParams.add(parameterPanel) ;

    JPanel inputAndButtons = new JPanel(new BorderLayout()) ;
    inputAndButtons.add(inputAndParams, BorderLayout.NORTH) ;
    inputAndButtons.add(acceptBox, BorderLayout.SOUTH) ;

    // create preview graph    
    previewGraph = new PlotPanel2(frame, false) ;
    previewGraph.getPlotCanvas().setAxesVisible(true) ;
    previewGraph.getPlotCanvas().setGridVisible(false) ;
    previewGraph.getPlotCanvas().setLegendVisible(false) ;
    previewGraph.setFitToAllData(false) ;
    previewGraph.setMinimumSize(new Dimension(240, 180)) ;
    previewGraph.setPreferredSize(new Dimension(360, 240)) ;
    previewGraph.bestView() ;
    
    JPanel paddedPreview = new JPanel(new BorderLayout()) ;
    paddedPreview.setBorder(new EmptyBorder(0, 0, 0, 5));
    paddedPreview.add(previewGraph, BorderLayout.CENTER) ;
   
    JPanel paddedGraph = new JPanel(new BorderLayout()) ;
    paddedGraph.setBorder(new TextSeparatorBorder("Preview")) ;
    paddedGraph.add(paddedPreview, BorderLayout.CENTER) ;

    Box dialogTools = Box.createVerticalBox() ;
    dialogTools.add(Box.createVerticalStrut(5)) ;
    dialogTools.add(new JSeparator(SwingConstants.VERTICAL)) ;
    dialogTools.add(Box.createVerticalStrut(5)) ;
    
    Box createBox2 = Box.createHorizontalBox() ;
    createBox2.add(dialogTools) ;
    JPanel p = new JPanel(new BorderLayout()) ;
    p.add(paddedGraph, BorderLayout.CENTER) ;
    p.add(createBox, BorderLayout.SOUTH) ;
    createBox.add(Box.createVerticalStrut(5)) ;

    JPanel previewAndParams = new JPanel(new BorderLayout()) ;
    previewAndParams.add(createBox2, BorderLayout.EAST) ;
    previewAndParams.add(p, BorderLayout.CENTER) ;

    // The Create row exists only for new datasets. Inside it, Replace Curves needs
    // canCreateGraphs, and the series combo needs more than one category.
    if (! editing) {
      Box checkLine = Box.createHorizontalBox() ;
      checkLine.add(Box.createHorizontalStrut(5)) ;
      checkLine.add(new JLabel("Create:")) ;
      checkLine.add(Box.createHorizontalStrut(5)) ;
      checkLine.add(figureBox) ;
      checkLine.add(Box.createHorizontalStrut(5)) ;
      checkLine.add(fitBox) ;
      if (canCreateGraphs()) {
        checkLine.add(Box.createHorizontalStrut(5)) ;
        checkLine.add(replaceBox) ;
      }
      checkLine.add(Box.createHorizontalStrut(5)) ;
      checkLine.add(Box.createHorizontalGlue()) ;
      if (showSeriesBox) {
        checkLine.add(plotTypeCombo) ;
        checkLine.add(Box.createHorizontalStrut(5)) ;
      }
      if (dataset.getCategories().size() > 1) {
      checkLine.add(seriesCombo) ;
      checkLine.add(Box.createHorizontalStrut(5)) ;
      }
      createBox.add(checkLine) ;
      createBox.add(Box.createVerticalStrut(5)) ;
    }
    
    getContentPane().setLayout(new BorderLayout()) ;
    getContentPane().add(inputAndButtons, BorderLayout.EAST) ;
    getContentPane().add(previewAndParams, BorderLayout.CENTER) ;

    // read stored preferences
    autoRecalcBox.setSelected(Application.getPreferences().getBoolean("processing_auto", true)) ;
    if (editing) {
      // When editing, the dataset's own pending flag overrides the saved auto-recalc preference.
      autoRecalcBox.setSelected(dataset.isRecalcPending()) ;
    }

    fitBox.setSelected(Application.getPreferences().getBoolean("processing_create_graph", false)) ;
    figureBox.setSelected(Application.getPreferences().getBoolean("processing_create_plot", false)) ;
    replaceBox.setSelected(Application.getPreferences().getBoolean("processing_replace_curves", false)) ;
    // The stored plot type index is clamped into the combo's range: a saved 7 with 3 items becomes
    // 2, and a negative value becomes 0.
    plotTypeCombo.setSelectedIndex(Math.max(0, Math.min(plotTypeCombo.getItemCount() - 1, Application.getPreferences().getInt("processing_plot_type", 0)))) ;
    DialogEscapeBinder.installEscapeClose(this) ;
    pack() ;
    setSize(getPreferredSize()) ;
    setMinimumSize(getMinimumSize()) ;
    WindowLocationUtil.centerOnScreen(this) ;
    // Inputs reach the parameter panel here, before refreshPreview asks it for rows.
    refreshInputs() ;
    if (editing) {
      parameterPanel.onItemDeleted(dataset) ;
    } else {
      // New datasets start from the parameter values saved by the last preview.
      loadParameters(dataset) ;
      parameterPanel.onItemCreated(dataset) ;
    }
    refreshPreview() ;
    parameterPanel.requestFocusInWindow() ;
  }

  private boolean hasCurveSource() {
    return hasCurveSource ;
  }

  /**
   * Each parameter is stored under the dataset name, an underscore and the parameter name; for
   * example, function Smooth with parameter width is stored as Smooth_width.
   */
  private void saveParameters(RecalculatingFunction dataset) {
	  for (Object o : dataset.getParamNames()) {
		  String name = (String) o ;
        Application.getPreferences().putDouble(dataset.getName() + "_" + name, dataset.getParam(name)) ;
      }
  }

  /**
   * Falls back to the dataset's current value when no preference exists for the key.
   */
  private void loadParameters(RecalculatingFunction dataset) {
	  for (Object o : dataset.getParamNames()) {
	   String name = (String) o ;
        dataset.setParam(name, Application.getPreferences().getDoubleOrDefault(dataset.getName() + "_" + name, dataset.getParam(name))) ;
      }
  }

  final void refreshInputs() {
    inputs = inputPanel.buildResults() ;
    parameterPanel.setRows(inputs) ;
  }

  /**
   * Releases the previous working functions and asks the parameter panel for fresh ones built from
   * dataset. It saves the first one's parameters, then initialises and computes each function once
   * and attaches it as the computation of each of its columns. createRows must return at least one
   * function, because index 0 is read.
   */
  private void reloadCurves() {
    clearCurves() ;

    curves = parameterPanel.createRows(dataset) ;
    saveParameters((RecalculatingFunction) curves.get(0)) ;

    for (Object o : curves) {
      RecalculatingFunction dataset = (RecalculatingFunction) o ;
      dataset.initColumns() ;
      dataset.recalculateOnce() ;
      for (String colName : (List<String>) dataset.getColumnNames()) {
        dataset.getColumn(colName).setComputation(dataset) ;
      }
    }
  }

  /**
   * Frees the input columns and listeners of every working function, then empties the list;
   * dispose depends on this when OK was not pressed.
   */
  private void clearCurves() {
	  for (Object o : curves) {
		  RecalculatingFunction dataset = (RecalculatingFunction) o ;
        dataset.releaseColumns() ;
        dataset.removeListeners() ;
    }
    curves.clear() ;
  }

  /**
   * Returns the style for the i-th function. That is the edited curve's style when a matching
   * source exists; otherwise it is the selected plot type object itself, recoloured from the
   * palette with wrap-around (i=7 with 5 colours gives colour 2).
   */
  private BasicStyle getCurveTarget(int i) {
    BasicStyle result = null ;
    if (sources != null && i < sources.size()) {
      result = ((CurveSource)sources.get(i)).getCurve().getStyle() ;
    }
    if (result == null) {
      result = (PlotType) plotTypeCombo.getSelectedItem() ;
      result.setColor(CurveSet.colors[i % CurveSet.colors.length]) ;
    }
    return result ;
  }

  /**
   * Finds axis settings for the preview to mirror. It looks at the first edited curve's axes, then
   * the source's first data curve, then its first fitted curve; the result is null when none has
   * axes.
   */
  private GraphSettings findPlotStyle() {
    GraphSettings t = null ;
    if (sources != null && sources.size() > 0) {
      t = styleOf(((CurveSource) sources.get(0)).getCurve()) ;
    }
    if (t == null && curveSource != null) {
      List data = curveSource.getDataCurves() ;
      if (!data.isEmpty()) {
        t = styleOf((BaselineFit) data.get(0)) ;
      }
      if (t == null) {
        List fits = curveSource.getFittedCurves() ;
        if (!fits.isEmpty()) {
          t = styleOf((BaselineFit) fits.get(0)) ;
        }

      }
    }
    return t ;
  }

  private static GraphSettings styleOf(BaselineFit o) {
	  Axes owner = o.getAxes() ;
    if (owner != null) {
      return owner.getSettings() ;
    }
    return null ;
  }

  final void updatePreview() {
    previewGraph.getPlotCanvas().setCurves(buildPreviewCurves(true)) ;
    previewGraph.resetView() ;
  }

	/**
	 * Collects the input curves (only when reload is set) and the output curves of every working
	 * function. When a function yields more than one curve in either list, its k-th input and
	 * output share one palette colour, with the input faded. j keeps counting across functions, so
	 * two functions with two pairs each use colours 0 to 3. Single curves keep their target's
	 * colour.
	 */
	private ArrayList buildPreviewCurves(boolean reload) {
		ArrayList curveObjects = new ArrayList() ;
		int j = 0 ;
		for (int i = 0; i < curves.size(); i++) {
			RecalculatingFunction dataset = (RecalculatingFunction) curves.get(i);
			List newCurves = new ArrayList() ;
			BasicStyle target = getCurveTarget(i) ;
			if (reload) {
			  newCurves = dataset.createInputSettings(getSelectedSeriesName(), target) ;
			}
			List fitCurves = dataset.createOutputSettings(getSelectedSeriesName(), target) ;

			if (newCurves.size() > 1 || fitCurves.size() > 1) {
				for (int k = 0; k < newCurves.size() || k < fitCurves.size(); k++) {
					Color color = CurveSet.colors[j % CurveSet.colors.length] ;
					if (k < newCurves.size()) {
            BaselineFit addedCurve = (BaselineFit) newCurves.get(k) ;
            addedCurve.getStyle().setColor(AbstractDataFunction.fadeColor(color)) ;
          }

					if (k < fitCurves.size()) {
            BaselineFit fitted = (BaselineFit) fitCurves.get(k) ;
            fitted.getStyle().setColor(color) ;
          }
					j++;
				}
			}
			curveObjects.addAll(newCurves) ;
			curveObjects.addAll(fitCurves) ;
		}
		return curveObjects;
	}

  /**
   * Falls back to the dataset's first category when the combo has no selection.
   */
  private String getSelectedSeriesName() {
    Object selectedItem = seriesCombo.getSelectedItem() ;
    if (selectedItem != null) {
      return selectedItem.toString() ;
    }
    return (String) dataset.getCategories().get(0) ;
  }

  /**
   * Rebuilds the working functions, redraws them and copies axis types from a related plot. It
   * then notifies the first function of the preview settings and repaints.
   */
  final void refreshPreview() {
    reloadCurves() ;
    updatePreview() ;
    if (! dataset.isHiddenInMenu()) {
      GraphSettings plotStyle = findPlotStyle() ;
      if (plotStyle != null) {
        previewGraph.getPlotCanvas().getStyle().putInt("x_type", plotStyle.getIntOrDefault("x_type", 0)) ;
        previewGraph.getPlotCanvas().getStyle().putInt("y_type", plotStyle.getIntOrDefault("y_type", 0)) ;
      }
    }

    // Self-referencing datasets are reset to best view on every refresh; others only on the first
    // refresh or after an input change.
    if (dataset.allowsSelfReference() || !previewed) {
      previewGraph.bestView() ;
      previewed = true ;
    }

    ((RecalculatingFunction) curves.get(0)).onEvent(previewGraph.getPlotCanvas().getStyle()) ;

    previewGraph.refreshView() ;
  }

  /**
   * applied is set after the edit, so dispose keeps the working functions that now back the
   * created or edited data.
   */
  protected void apply() {
    if (editing) {
      applyEdits() ;
    } else {
      createNewSeries() ;
    }
    applied = true ;
  }

  /**
   * The column or graph commands and the chosen create command go into one compound edit that runs
   * once; the created objects are then shown.
   */
  private void createNewSeries() {
    CompoundEdit edit = new CompoundEdit(dataset.getName()) ;
    addEditCommands(edit) ;
    addCreateCommands(edit) ;
    edit.execute() ;
    registerCurves() ;
  }

  /**
   * With sources, the i-th source pairs with the i-th working function, so curves must have at
   * least as many entries as sources.
   */
  private void applyEdits() {
    CompoundEdit edit = new CompoundEdit("Editing " + dataset.getName()) ;
    if (sources != null) {
      for (int i = 0; i < sources.size(); i++) {
        RecalculatingFunction source = ((CurveSource) sources.get(i)).getDataSet() ;
        applyEditTo(edit, source, (RecalculatingFunction) curves.get(i)) ;
      }
    } else {
      RecalculatingFunction source = dataset ;
      applyEditTo(edit, source, (RecalculatingFunction) curves.get(0)) ;
    }
    edit.execute() ;
  }

  /**
   * The target takes over the source's columns by name and inherits the auto-recalc choice. It
   * then receives one evaluator edit per column name of the dialog's dataset, followed by a final
   * recalculation edit.
   */
  private void applyEditTo(CompoundEdit edit, RecalculatingFunction source, RecalculatingFunction target) {
    for (String s : (List<String>) source.getColumnNames()) {
      target.replaceColumn(s, source.getColumn(s)) ;
    }
    target.setRecalcPending(autoRecalcBox.isSelected()) ;
    for (String colName : (List<String>) dataset.getColumnNames()) {
      edit.add(new ColumnEvaluatorEdit(target.getColumn(colName), target)) ;
    }
    edit.add(new RecalculateColumnEdit(target)) ;
  }

  /**
   * Multi-column datasets get a new table per function; otherwise the output columns are added to
   * the first input table.
   */
  protected void addEditCommands(CompoundEdit edit) {
    for (Object o : curves) {
      RecalculatingFunction dataset = (RecalculatingFunction) o ;
      dataset.setRecalcPending(autoRecalcBox.isSelected()) ;
    }
    if (dataset.hasMultipleColumns()) {
      for (Object o : curves) {
        RecalculatingFunction dataset = (RecalculatingFunction) o ;
        addNewGraph(edit, dataset);
      }
    } else {
      for (Object o : curves) {
        RecalculatingFunction dataset = (RecalculatingFunction) o ;
        addNewCurves(edit, dataset);
      }
    }
  }
  
  private void addCreateCommands(CompoundEdit edit) {
    if (fitBox.isSelected()) {
      addCurveCreate(edit);
    } else if (figureBox.isSelected()) {
      addGraphCreate(edit);
    } else if (replaceBox.isSelected() && canCreateGraphs()) {
      addReplaceCurves(edit);
    }
  }

  private boolean canCreateGraphs() {
    return hasCurveSource() && dataset.isSelectable() ;
  }

  /**
   * Each output curve of each function becomes a FitPlot over its data. Its baseline column is
   * added to its table, and the plot is added under the first table's parent with axes copied from
   * the preview.
   */
  private void addCurveCreate(CompoundEdit edit) {
    created.clear() ;
    for (int i = 0; i < curves.size(); i++) {
      RecalculatingFunction dataset = (RecalculatingFunction) curves.get(i);
      List fitCurves = dataset.createOutputSettings(getSelectedSeriesName(), getCurveTarget(i)) ;
      for (Object o : fitCurves) {
        BaselineFit fitCurve = (BaselineFit) o ;
      CurveStyle curve = fitCurve.getCurveStyle() ;
      FitPlot plot = new FitPlot(frame, curve.getXData(), curve.getYData()) ;
      plot.setTitle(fitCurve.getTitle()) ;
      plot.getBaselineCurve().getStyle().copyFrom(fitCurve.getStyle()) ;
      plot.getBaselineCurve().setBinding(fitCurve.getRange()) ;
      ((RecalculatingFunction)curves.get(0)).onEvent(plot.getPlotStyle()) ;
      copyAxisRange(plot.getPlotStyle()) ;
      
      edit.add(new AddColumn(plot.getYData().getTable(), plot.getBaselineYData())) ;
      edit.add(new AddFigureAction(frame, dataset.getFirstTable().getParent(), plot)) ;
      
      created.add(plot) ;
      }
    }
  }

  /**
   * For one function, the title joins the table title and the display name (table Run1 and Smooth
   * gives Run1 Smooth); for several, it is the name plus Comparison.
   */
  private void addGraphCreate(CompoundEdit edit) {
    Figure newFigure = new Figure() ;
    if (curves.size() == 1) {
      newFigure.setTitle(((RecalculatingFunction) curves.get(0)).getFirstTable().getTitle() + " " + ((RecalculatingFunction) curves.get(0)).getDisplayName()) ;
    } else {
      newFigure.setTitle(((RecalculatingFunction) curves.get(0)).getDisplayName() + " Comparison") ;
    }
    // Passing false leaves out the input curves, so only outputs go into the figure.
    for (Object o : buildPreviewCurves(false)) {
      GraphItem item = (GraphItem) o ;
      newFigure.addItem(0, item) ;
    }
    newFigure.updateTitles(0) ;
    copyAxisRange(newFigure.getAxesProperties(0)) ;
    ((RecalculatingFunction)curves.get(0)).onEvent(newFigure.getAxesProperties(0)) ;
    edit.add(new AddFigureAction(frame, newFigure)) ;
    created.clear() ;
    created.add(newFigure) ;
  }

  /**
   * For each output that already has a curve, a curve inside a Figure is swapped for a new curve
   * with the new x and y data but the old errors and style. The new curve goes in at the same axes
   * index. Any other curve has its x and y data, indices 0 and 1, replaced in place.
   */
  private void addReplaceCurves(CompoundEdit edit) {
    created.clear() ;
    for (int c = 0 ; c < curves.size() ; c++) {
      RecalculatingFunction dataset = (RecalculatingFunction) curves.get(c) ;
      List newCurves = dataset.createOutputSettings(getSelectedSeriesName(),
            getCurveTarget(c)) ;
      // New curves and output names are paired by position, stopping at the shorter list.
      for (int i = 0 ; i < newCurves.size() && i < dataset.getOutputNames().size() ; i++) {
        BaselineFit o = dataset.getCurveByName((String) dataset.getOutputNames().get(i)) ;
        if (o == null) continue ;
        GraphData oldCurve = o.getCurveStyle() ;
        BaselineFit fitCurve = (BaselineFit) newCurves.get(i) ;
        if (oldCurve.getOwnerGraph() != null) {
          Axes axes = o.getAxes() ;
          if (axes.getOwner() instanceof Figure) {
            Figure fig = (Figure) axes.getOwner() ;
            int index = fig.getAxesList().indexOf(axes) ;
            GraphData newCurve = new GraphData(null, oldCurve.getTitle(),
                  fitCurve.getCurveStyle().getXData(), 
                  fitCurve.getCurveStyle().getYData(),
                  oldCurve.getXMinusError(), oldCurve.getYMinusError(),
                  oldCurve.getXPlusError(), oldCurve.getYPlusError(),
                  oldCurve.getXErrorType(), oldCurve.getYErrorType(),
                  oldCurve.getXErrorValue(), oldCurve.getYErrorValue()) ;
            BaselineFit plot = new BaselineFit(newCurve) ;
            plot.getStyle().copyFrom(o.getStyle()) ;
            // The new curve is added before the old one is removed at the same index.
            edit.add(ChangeFigureComponents.create(fig, index, plot, true, false)) ;
            edit.add(ChangeFigureComponents.create(fig, index, o, false, false)) ;
          }
        } else {
          edit.add(new SetPlotData(oldCurve, fitCurve.getCurveStyle().getXData(), 0)) ;
          edit.add(new SetPlotData(oldCurve, fitCurve.getCurveStyle().getYData(), 1)) ;
        }
      }
    }
  }

  /**
   * Freezes the preview's visible range and axis types into the target settings, so created plots
   * open as they were previewed.
   */
  private void copyAxisRange(GraphSettings plotStyle) {
    plotStyle.putDouble("x_min", previewGraph.getPlotCanvas().getXMin()) ;
    plotStyle.putDouble("x_max", previewGraph.getPlotCanvas().getXMax()) ;
    plotStyle.putDouble("y_min", previewGraph.getPlotCanvas().getYMin()) ;
    plotStyle.putDouble("y_max", previewGraph.getPlotCanvas().getYMax()) ;
    plotStyle.putInt("x_type", previewGraph.getPlotCanvas().getStyle().getInt("x_type")) ;
    plotStyle.putInt("y_type", previewGraph.getPlotCanvas().getStyle().getInt("y_type")) ;
  }

  /**
   * Each created object is treated as a DataSet when it is shown.
   */
  private void registerCurves() {
    for (Object o : created) {
      DataSet node = (DataSet) o ;
      frame.getOptions().showObject(node) ;
    }
  }

  /**
   * add to the graph each output curve from the given recalculating function
   */
  protected void addNewCurves(CompoundEdit edit, RecalculatingFunction dataset) {
	  // Each output column is moved onto the first input table and added there as an undoable
	  // column.
	  for (Object o : dataset.getAllColumns()) {
		  DataColumn column = (DataColumn) o ;
        column.setTable(dataset.getFirstTable()) ;
        edit.add(new AddColumn(dataset.getFirstTable(), column)) ;
        created.add(column);
    }
  }

  /**
   * add to a new graph each output curve from the given recalculating function
   */
  protected void addNewGraph(CompoundEdit edit, RecalculatingFunction dataset) {
    // Builds a new table titled by the input table and the function name, holding every output
    // column, and adds it beside the input table.
    String title = dataset.getFirstTable().getTitle() + " " + dataset.getDisplayName() ;
    Table newGraph = new Table(0, 0) ;
    newGraph.setTitle(title) ;
    for (Object o : dataset.getAllColumns()) {
      DataColumn column = (DataColumn) o ;
    	newGraph.addSeries(column) ;
    }
    edit.add(new AddFigureAction(frame, dataset.getFirstTable().getParent(), newGraph)) ;
    created.add(newGraph) ;
  }

  @Override
  public void dispose() {
    super.dispose() ;
    // Closed without OK: the preview's functions let go of their input columns.
    if (!applied) {
      clearCurves() ;
    }

    // The option choices are saved on every close, whether through OK or cancel.
    Application.getPreferences().putBoolean("processing_auto", autoRecalcBox.isSelected()) ;
    Application.getPreferences().putBoolean("processing_create_plot", figureBox.isSelected()) ;
    Application.getPreferences().putBoolean("processing_create_graph", fitBox.isSelected()) ;
    Application.getPreferences().putBoolean("processing_replace_curves", replaceBox.isSelected()) ;
    Application.getPreferences().putInt("processing_plot_type", plotTypeCombo.getSelectedIndex()) ;
  }

  public static boolean hasDataSet(RecalculatingFunction dataset) {
    return dataset != null ;
  }

  /**
   * The menu text depends on the dataset type: formula is checked first, then fit series,
   * otherwise a generic label is used.
   */
  public static String getEditLabel(RecalculatingFunction dataset) {
    if (dataset instanceof ColumnFormula) {
      return "Edit Formula..." ;
    }
    if (dataset instanceof FitSeriesEvaluator) {
      return "Open Fitting Series Dialog..." ;
    }
    return "Edit Parameters..." ;
  }
}
