/*
 * Lets the user choose the value range, bin size, bin count and an auto-binning rule for a
 * histogram, keeping the size controls consistent with one another. computeStats caches statistics
 * for each row's "in" column in statsByData, and these are then used for min, max, point count and
 * the tooltip, so recalculate must run before the range and width methods. rebuildView
 * recalculates and then applies the selected criterion through BinWidthCalculator. setBinWidth and
 * setBinCount clamp the width and re-derive the bin count. onItemCreated and onItemDeleted load a
 * saved function, and configureRow stores the current state back.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public class HistogramOptionPanel extends ItemEditorPanel {
  ExpressionField fromField = new ExpressionField(8), toField = new ExpressionField(8);
  JCheckBox fullRangeBox = new JCheckBox("Full");
  SpinnerSliderPanel binsSpinner = new SpinnerSliderPanel("Number of Bins (k):");
  ExpressionField binWidthField = new ExpressionField(10);
  JCheckBox autoBinningBox = new JCheckBox("Auto Binning:");
  JComboBox criteriaCombo = new JComboBox();
  JComboBox keepOptionCombo = new JComboBox();
  /**
   * True only while onItemCreated sets the criteria combo's item programmatically.
   */
  boolean suppressCriteriaEvents = false;
  /**
   * Criteria typed by the user or read from preferences that are not among
   * Histogram.RULE_FORMULAS; each is also an item of criteriaCombo.
   */
  private ArrayList customCriteria = new ArrayList();
  /**
   * Statistics per input column, keyed by the DataColumn object; computeStats adds entries and
   * nothing removes them.
   */
  private Map statsByData = new HashMap();
  /**
   * Current range bounds: with full range on they follow the data min and max, otherwise they hold
   * the saved values.
   */
  double fromValue, toValue;
  private double binWidth;
  /**
   * True only while setBinWidth writes into binWidthField.
   */
  boolean updatingBinWidth = false;

  public HistogramOptionPanel() {
    initComponents();
  }

  private void initComponents() {
    fullRangeBox.setToolTipText("Full range");

    criteriaCombo.setFont(new Font("Monospaced", Font.PLAIN, criteriaCombo.getFont().getSize()));

    // Saved criteria are read from preferences by a count key and indexed keys. Each is trimmed,
    // and built-in rules are skipped so they are not listed twice.
    for (int i = 0; i<Preferences2.getPreferences().getInt("hist_auto_binning_expr_count", 0); i++) {
      String expression = Preferences2.getPreferences().getString("hist_auto_binning_expr_"+i).trim();
      if (!contains(Histogram.RULE_FORMULAS, expression)) {
        customCriteria.add(expression);
      }
    }
    // Built-in rules come first, so index 0 is the first entry of Histogram.RULE_FORMULAS, which
    // evaluateCriteria falls back to.
    for (Iterator iterator = Arrays.asList(Histogram.RULE_FORMULAS).iterator(); iterator.hasNext();) {
      String item = (String) iterator.next();
      criteriaCombo.addItem(item);
    }
    for (Iterator iterator = customCriteria.iterator(); iterator.hasNext();) {
      String item = (String) iterator.next();
      criteriaCombo.addItem(item);
    }

    keepOptionCombo.addItem("Bin size");
    keepOptionCombo.addItem("Number of bins");
    keepOptionCombo.addItem("Auto binning");
    // Pinning preferred and maximum size keeps the row from stretching the combo wider.
    keepOptionCombo.setPreferredSize(keepOptionCombo.getPreferredSize());
    keepOptionCombo.setMaximumSize(keepOptionCombo.getPreferredSize());
    // The renderer greys out the auto binning entry while auto binning is unchecked.
    keepOptionCombo.setRenderer(new BinCriteriaRenderer(this));

    autoBinningBox.addActionListener(new ParameterToggleListener(this));
    criteriaCombo.addActionListener(new DeferredRefreshListener(this));
    binsSpinner.addValueListener(new SelectionChangeListener(this));
    binWidthField.addActionListener(new PositiveValueListener(this));
    fullRangeBox.addActionListener(new ToggleRefreshListener(this));
    fromField.addActionListener(new FirstValueListener(this));
    toField.addActionListener(new SecondValueListener(this));
    keepOptionCombo.addActionListener(new ModeResetListener(this));

    // The prototype sizes the editable combo by this fixed text rather than by its longest item.
    criteriaCombo.setPrototypeDisplayValue("MISE optimisation");
    criteriaCombo.setEditable(true);
    criteriaCombo.setPreferredSize(criteriaCombo.getPreferredSize());
    criteriaCombo.setMaximumSize(criteriaCombo.getPreferredSize());

    // The bin-size field and the spinner share one width.
    Dimension textFieldSize = binWidthField.getPreferredSize();
    binWidthField.setPreferredSize(textFieldSize);
    binWidthField.setMaximumSize(textFieldSize);
    binsSpinner.getSpinner().setPreferredSize(textFieldSize);
    binsSpinner.getSpinner().setMaximumSize(textFieldSize);

    Dimension dim = fromField.getPreferredSize();
    fromField.setPreferredSize(dim);
    fromField.setMaximumSize(dim);
    toField.setPreferredSize(dim);
    toField.setMaximumSize(dim);

    Box box = Box.createVerticalBox();
    LayoutUtil.addRow(box, -1, new Component[] {
      new JLabel("From:"), fromField,
      new JLabel("to:"), toField,
      Box.createHorizontalGlue(),
      fullRangeBox
    });
    box.add(Box.createVerticalStrut(5));
    LayoutUtil.addRow(box, new Component[] {
      new JLabel("Bin Size (h):"), binWidthField
    });
    box.add(Box.createVerticalStrut(5));
    box.add(binsSpinner);
    box.add(Box.createVerticalStrut(5));
    LayoutUtil.addRow(box, new Component[] {
      autoBinningBox,
      criteriaCombo
    });
    box.add(Box.createVerticalStrut(5));
    LayoutUtil.addRow(box, new Component[] {
      new JLabel("Keep on Recalculation:"),
      keepOptionCombo
    });

    setLayout(new BorderLayout());
    add(box, BorderLayout.CENTER);

    // Full range is on from the start, so the from and to fields begin disabled.
    fullRangeBox.setSelected(true);
    updateEnabledState();
  }

  /**
   * Compares with value.equals, so value must not be null.
   */
  private static boolean contains(Object[] array, Object value) {
    for (int i = 0; i<array.length; i++) {
      Object element = array[i];
      if (value.equals(element)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Enables and disables the controls depending to current GUI state.
   */
  final void updateEnabledState() {
    // Auto binning and manual entry exclude each other: the criterion is editable only in auto
    // mode, the bin count and width only in manual mode. The bound fields are editable only when
    // full range is off.
    boolean manual = !autoBinningBox.isSelected();
    criteriaCombo.setEnabled(!manual);
    binsSpinner.setEnabled(manual);
    binWidthField.setEnabled(manual);
    fromField.setEnabled(!fullRangeBox.isSelected());
    toField.setEnabled(!fullRangeBox.isSelected());
  }

  @Override
  public void onItemCreated(RecalculatingFunction formula) {
    // Full range is forced on here; onItemDeleted then overrides it from the saved fullRange flag.
    fullRangeBox.setSelected(true);
    autoBinningBox.setSelected("keep_auto_binning".equals(formula.getStringProp("keepOption")));
    updateEnabledState();
    suppressCriteriaEvents = true;
    criteriaCombo.setSelectedItem(formula.getStringProp("autoBinningCriteria"));
    suppressCriteriaEvents = false;
    // The bin-count and auto options select their own entries, and any other keepOption selects
    // bin size.
    if ("keep_bin_count".equals(formula.getStringProp("keepOption"))) {
      keepOptionCombo.setSelectedIndex(1);
    } else if ("keep_auto_binning".equals(formula.getStringProp("keepOption"))) {
      keepOptionCombo.setSelectedIndex(2);
    } else {
      keepOptionCombo.setSelectedIndex(0);
    }
  }

  @Override
  public void onItemDeleted(RecalculatingFunction formula) {
    // The base state comes from onItemCreated. The saved range is restored before the bin width,
    // because setBinWidth clamps against computeRange, which reads the range flag and bounds.
    onItemCreated(formula);
    fullRangeBox.setSelected(formula.getBoolProp("fullRange"));
    if (!formula.getBoolProp("fullRange")) {
      fromValue = formula.getDoubleProp("from");
      toValue = formula.getDoubleProp("to");
      fromField.setValue(fromValue);
      toField.setValue(toValue);
    }
    updateEnabledState();
    // Example: range 8 and 100 points clamp a saved width of 10 down to 4, and the count then
    // becomes 2.
    setBinWidth(formula.getDoubleProp("binWidth"));
    updateBinCount();
  }

  private List getInputData() {
    return collectColumn("in");
  }

  /**
   * Returns one entry per row, in row order, holding that row's column of the given name.
   */
  private List collectColumn(String name) {
    List list = new ArrayList();
    for (Iterator iterator = getRows().iterator(); iterator.hasNext();) {
      EvaluationContext context = (EvaluationContext) iterator.next();
      list.add(context.getColumn(name));
    }
    return list;
  }

  /**
   * Builds statistics only for columns not already cached, so repeated rebuilds reuse earlier
   * results.
   */
  private void computeStats() {
    for (Iterator iterator = getInputData().iterator(); iterator.hasNext();) {
      DataColumn data = (DataColumn) iterator.next();
      if (!statsByData.containsKey(data)) {
        statsByData.put(data, new Statistics(data));
      }
    }
  }

  /**
   * Starts from the first input's minimum and lowers it with each later input, skipping NaN
   * values; needs at least one row and a filled cache. A NaN first minimum stays NaN, since
   * Math.min returns NaN when either argument is NaN.
   */
  private double computeMin() {
    List inputs = getInputData();
    double min = ((Statistics) statsByData.get(inputs.get(0))).getStatistic(Statistics.MIN);
    for (int i = 1; i<inputs.size(); i++) {
      DataColumn input = (DataColumn) inputs.get(i);
      double inputMin = ((Statistics) statsByData.get(input)).getStatistic(Statistics.MIN);
      if (!Double.isNaN(inputMin)) {
        min = Math.min(min, inputMin);
      }
    }
    return min;
  }

  /**
   * Mirror of computeMin for the maximum, with the same NaN handling.
   */
  private double computeMax() {
    List inputs = getInputData();
    double max = ((Statistics) statsByData.get(inputs.get(0))).getStatistic(Statistics.MAX);
    for (int i = 1; i<inputs.size(); i++) {
      DataColumn input = (DataColumn) inputs.get(i);
      double inputMax = ((Statistics) statsByData.get(input)).getStatistic(Statistics.MAX);
      if (!Double.isNaN(inputMax)) {
        max = Math.max(max, inputMax);
      }
    }
    return max;
  }

  /**
   * Full range uses the data span; otherwise the absolute difference, so reversed bounds still
   * give a positive range. Example: data from 2 to 10 gives 8.
   */
  private double computeRange() {
    if (fullRangeBox.isSelected()) {
      return computeMax()-computeMin();
    } else {
      return Math.abs(toValue-fromValue);
    }
  }

  final void updateBinCount() {
    // Example: range 8 and width 0.5 give round(16.0) = 16 bins.
    int count = (int) Math.round(computeRange()/binWidth);
    binsSpinner.setValue(count);
  }

  /**
   * Only the first input's statistics appear in the tooltip.
   */
  private void updateTooltip() {
    Statistics stats = (Statistics) statsByData.get(getInputData().get(0));
    String n = Integer.toString((int) Math.round(stats.getStatistic(Statistics.POINTS)));
    String s = NumberFormats.getFormatter().format(stats.getStatistic(Statistics.STD_DEV));
    String m = NumberFormats.getFormatter().format(stats.getStatistic(Statistics.MEAN));
    String min = NumberFormats.getFormatter().format(stats.getStatistic(Statistics.MIN));
    String max = NumberFormats.getFormatter().format(stats.getStatistic(Statistics.MAX));
    // Values the formatter turns into an empty string are shown as N/A.
    if (s.length()==0) s = "N/A";
    if (m.length()==0) m = "N/A";
    if (min.length()==0) min = "N/A";
    if (max.length()==0) max = "N/A";
    String status = "<html><b>You can enter your favorite criteria here:</b><br>"+
      "- Type <tt>k=...</tt> to set the number of bins,<br>"+
      "- Type <tt>h=...</tt> to set bin size.<br>"+
      "<b>Available parameters:</b><br><tt>n</tt> - the number of data points (" +n+")<br>"+
      "<tt>s</tt> - data standard deviation (" +s+")<br>"+
      "<tt>m</tt> - data mean ("+m+")<br>"+
      "<tt>min</tt> - data min ("+min+")<br>"+
      "<tt>max</tt> - data max ("+max+")<br>";
    autoBinningBox.setToolTipText(status);
    criteriaCombo.setToolTipText(status);
  }

  /**
   * Point count of the first input only; it caps the spinner and sets the narrowest allowed width.
   */
  private int getSampleCount() {
    DataColumn column = (DataColumn) getInputData().get(0);
    return (int) ((Statistics) statsByData.get(column)).getStatistic(Statistics.POINTS);
  }

  /**
   * The cache is filled first because each later step looks statistics up. A bin count of 0 is
   * raised to 2, the least that setBinCount allows.
   */
  private void recalculate() {
    computeStats();
    int max = getSampleCount();
    binsSpinner.setMaximum2(max);
    if (binsSpinner.getValue()==0) {
      binsSpinner.setValue(2);
    }
    updateRange();
    updateTooltip();
  }

  /**
   * With full range off this does nothing, leaving the saved bounds and the bin count as they are.
   */
  final void updateRange() {
    if (fullRangeBox.isSelected()) {
      fromValue = computeMin();
      toValue = computeMax();
      fromField.setValue(fromValue);
      toField.setValue(toValue);
      updateBinCount();
    }
  }

  /**
   * Clamps the width between range/points, which is one point per bin, and range/2, which is two
   * bins. Example: range 8 and 100 points allow 0.08 to 4.
   */
  void setBinWidth(double binWidth) {
    double range = computeRange();
    double min = range/getSampleCount();
    double max = range/2;
    if (binWidth<min) {
      binWidth = min;
    }
    if (binWidth>max) {
      binWidth = max;
    }
    this.binWidth = binWidth;
    updatingBinWidth = true;
    binWidthField.setValue(binWidth);
    updatingBinWidth = false;
    // The range is refreshed and the count re-derived from the clamped width.
    updateRange();
    updateBinCount();
  }

  /**
   * Counts below 2 become 2. The width range/count then passes through setBinWidth's clamp, so
   * range 8 with count 1 yields width 4.
   */
  void setBinCount(int count) {
    if (count<2) {
      count = 2;
    }
    double range = computeRange();
    setBinWidth(range/count);
  }

  /**
   * Evaluates the selected or typed criterion against the first input's data and the combined min
   * and max, then applies the result as a width or a bin count. A new criterion is remembered only
   * after it evaluates without error. A FormulaException keeps the text and defers
   * showCriteriaError; any other exception resets the combo to the first built-in rule.
   */
  final void evaluateCriteria() {
    String criteria = criteriaCombo.getSelectedItem().toString();
    BinWidthCalculator calculator = new BinWidthCalculator();
    // The editor text is reset to black before each evaluation.
    criteriaCombo.getEditor().getEditorComponent().setForeground(Color.black);
    try {
      // never taken; keeps the FormulaException handler below reachable
      if (false) {
        throw (FormulaException) null;
      }
      // calculate the desired number of bins
      DataColumn data = (DataColumn) getInputData().get(0);
      Statistics stats = (Statistics) statsByData.get(data);
      double inputMin = computeMin();
      double inputMax = computeMax();
      Window parent = SwingUtilities.getWindowAncestor(HistogramOptionPanel.this);
      calculator.calculate(parent, data, stats, inputMin, inputMax, criteria);
      // apply the suggested value
      if (calculator.isWidthBased()) {
        setBinWidth(calculator.getWidth());
      } else {
        setBinCount(calculator.getBinCount());
      }
      if (!contains(Histogram.RULE_FORMULAS, criteria) && !customCriteria.contains(criteria)) {
        customCriteria.add(criteria);
        criteriaCombo.addItem(criteria);
      }
    } catch (FormulaException e) {
      showCriteriaError();
    } catch (Exception e) {
      criteriaCombo.setSelectedIndex(0);
    }
  }

  /** Tells the listeners (the processing dialog) that the options changed. */
  final void refreshOutputs() {
    notifyListeners();
  }

  private void showCriteriaError() {
    SwingUtilities.invokeLater(new EditorCaretReset(this));
  }

  /**
   * Maps the combo index to the stored keepOption text; index 0 or any other index, including -1
   * for no selection, gives keep_bin_size.
   */
  public String getKeepOption() {
    int selected = keepOptionCombo.getSelectedIndex();
    if (selected==2) {
      return "keep_auto_binning";
    } else if (selected==1) {
      return "keep_bin_count";
    } else {
      return "keep_bin_size";
    }
  }

  @Override
  protected void rebuildView() {
    recalculate();
    evaluateCriteria();
  }

  @Override
  protected void configureRow(RecalculatingFunction formula) {
    // Stores both width and count; the count is the spinner's value, which updateBinCount derives
    // from range and width.
    formula.setDoubleProp("binWidth", binWidth);
    formula.setDoubleProp("from", fromValue);
    formula.setDoubleProp("to", toValue);
    formula.setBoolProp("fullRange", fullRangeBox.isSelected());
    formula.setIntProp("binsCount", binsSpinner.getValue());
    formula.setStringProp("keepOption", getKeepOption());
    formula.setStringProp("autoBinningCriteria", criteriaCombo.getSelectedItem().toString());
  }
}
