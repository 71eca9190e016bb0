/*
 * Undoable command that swaps one piece of a plot's data with a stored value, chosen by mode. Mode
 * 0 is x data, 1 y data, 2 to 5 the x and y minus and plus error columns, 6 and 7 the x and y
 * error types, and 8 and 9 the x and y error values. Each apply stores the value it displaced, so
 * running it again, as undo does, swaps back.
 */
package dorvira;

public class SetPlotData extends Command2 {
  private GraphData plot;
  private int mode;
  private DataColumn column; // used for all mode values less than 6
  private int savedInt; // only for mode 6/7
  private double savedDouble; // only for mode 8/9
  private CurveList savedSeries; // only for mode 0

  /**
   * Each constructor fills only the field its modes use: a column for modes below 6, an int for 6
   * and 7, a double for 8 and 9.
   */
  public SetPlotData(GraphData plot, DataColumn col, int mode) {
    super(plot);
    this.plot = plot;
    this.column = col;
    this.mode = mode;
  }

  public SetPlotData(GraphData plot, int i, int mode) {
    super(plot);
    this.plot = plot;
    this.mode = mode;
    this.savedInt = i;
  }

  public SetPlotData(GraphData plot, double d, int mode) {
    super(plot);
    this.plot = plot;
    this.mode = mode;
    this.savedDouble = d;
  }

  @Override
  protected void apply() {

    if (mode < 6) {
      // first move coulumn data over
      DataColumn temp = null;

      switch (mode) {
        case 0:
          FitPlot fp = plot.getOwnerGraph();
          // For x data on a plot inside a graph, the first run snapshots the curve list before the
          // change and then refreshes the range. Later runs exchange the live list with the stored
          // snapshot instead of recomputing.
          boolean noSavedSeries = savedSeries == null;
          if (fp != null && noSavedSeries) {
            savedSeries = fp.getCurveList().snapshot();
          }
          temp = plot.getXData();
          plot.setXData(column);

          // update plot bounds if necessary
          if (fp != null) {
            if (noSavedSeries) {
              fp.refreshRange();
            }
            else {
              // swap current curve list with the one saved off
              CurveList tempList = fp.getCurveList().snapshot();
              // A copy of the stored snapshot replaces the live list, and the snapshot just taken
              // becomes the stored one for the next swap.
              fp.getCurveList().replaceWith(savedSeries.copy());
              savedSeries = tempList;
            }
          }
          column = temp;
          break;

        case 1:
          temp = plot.getYData();
          plot.setYData(column);
          column = temp;
          break;

        case 2:
          temp = plot.getXMinusError();
          plot.setXMinusError(column);
          column = temp;
          break;

        case 3:
          temp = plot.getXPlusError();
          plot.setXPlusError(column);
          column = temp;
          break;

        case 4:
          temp = plot.getYMinusError();
          plot.setYMinusError(column);
          column = temp;
          break;

        case 5:
          temp = plot.getYPlusError();
          plot.setYPlusError(column);
          column = temp;
          break;

        default:
          // Any other mode below 6, such as a negative one, changes no plot data and sets column
          // to null.
          column = temp;
          break;
      }
    }
    else {
      // now move error type data over
      if (mode == 6) {
        int temp = plot.getXErrorType();
        plot.setXErrorType(savedInt);
        savedInt = temp;
      }
      else if (mode == 7) {
        int temp = plot.getYErrorType();
        plot.setYErrorType(savedInt);
        savedInt = temp;
      }

      // finally move error values over
      if (mode == 8) {
        double temp = plot.getXErrorValue();
        plot.setXErrorValue(savedDouble);
        savedDouble = temp;
      }
      else if (mode == 9) {
        double temp = plot.getYErrorValue();
        plot.setYErrorValue(savedDouble);
        savedDouble = temp;
      }
    }
  }

  @Override
  protected void undo() {
    this.execute();
  }

  @Override
  public String getDescription() {
    // Modes below 2 are described as column changes; all other modes, including error types and
    // values, as error data.
    FitPlot fp = plot.getOwnerGraph();
    return mode < 2 ? "Setting Table Column for Plot" + (fp != null ? " '" + fp.getDisplayName() + "'" : "")
        : "Setting Plot Error Data" + (fp != null ? " for '" + fp.getDisplayName() + "'" : "");
  }
}
