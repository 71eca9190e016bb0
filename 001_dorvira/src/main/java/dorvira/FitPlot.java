package dorvira;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.SwingUtilities;

/**
 * A fit plot combines data and curve fitting functions. It holds an XY data
 * pair, calculates the baseline (residual) data, and performs curve fitting,
 * either for a single fit curve or for all of the fit curves together.
 */
public final class FitPlot
  extends Plot
  implements GraphDataListener, GraphItemListener {
  private Folder legend = null;

  private GraphData data;
  GraphData baselineData;
  private BaselineFit baselineCurve;
  private SumFit fitCurves;
  private Curve sumCurve;

  private ArrayList<CurveEventListener> listeners =
    new ArrayList<CurveEventListener>();

  private BaselineTag baselineTag;
  private Interval fitRange;

  private boolean normalized = false;
  private double normalizeScale = 1;
  private boolean autoFit = false;
  private boolean weighted = false;

  long lastUpdateTime = 0;
  long lastUpdateDuration = 0;

  boolean notifying = false;

  FitReport fitResult = null;

  AppContext application;

  /** Creates a new fit plot. */
  public FitPlot(AppContext application, DataColumn column1, DataColumn column2) {
    // The default baseline column starts empty, with no error columns, error modes 0 and error
    // values of 1.
    this(application, column1, column2, new DataColumn(null), null, null, null, 
          null, 0, 0, 1, 1);
  }

  public FitPlot(AppContext application, DataColumn xData, DataColumn yData, DataColumn baseline, DataColumn xLowerError, DataColumn 
          yLowerError, DataColumn xUpperError, DataColumn yUpperError, int xErrorMode, int yErrorMode, double xLowerErrorValue, double yLowerErrorValue) {
    super("Fit Plot 1");
    this.application = application;

    pageSettings.setParent(this);
    Axes graph = new Axes(pageSettings);
    graph.setOwner(this);
    axes.add(graph);
    graph.setTitle(getTitle());
    applyPlotStyle();

    // data-baseline
    DataColumn baselineData;
    if (baseline != null) {
      baselineData = baseline;
    } else {
      baselineData = new DataColumn(null);
    }
    // The baseline column's name is derived from the y column, e.g. "Counts" becomes
    // "Counts-Baseline".
    baselineData.setName(yData.getName() + "-Baseline");
    baselineTag = new BaselineTag(this);
    baselineData.setComputation(baselineTag);

    data = new GraphData(this, "<Data>", xData, yData, xLowerError, yLowerError, xUpperError, yUpperError, xErrorMode, yErrorMode, 
            xLowerErrorValue, yLowerErrorValue);
    // This must run after data is built, because it reads the data set's x bounds.
    computeFitRange();
    // The baseline set reuses the data set's x column and error columns, so its rows stay aligned
    // with the data rows. Only its y column is separate.
    this.baselineData = new GraphData(this, "<Data-Baseline>", this.data.getXData(), baselineData, this.data.getXMinusError(), this.data.getYMinusError(), 
            this.data.getXPlusError(), this.data.getYPlusError(), this.data.getXErrorType(), this.data.getYErrorType(), this.data.getXErrorValue
            (), this.data.getYErrorValue());
    baselineCurve = new BaselineFit(this.baselineData);
    // This must run after baselineCurve has been created from this.baselineData.
    refreshBaseline();
    // set up the baseline curve
    add2(graph.getElement());
    baselineCurve.setGroup(graph);
    baselineCurve.getStyle().setColor(CurveSet.colors[0]);

    fitCurves = new SumFit(new ArrayList<Curve>());
    fitCurves.setParent(this);
    fitCurves.setName("Fit Sum");
    sumCurve = new Curve(this.fitCurves);
    sumCurve.setLabelText(getSumCurveName());
    sumCurve.setGroup(graph);
    sumCurve.getStyle().setColor(CurveSet.colors[1]);
    sumCurve.getStyle().putInt("style", 2);
    sumCurve.getStyle().putDouble("width", 2);
    sumCurve.setVisible(true);

    // set axes labels
    String xLabel = DataTablePanel.columnHeaderText(xData);
    String yLabel = DataTablePanel.columnHeaderText(yData);
    getPlotStyle().putRaw("l_title_text", yLabel);
    getPlotStyle().putRaw("r_title_text", yLabel);
    getPlotStyle().putRaw("b_title_text", xLabel);
    getPlotStyle().putRaw("t_title_text", xLabel);

    // recomputeFit notifies this same curve list. The listener checks the notifying flag so that
    // this does not recurse.
    fitCurves.getBinding().addListener(new FitPlotRecalcListener(this));
    // update fitPlot when column's data change
    this.data.addListener((GraphDataListener) this);

    // Residuals are filled in first, because updateAxisLimits reads the baseline set's bounds.
    recomputeResiduals();
    setRangeFromData(getCurveList());
    updateAxisLimits();
  }

  @Override
  public void setTitle(String title) {
    super.setTitle(title);
  }

  public String getSumCurveName() {
    return "Fit Sum";
  }

  public void refreshBaseline() {
    baselineCurve.setSource(baselineCurve.getSource());
  }

  /**
   * Compute optimal bounds to fit all of the components of the fit plot.
   */
  public void updateAxisLimits() {
    ArrayList<ChartItem> items = new ArrayList<ChartItem>(1);
    items.add(baselineCurve);
    // The axis limits come only from the baseline data bounds and the baseline curve. The raw data
    // and the fit sum do not affect them.
    double[] bounds = PlotRenderer.computeBounds(baselineData.getBounds().getMinX(), baselineData.getBounds().getMinY(), baselineData.getBounds().getMaxX(), baselineData.getBounds().getMaxY(), getPlotStyle(), items);
    getPlotStyle().putRaw("x_min", Double.toString(bounds[0]));
    getPlotStyle().putRaw("y_min", Double.toString(bounds[1]));
    getPlotStyle().putRaw("x_max", Double.toString(bounds[2]));
    getPlotStyle().putRaw("y_max", Double.toString(bounds[3]));
  }

  private void applyPlotStyle() {
    // Both page sizes are divided by the same factor, so the 24:18 (4:3) ratio holds in any unit.
    pageSettings.putDouble("width", 24d / PageSettings.unitFactors[0]);
    pageSettings.putDouble("height", 18d / PageSettings.unitFactors[0]);

    GraphSettings figure = getPlotContainer().getStyle();
    figure.putDouble("posx", 0.12);
    figure.putDouble("posy", 0.02);
    figure.putDouble("width", 0.85);
    figure.putDouble("height", 0.89);
    figure.putBoolean("legend", true);
    figure.putBoolean("legend_fill", true);
    figure.putBoolean("legend_line", true);

    figure.putInt("h_major_num_val", 10);
    figure.putInt("v_major_num_val", 10);
    figure.putBoolean("h_major_grid", true);
    figure.putBoolean("v_major_grid", true);

    Color color = new Color(0x95, 0xC9, 0x96);
    figure.putColor("h_major_grid_color", color);
    figure.putColor("v_major_grid_color", color);
    figure.putColor("h_minor_grid_color", color);
    figure.putColor("v_minor_grid_color", color);

    String fontFamily = Application.getPreferences().getValue(
      "default_font");
    // Font specs are the family name, a space and the point size, e.g. "<family> 14".
    figure.putString("legend_font", fontFamily + " " + 14);
    figure.putString("title_font", fontFamily + " " + 18);
    String labelsFont = fontFamily + " " + 14;
    figure.putString("b_labels_font", labelsFont);
    figure.putString("t_labels_font", labelsFont);
    figure.putString("l_labels_font", labelsFont);
    figure.putString("r_labels_font", labelsFont);
    String titleFont = fontFamily + " " + 16;
    figure.putString("b_title_font", titleFont);
    figure.putString("t_title_font", titleFont);
    figure.putString("l_title_font", titleFont);
    figure.putString("r_title_font", titleFont);
  }

  public BaselineTag getBaselineTag() {
    return baselineTag;
  }

  //--------------------- Fit Range Management -------------------
  private void computeFitRange() {
    // The fit range always spans the data set's full x extent, from minimum to maximum.
    fitRange = new Interval(data.getBounds().getMinX(), data.getBounds().getMaxX());
  }

  private void refreshCurves() {
    // Clipping compares against the previous fitRange. A list whose single interval covered the
    // old full range is stretched to the new data range. Only after that is fitRange recomputed.
    clipToRange(getCurveList());
    for (Curve curve : (ArrayList<Curve>) getFitCurves()) {
      clipToRange(curve.getFunction().getBinding());
    }
    computeFitRange();
  }

  public boolean isAllInRange() {
    return isCurveInRange(getCurveList());
  }

  public boolean isCurveInRange(CurveList curveList) {
    // This is true only for exactly one interval that reaches at least from fitRange min to
    // fitRange max. An empty list or a list with several intervals gives false.
    return curveList.getIntervals().size() == 1 && ((Interval) curveList.getIntervals().get(0)).getMin() <= fitRange.getMin() && 
            ((Interval) curveList.getIntervals().get(0)).getMax() >= fitRange.getMax();
  }

  /** Resets the ranges in the curve list to the full data range if its single
   * interval covers the whole fitRange.
   * Otherwise, leave range alone.
   * @param curveList the curve widgets list to be corrected.
   */
  private void clipToRange(CurveList curveList) {
    if (isCurveInRange(curveList)) {
      setRangeFromData(curveList);
    }
  }

  /** Totally resets the fitRanges of the curve widgets to the full data range
   * of the data set. This acts as a clear all function for fit widgets.
   */
  public void refreshRange() {
    setRangeFromData(getCurveList());
  }

  /**Sets the fitRange of the curve widgets to the full data range
   * of the data set.
   * @param curveList the curve widgets to correct
   */
  private void setRangeFromData(CurveList curveList) {
    ArrayList<Interval> list = new ArrayList<Interval>();
    list.add(new Interval(getDataXMin(), getDataXMax()));
    curveList.setIntervals(list);
  }

  //-------------------- Event Notification Handlers ------------------
  /** This responds to change of a data point and causes the fit curves
   * to get recalculated.
   */
  @Override
  public void onPointChanged(GraphData dataPoint, DataColumn dataColumn) {
    // Recalculation happens only for a change to this plot's own x or y column while recalc is
    // enabled. Listeners are notified in every case.
    if (isRecalcEnabled() && dataPoint.equals(data)
      && (data.getXData().equals(dataColumn) || data.getYData().equals(dataColumn))) {
      recomputeResiduals();
      refreshCurves();
    }
    notifyChanged();
  }

  private void syncBaselineData() {
    // The baseline keeps its own y column. Its x column and error settings are copied from the
    // data set so that both stay in step.
    baselineData.configure(data.getXData(), baselineData.getYData(), data.getXMinusError(), data.getYMinusError(), 
            data.getXPlusError(), data.getYPlusError(), data.getXErrorType(), data.getYErrorType(), data.getXErrorValue(), data.getYErrorValue
            ());
  }

  @Override
  public void onGraphChanged(GraphData dataPoint) {
    // Changes to any other graph data set are ignored completely.
    if (dataPoint.equals(data)) {
      syncBaselineData();
      recomputeResiduals();
      refreshCurves();
      notifyChanged();
    }
  }

  @Override
  public void onItemChanged(ChartItem source, int propId) {
    // For propId 50 the source must be a Curve. Curves not subtracted do not change the residuals, so
    // they cause no recompute.
    if (propId == 2) {
      recomputeResiduals();
      fitCurves.notifyListenersChanged();
    } else if (propId == 50 && ((Curve) source).isSubtracted()) {
      recomputeResiduals();
    }
  }

  //-----------------  Other Private Methods--------------------
  /** Recomputes the statistics of every interval in the fit sum's curve list.
   * For each interval, the baseline data points inside it give the interval's
   * integral (trapezoid rule), centroid, variance, skewness, kurtosis, sum of
   * weights and point count. If normalizing is on, each interval value is then
   * set to its centroid divided by the smallest centroid over the normalize
   * scale. Compensated summation is used for all sums.
   */
  final void recomputeFit() {
    ArrayList<Interval> intervals = fitCurves.getBinding().getIntervals();
    double[] values = baselineData.getYData().getValues().getData();
    DataColumn xData = baselineData.getXData();
    int endIndex = baselineData.getPointCount() - 1;
    // With no points, the intervals keep their previous stats untouched. The normalize step below
    // still runs.
    if (endIndex >= 0) {
      for (Interval interval : intervals) {
        int startIndex = 0;
        // startIndex becomes the first row with a non-NaN x and y and an x inside the interval.
        while (startIndex <= endIndex && (Double.isNaN(xData.getNumber(startIndex)) || Double.isNaN(values[startIndex]) || !interval.contains(xData.getNumber(startIndex))
                )) {
          startIndex++;
        }
        interval.resetStats();
        // An interval with no valid point gets start and end index -1, and its stats stay at their
        // reset values.
        if (startIndex > endIndex) {
          interval.setStartIndex(-1);
          interval.setEndIndex(-1);
        } else {
          interval.setStartIndex(startIndex);
          interval.setEndIndex(startIndex);

          // initialize sums
          double prevX = xData.getNumber(startIndex);
          double prevY = values[startIndex];
          double rawSum = 0;
          int lastFittedIndex = startIndex;
          boolean endFound = false;
          int count = 1;
          double rawSumError = 0, weightedSumError = 0, summationXError = 0;

          // The first point is counted here, so the loop below starts at startIndex + 1.
          double weightedSum = prevY;
          double summationX = prevX * prevY;

          double x;
          double y;
          for (int j = startIndex + 1; j <= endIndex; j++) {
            x = xData.getNumber(j);
            y = values[j];
            // skip if invalid data at point j
            if (Double.isNaN(x) || Double.isNaN(y) || !interval.contains(x)) {
              continue;
            }
            count++;

            // if this is the first good point after the start
            if (!endFound) {
              endFound = true;
            }
            // sum intervals between good points if in range
            if (interval.contains(prevX)) {
              // This is a trapezoid sum with compensated summation. Each error term carries the
              // low-order part lost in the previous add. For example, points (0,1) and (2,3) give
              // (3+1)*(2-0) = 8, which is halved below to 4.
              double t = rawSumError + (y + prevY) * (x - prevX);
              double sum1 = rawSum + t;
              rawSumError = t - (sum1 - rawSum);
              rawSum = sum1;
            }

            double t = weightedSumError + y;
            double sum2 = weightedSum + t;
            weightedSumError = t - (sum2 - weightedSum);
            weightedSum = sum2;

            t = summationXError + x * y;
            double sum3 = summationX + t;
            summationXError = t - (sum3 - summationX);
            summationX = sum3;

            prevX = x;
            prevY = y;
            lastFittedIndex = j;
          }
          // If no second good point is found, the end index stays equal to the start index.
          if (endFound) {
            interval.setEndIndex(lastFittedIndex);
          }

          rawSum /= 2;
          // The centroid is the y-weighted mean x. For example, x = 1, 2 with y = 1, 3 gives (1*1
          // + 2*3) / 4 = 1.75. A zero weightedSum makes this NaN or infinite.
          double centroid = summationX / weightedSum;
          double variance = 0;
          double skewness = 0;
          double kurtosis = 0;

          double varianceError = 0, skewnessError = 0, kurtosisError = 0;

          // Compute accumulated sums for variance, skew, and kurtosis.
          for (int j = startIndex; j <= endIndex; j++) {
            // ignore values from NaN cells
            x = xData.getNumber(j);
            y = values[j];
            if (!Double.isNaN(x) && !Double.isNaN(y) && interval.contains(x)) {
              double t = varianceError + (x - centroid) * (x - centroid) * y;
              double sum1 = variance + t;
              varianceError = t - (sum1 - variance);
              variance = sum1;

              t = skewnessError + (x - centroid) * (x - centroid) * (x - centroid) * y;
              double sum = skewness + t;
              skewnessError = t - (sum - skewness);
              skewness = sum;

              t = kurtosisError + (x - centroid) * (x - centroid) * (x - centroid) * (x - centroid) * y;
              sum = kurtosis + t;
              kurtosisError = t - (sum - kurtosis);
              kurtosis = sum;
            }
          }
          // normalize the moments by the sum of weights
          variance /= weightedSum;
          skewness /= weightedSum;
          kurtosis /= weightedSum;

          interval.setCentroid(centroid);
          // The n/(n-1) sample correction is applied. A count of 1 divides by zero here.
          interval.setVariance(variance * (count / (count - 1d)));
          // This uses the uncorrected variance together with the sqrt(n(n-1))/(n-2) factor. A
          // count of 2 divides by zero.
          interval.setSkewness(skewness
                  / (variance * StrictMath.sqrt(variance)) * (Math.sqrt(count * (count - 1d)) / (count - 2d)
                  ));
          // This is an excess-kurtosis form using n-1, n-2 and n-3 factors, so it needs a count of
          // at least 4 to be finite.
          interval.setKurtosis((kurtosis / (variance * variance) * (count + 1d) - 3 * (count - 1d)) * (
                  (count - 1d) / ((count - 2d) * (count - 3d))));
          interval.setSumWeights(weightedSum);
          // Unless normalizing replaces it below, an interval's value is its trapezoid integral.
          interval.setValue(rawSum);
          interval.setCount(count);
        }
      }

    }
    // NaN <= c is false, so the first centroid is always taken. After that, max only moves down,
    // so it ends as the smallest centroid. For example, centroids 3 and 5 with scale 1 give values
    // 1 and 1.667.
    if (normalized) {
      double max = Double.NaN;
      for (Interval range : intervals) {
        if (max <= range.getCentroid()) {
          continue;
        }
        max = range.getCentroid();
      }
      double d1 = max / normalizeScale;

      for (Interval interval : intervals) {
        interval.setValue(interval.getCentroid()
                / d1);
      }
    }

    // discretely notify listeners
    notifying = true;
    fitCurves.getBinding().notifyListeners();
    notifying = false;
  }

  public boolean isNormalized() {
    return normalized;
  }

  /**
   * Sets whether the interval values are normalized and recomputes the fit.
   */
  public void setNormalized(boolean autoCentroid) {
    // Toggling this immediately rewrites every interval value.
    this.normalized = autoCentroid;
    recomputeFit();
  }

  public double getNormalizeScale() {
    return normalizeScale;
  }

  /**
   * Sets the scale used when normalizing the interval values and recomputes
   * the fit.
   * @param scale the normalize scale
   */
  public void setNormalizeScale(double scale) {
    normalizeScale = scale;
    recomputeFit();
  }

  public boolean isAutoFit() {
    return autoFit;
  }

  /**
   * Sets the auto fit flag.
   *
   * @param auto the new auto fit flag
   */
  public void setAutoFit(boolean auto) {
    this.autoFit = auto;
  }

  public boolean isWeighted() {
    return weighted;
  }

  public void setWeighted(boolean v) {
    weighted = v;
  }

  /** Recomputes the baseline data set based on the fit curves.
   */
  public void recomputeResiduals() {
    DataColumn xData = data.getXData();
    DataColumn yData = data.getYData();
    DataColumn yBaseline = baselineData.getYData();
    // The raw buffer is written while updating is set. A single layout event is fired at the end
    // instead of one event per point.
    baselineData.setUpdating(true);
    // The loop indexes this buffer by x rows, so the x column must not have more rows than the y
    // column.
    yBaseline.resizeInternal(yData.getValues().getSize());
    double[] values = yBaseline.getValues().getData();
    for (int index = 0; index < xData.size(); index++) {
      double value = yData.getNumber(index);
      // The baseline is y minus the sum of the subtracted fit curves only.
      for (Curve curve : (ArrayList<Curve>) getFitCurves()) {
        if (curve.isSubtracted()) {
          value -= curve.getFunction().evaluate(xData.getNumber(index));
        }
      }
      values[index] = value;
    }
    baselineData.setUpdating(false);
    yBaseline.fireLayoutChanged();
    // This runs last, so the interval stats see the new baseline values.
    recomputeFit();
  }

  public DataColumn computeResiduals() {
    // This returns a new column and leaves the baseline set unchanged.
    DataColumn values = new DataColumn();
    values.resize(baselineData.getPointCount());
    DataColumn xData = baselineData.getXData();
    DataColumn yData = baselineData.getYData();
    double[] dataBuffer = values.getValues().getData();
    for (int index = 0; index < xData.size(); index++) {
      dataBuffer[index] = yData.getNumber(index) - fitCurves.evaluate(xData.getNumber(index));
    }
    return values;
  }

  //---------------- Fit Curve List Management -----------------
  public void addFitCurve(Curve curve) {
    insertFitCurve(fitCurves.getComponents().size(), curve);
  }

  public void insertFitCurve(int index, Curve curve) {
    // The curve is attached to this plot before it is added, so its function has a parent when
    // residuals are recomputed.
    curve.setSelected(false);
    curve.setGroup(getPlotContainer());
    curve.getFunction().setParent(this);
    curve.setOwner(this);
    curve.addListener((GraphItemListener) this);
    fitCurves.addComponent(index, curve);
    // A curve that is not subtracted contributes nothing to the residuals, so it needs no recompute.
    if (curve.isSubtracted()) {
      recomputeResiduals();
    }
    notifyCurveAdded(curve);
  }

  /**
   * This fires no curve-added events. Residuals are recomputed once after all curves are in, even
   * if none of them is active.
   */
  public void addFitCurves(ArrayList childrenToAdd) {
    for (Curve curve : (ArrayList<Curve>) childrenToAdd) {
      curve.setGroup(getPlotContainer());
      curve.getFunction().setParent(this);
      curve.setOwner(this);
      curve.addListener((GraphItemListener) this);
      fitCurves.addComponent(curve);
    }
    recomputeResiduals();
  }

  /** Returns a set containing the baseline and all the fit curves.
   */
  public CurveSet getAllCurves() {
    ArrayList<ChartItem> curves = new ArrayList<ChartItem>();
    // The baseline is always the first item, followed by the fit curves in list order.
    curves.add(baselineCurve);
    for (Curve curve : (ArrayList<Curve>) getFitCurves()) {
      curves.add(curve);
    }
    return new CurveSet(curves);
  }

  public void removeFitCurve(Curve curve) {
    fitCurves.removeComponent(curve);
    curve.setGroup((Axes) null);
    curve.getFunction().setParent((FitPlot) null);
    curve.removeListener((GraphItemListener) this);
    // Removing a curve that is not subtracted cannot change the residuals.
    if (curve.isSubtracted()) {
      recomputeResiduals();
    }
    notifyCurveRemoved(curve);
  }

  public ArrayList collectDataPoints() {
    ArrayList fitParams = new ArrayList(10);
    for (Curve curve : (ArrayList<Curve>) getFitCurves()) {
      for (Parameter parameter : curve.getFunction().getParameters()) {
        // Parameters shared by several curves are listed once, in the order they are first found.
        if (!fitParams.contains(parameter)) {
          fitParams.add(parameter);
        }
      }
    }
    return fitParams;
  }

  // ------------------- Getter and Setter Methods ----------------------
  public GraphSettings getPlotStyle() {
    return getPlotContainer().getStyle();
  }

  public CurveList getCurveList() {
    return fitCurves.getBinding();
  }

  public void setCurveList(CurveList set) {
    fitCurves.setBinding(set);
  }

  public BaselineFit getBaselineCurve() {
    return baselineCurve;
  }

  public SumFit getFitCurveSet() {
    return fitCurves;
  }

  public Curve getSumCurve() {
    return sumCurve;
  }

  /** Returns the list of fit curves.
   */
  public ArrayList<Curve> getFitCurves() {
    return fitCurves.getComponents();
  }

  /** Returns the curve for the given function.
   * Finds and returns the curve containing the specified CurveFunction, or
   * returns NULL if function is not found in this FitPlot.
   * If duplicate functions exist, the first is returned.
   *
   * @param curve the function to look for
   * @return the curve with the function, or NULL
   */
  public Curve findCurveFor(CurveFunction curve) {
    for (Curve existingCurve : (ArrayList<Curve>) fitCurves.getComponents()) {
      if (existingCurve.getFunction().equals(curve)) {
        return existingCurve;
      }
    }
    return null;
  }

  /** Returns the index of the curve for the given function.
   * Finds and returns the index of the curve containing the specified CurveFunction, 
   * or returns -1 if function is not found in this FitPlot.
   * If duplicate functions exist, the first is returned.
   *
   * @param curve the function to look for
   * @return the index of the curve with the function, or -1
   */
  public int indexOfCurveFor(CurveFunction curve) {
    for (int c = 0; c < fitCurves.getComponents().size(); c++) {
      Curve testCurve = (Curve) fitCurves.getComponents().get(c);
      if (testCurve.getFunction().equals(curve)) {
        return c;
      }
    }
    return -1;
  }

  //-----------------  Listener Management ---------------------
  public void addListener(CurveEventListener listener) {
    // Null listeners are ignored, and a listener already present is not added a second time.
    if (listener == null) {
      return;
    }
    if (!listeners.contains(listener)) {
      listeners.add(listener);
    }
  }

  public void removeListener(CurveEventListener listener) {
    listeners.remove(listener);
  }

  private void notifyCurveAdded(Curve curve) {
    for (CurveEventListener l : listeners) {
      l.onCurveAdded(this, curve);
    }
  }

  private void notifyCurveRemoved(Curve curve) {
    for (CurveEventListener l : listeners) {
      l.onCurveRemoved(this, curve);
    }
  }

  private void notifyChanged() {
    for (CurveEventListener l : listeners) {
      l.onFitStarted();
    }
  }

  public DataColumn getXData() {
    return data.getXData();
  }

  public DataColumn getYData() {
    return data.getYData();
  }

  public DataColumn getBaselineYData() {
    return baselineData.getYData();
  }

  public GraphData getDataSet() {
    return data;
  }

  public GraphData getBaselineDataSet() {
    return baselineData;
  }

  public Folder getLegend() {
    return legend;
  }

  public void setLegend(Folder newLegend) {
    legend = newLegend;
  }

  /** A fit plot sits in the folder that lists it. */
  @Override
  public DataSet getParentNode() {
    return legend;
  }

  // ------------- Base Component Methods ------------
  public String getPlotType() {
    return "Plot";
  }

  @Override
  public ArrayList getChildren() {
    ArrayList<Object> children = new ArrayList<Object>();
    children.addAll(getFitCurves());
    children.add(fitCurves);
    children.add(data);
    children.add(baselineData);
    return children;
  }

  @Override
  public void add2(PlotElement2 component) {
    getItems().add(component);
    component.setParent(this);
    notifyComponentAdded(component);
  }

  @Override
  public void remove2(PlotElement2 component) {
    // Listeners are told only when the component was actually present.
    if (getItems().remove(component)) {
      component.setParent(null);
      notifyComponentRemoved(component);
    }
  }

  @Override
  public void insert(int index, PlotElement2 component) {
    getItems().add(index, component);
    component.setParent(this);
    notifyComponentAdded(component);
  }

  @Override
  public void swap(int index1, int index2) {
    // Both indices must be valid positions in the decorations list.
    PlotElement2 temp = (PlotElement2) getItems().get(index1);
    getItems().set(index1, getItems().get(index2));
    getItems().set(index2, temp);
    notifyComponentsSwapped();
  }

  @Override
  public void acceptClipboard(CurveClipboard bundle) {
    pasteCurvesAt(bundle, getFitCurves().size());
  }

  /**
   * Adds copies of the curve items in the clipboard to this sum plot,
   * starting at the given index.
   */
  public void pasteCurvesAt(CurveClipboard clipBoard, int index) {
    // Clones are pasted, so the clipboard's curves stay unchanged and can be pasted again.
    ArrayList clipboardCurves = dorvira.FigureCopier.cloneCurves(clipBoard.getFitCurves());
    CompoundCommand command = new CompoundCommand("Pasting Fit Curves");
    for (Iterator iter = clipboardCurves.iterator(); iter.hasNext();) {
      Curve curve = (Curve) iter.next();
      // Sum curves are never pasted as components.
      if (!(curve.getFunction() instanceof SumFit)) {
        // The "Copy of" prefix is added only when pasting back into the plot whose hash was stored
        // as the clipboard owner.
        if (this.hashCode() == clipBoard.getOwnerHash()) {
          curve.setLabelName("Copy of " + curve.getLabelName());
        }

        // The index advances only for curves actually added, so they land next to each other
        // starting at index.
        command.add(new CurveListChangeAction(application, this,
                curve, index++, true));
      }
    }
    // All pasted curves run as one compound command. Nothing runs when no curve qualified.
    if (command.size() > 0) {
      command.execute();
    }
  }

  @Override
  public void acceptFitClipboard(ParameterTransferBundle fitBundle) {
    pasteCurveComponentsAt(fitBundle, getFitCurves().size());
  }

  /**
   * Adds the curve components of the bundle to this sum plot,
   * starting at the given index.
   */
  public void pasteCurveComponentsAt(ParameterTransferBundle fitClipBoard, int index) {
    ArrayList<Curve> clipboardCurves = fitClipBoard.createCurveComponents();
    CompoundCommand command = new CompoundCommand("Pasting Fit Curves");
    for (Iterator<Curve> iter = clipboardCurves.iterator(); iter.hasNext();) {
      Curve curve = (Curve) iter.next();
      if (!(curve.getFunction() instanceof SumFit)) {
        command.add(new CurveListChangeAction(application, this,
                curve, index++, true));
      }
    }
    if (command.size() > 0) {
      command.execute();
    }
  }

  @Override
  public boolean canAccept(ArrayList items) {
    ArrayList<ChartItem> curves = new ArrayList<ChartItem>();
    for (Iterator iter = items.iterator(); iter.hasNext();) {
      ChartItem item = (ChartItem) iter.next();
      // Only Curve items whose function is not a SumFit are offered for the acceptance check.
      if (item instanceof Curve && !(((Curve) item).getFunction() instanceof SumFit)) {
        curves.add(item);
      }
    }
    return !curves.isEmpty();
  }

  public void notifyComponentAdded(PlotElement2 component) {
    for (CurveEventListener l : listeners) {
      l.onItemAdded(component);
    }
  }

  public void notifyComponentsSwapped() {
    for (CurveEventListener l : listeners) {
      l.onFitFinished();
    }
  }

  public void notifyComponentRemoved(PlotElement2 component) {
    for (CurveEventListener l : listeners) {
      l.onItemRemoved(component);
    }
  }

  public LegendModel getLegendModel() {
    return legend;
  }

  public Axes getPlotContainer() {
    return getCurrentAxis();
  }

  void updateUI(SumModel model) {
    long currentTime = System.currentTimeMillis();
    // Updates are throttled to 500 ms plus four times the duration of the last update. For
    // example, a 100 ms update means the next one waits more than 900 ms.
    if (currentTime - lastUpdateTime > 500 + lastUpdateDuration * 4) {
      try {
        // This blocks the calling thread until the update task has run on the event thread.
        SwingUtilities.invokeAndWait(new FitFinishTask(this, model));
      } catch (Exception e) {
      }
      lastUpdateTime = currentTime;
      lastUpdateDuration = System.currentTimeMillis() - currentTime;
    }

  }

  public double getDataXMin() {
    return data.getBounds().getMinX();
  }

  public double getDataXMax() {
    return data.getBounds().getMaxX();
  }

  public FitReport getFitResult() {
    return fitResult;
  }

  /** Residuals follow data changes while the baseline column is still computed by this plot. */
  boolean isRecalcEnabled() {
    return baselineData.getYData().getComputation() == baselineTag;
  }

  /** The parameters of the fit curves, each once. */
  public ArrayList getParameters() {
    return collectDataPoints();
  }

  /** The data's y column, which formula and table actions on the plot work on. */
  public DataColumn getActiveCurve() {
    return getYData();
  }

  public DataColumn getTargetColumn() {
    return getYData();
  }

  /** The curve of the data minus the fit curves. */
  public BaselineFit getPlotData() {
    return baselineCurve;
  }

  public BaselineFit getCurve() {
    return baselineCurve;
  }

  /** The folder of the data's table. */
  public Folder getFolder() {
    return getYData().getTable().getFolder();
  }

  public Folder getPlotNode() {
    return legend;
  }

  /** The selected fit curves. */
  public ArrayList getCurves() {
    ArrayList selected = new ArrayList();
    for (Curve curve : (ArrayList<Curve>) getFitCurves()) {
      if (curve.isSelected()) {
        selected.add(curve);
      }
    }
    return selected;
  }

  /** The objects on the plot page: the axes frame and the drawings. */
  public ArrayList<Decoration> getComponents() {
    return getItems();
  }

  /** The drawings on the plot page, without the axes frame. */
  public ArrayList getAnnotations() {
    ArrayList drawings = new ArrayList();
    for (PlotElement2 item : (ArrayList<PlotElement2>) getItems()) {
      if (!"axes".equals(item.getTypeName())) {
        drawings.add(item);
      }
    }
    return drawings;
  }

  public Thread startFit(Curve fitCurve, PlotListener callback) {
    SumModel model = new SumModel(this, fitCurve);
    // A single-curve fit uses that curve's own intervals. startFitAll uses the sum's intervals.
    return startFitThread(model, fitCurve.getFunction().getBinding(), callback);
  }

  public Thread startFitAll(PlotListener callback) {
    SumModel model = new SumModel(this, getFitCurves());
    return startFitThread(model, fitCurves.getBinding(), callback);
  }

  private Thread startFitThread(SumModel model, CurveList curveList, PlotListener callback) {
    WindowView currentWindowView = (WindowView) application.getOptions().findFrameFor(this);
    FitPlot fitPlot = this;
    model.setAutoUpdate(false);
    Thread fitRunnable = new FitThread(this, currentWindowView, curveList, model, callback, fitPlot);
    // The fit thread runs at minimum priority so the UI thread is favoured. Any uncaught error
    // goes to FitErrorHandler.
    fitRunnable.setPriority(Thread.MIN_PRIORITY);
    fitRunnable.setName("Fit Thread");
    fitRunnable.setUncaughtExceptionHandler(new FitErrorHandler(this, model, callback));
    fitRunnable.start();
    return fitRunnable;
  }
}
