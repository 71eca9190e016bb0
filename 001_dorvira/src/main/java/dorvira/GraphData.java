package dorvira;

import java.util.ArrayList;

/**
 * Stores the x and y data and the error bar settings of a graph.
 */
public final class GraphData extends CurveStyle implements BoundsProvider, ColumnListener {

    /**
     * Typed as Plot, but getOwnerGraph returns null unless the owner is a FitPlot.
     */
    private Plot owner = null;
    private DataColumn xData, yData;
    private DataColumn xMinusError, yMinusError, xPlusError, yPlusError;
    private int xErrorType = 0, yErrorType = 0;
    /**
     * The default 5 means 5 percent for type 1, or an absolute 5 for type 2.
     */
    private double xErrorValue = 5, yErrorValue = 5;
    /**
     * Counts points whose x and y are both finite. It is set by computeStatistics.
     */
    private int validCount = 0;
    /**
     * This unit rectangle stays in place until statistics are first computed on a non-empty graph.
     */
    private RectD bounds = new RectD(0, 0, 1, 1);
    private double xMean = 0, xStdDev = 0, yMean = 0, yStdDev = 0;
    private ArrayList listeners = new ArrayList();
    /**
     * updating suppresses refresh(). batchUpdate suppresses onGraphChanged but not onPointChanged.
     */
    private boolean updating = false;
    
    private boolean batchUpdate = false;

    /**
     * Creates a new GraphData object of a given name, with given
     * x and y data.
     */
    public GraphData(FitPlot owner, String name, DataColumn xData, DataColumn yData) {
        super(name);
        // The setters skip recomputing while updating is set. One refresh then runs after both
        // columns are in place.
        updating = true;
        setXData(xData);
        setYData(yData);
        updating = false;
        refresh();
        // The owner is assigned last. Nothing computed above uses it.
        this.owner = owner;
    }

    public GraphData(FitPlot owner, String name, DataColumn xData, DataColumn yData, DataColumn xMinusError, DataColumn yMinusError, DataColumn xPlusError, DataColumn yPlusError, int xErrorType, int yErrorType, double xErrorValue, double yErrorValue) {
        super(name);
        configure(xData, yData, xMinusError, yMinusError, xPlusError, yPlusError, xErrorType, yErrorType, xErrorValue, yErrorValue);
        this.owner = owner;
    }

    
    /**
     * Raising both flags stops each setter from recomputing or notifying. The result is one
     * refresh and one onGraphChanged at the end. The error fields are assigned directly, so they
     * send no notices of their own.
     */
    public void configure(DataColumn xData, DataColumn yData, DataColumn xMinusError, DataColumn yMinusError, DataColumn xPlusError, DataColumn yPlusError, int xErrorType, int yErrorType, double xErrorValue, double yErrorValue) {
        updating = true;
        batchUpdate = true;
        setXData(xData);
        setYData(yData);
        setXMinusError(xMinusError);
        setXPlusError(xPlusError);
        setYMinusError(yMinusError);
        setYPlusError(yPlusError);
        this.xErrorType = xErrorType;
        this.yErrorType = yErrorType;
        this.xErrorValue = xErrorValue;
        this.yErrorValue = yErrorValue;        
        updating = false;
        batchUpdate = false;
        refresh();
        notifyListeners();
    }    

    public FitPlot getFitPlot() {
        return getOwnerGraph();
    }

    public FitPlot getOwnerComponent() {
        return getOwnerGraph();
    }

    /** The fit plot the data belongs to, or null. */
    public FitPlot getSource() {
        return getOwnerGraph();
    }

    /** The X range the points span. */
    public Interval getRange() {
        return new Interval(getBounds().getMinX(), getBounds().getMaxX());
    }

    /** The column the data belongs to: the Y column, whose table holds it. */
    public DataColumn getOwner() {
        return getYData();
    }

    public DataColumn getXColumn() {
        return getXData();
    }

    public DataColumn getYColumn() {
        return getYData();
    }

    /** The column whose values the curve shows: the Y data. */
    public DataColumn getColumn() {
        return getYData();
    }

    public FitPlot getOwnerGraph() {
        return owner instanceof FitPlot? (FitPlot)owner : null;
    }
    
    @Override
    public DataSet getParent() {
        return owner;
    }
    
    public void setOwner(Plot plot) {
        this.owner = plot;
    }
    
    /**
     * Sets the x data values.
     */
    public void setXData(DataColumn xData) {
        // Detaches from the old column so its events no longer refresh this graph. Setting the
        // same column again removes it and then re-adds it.
        if (this.xData != null) {
            this.xData.removeListener((ColumnListener)this);
            this.xData.removeParent(this);
        }
        this.xData = xData;
       
        if (this.xData != null) {
            this.xData.addListener((ColumnListener)this);
            
            this.xData.setParent(this);
        }
        refresh();
        notifyListeners();

    }

    /**
     * Sets the y data values.
     */
    public void setYData(DataColumn yData) {
        if (this.yData != null) {
            this.yData.removeListener((ColumnListener)this);
            this.yData.removeParent(this);
        }
        this.yData = yData;
        if (this.yData != null) {
            this.yData.addListener((ColumnListener)this);            
            this.yData.setParent(this);
        }
        refresh();
        notifyListeners();
    }

    /**
     * Gets the x data values.
     */
    public DataColumn getXData() {
        return xData;
    }

    /**
     * Gets the y data values.
     */
    public DataColumn getYData() {
        return yData;
    }

    /**
     * Sets the type of x error bars: 0 - table columns, 1 - percent,
     * 2 - uniform, 3 - standard deviation of the data.
     */
    public void setXErrorType(int type) {
        xErrorType = type;
        notifyListeners();
    }

    /**
     * Gets the type of x error bars.
     */
    public int getXErrorType() {
        return xErrorType;
    }

    /**
     * Sets the percent or uniform x error value, depending on the
     * x error type.
     */
    public void setXErrorValue(double value) {
        xErrorValue = value;
        notifyListeners();
    }

    /**
     * Gets the percent or uniform x error value, depending on the
     * x error type.
     */
    public double getXErrorValue() {
        return xErrorValue;
    }

    /**
     * Sets the type of y error bars, with the same values as for x.
     */
    public void setYErrorType(int type) {
        yErrorType = type;
        notifyListeners();
    }

    /**
     * Gets the type of y error bars.
     */
    public int getYErrorType() {
        return yErrorType;
    }

    /**
     * Sets the percent or uniform y error value, depending on the
     * y error type.
     */
    public void setYErrorValue(double value) {
        yErrorValue = value;
        notifyListeners();
    }

    /**
     * Gets the percent or uniform y error value, depending on the
     * y error type.
     */
    public double getYErrorValue(){
        return yErrorValue;
    }

    /**
     * Returns the x data at the specified index.
     */
    public double getX(int index) {
        return xData.getNumber(index);
    }

    /**
     * Returns the y data at the specified index.
     */
    public double getY(int index) {
        return yData.getNumber(index);
    }

    /**
     * Returns the minus-x error values.
     */
    public DataColumn getXMinusError() {
        return xMinusError;
    }

    /**
     * Returns the minus-x error at the specified index.
     */
    public double getXMinusErrorAt(int index) {
        // The minus and plus values differ only for type 0. Type 1 gives |x * value / 100|, e.g. x
        // = -40 with 5 gives 2. Type 3 gives the same cached deviation at every index. Other types
        // give NaN.
        if (xErrorType == 0)
            return xMinusError != null ? xMinusError.getNumber(index) : Double.NaN;
        else if (xErrorType == 1)
            return Math.abs(xData.getNumber(index) * xErrorValue / 100);
        else if (xErrorType == 2)
            return xErrorValue;
        else if (xErrorType == 3) 
            return xStdDev;
        else
            return Double.NaN;
    }

    /**
     * Returns the minus-y error values.
     */
    public DataColumn getYMinusError() {
        return yMinusError;
    }

    /**
     * Returns the minus-y error at the specified index.
     */
    public double getYMinusErrorAt(int index) {
        if (yErrorType == 0)
            return yMinusError != null ? yMinusError.getNumber(index) : Double.NaN;
        else if (yErrorType == 1)
            return Math.abs(yData.getNumber(index) * yErrorValue / 100);
        else if (yErrorType == 2)
            return yErrorValue;
        else if (yErrorType == 3) 
            return yStdDev;            
        else
            return Double.NaN;
    }

    /**
     * Returns the plus-x error values.
     */
    public DataColumn getXPlusError() {
        return xPlusError;
    }

    /**
     * Returns the plus-x error at the specified index.
     */
    public double getXPlusErrorAt(int index) {
        if (xErrorType == 0)
            return xPlusError != null ? xPlusError.getNumber(index) : Double.NaN;
        else if (xErrorType == 1)
            return Math.abs(xData.getNumber(index) * xErrorValue / 100);
        else if (xErrorType == 2)
            return xErrorValue;
        else if (xErrorType == 3) 
            return xStdDev;
        else
            return Double.NaN;
    }

    /**
     * Returns the plus-y error values.
     */
    public DataColumn getYPlusError() {
        return yPlusError;
    }

    /**
     * Returns the plus-y error at the specified index.
     */
    public double getYPlusErrorAt(int index) {
        if (yErrorType == 0)
            return yPlusError != null ? yPlusError.getNumber(index) : Double.NaN;
        else if (yErrorType == 1)
            return Math.abs(yData.getNumber(index) * yErrorValue / 100);
        else if (yErrorType == 2)
            return yErrorValue;
        else if (yErrorType == 3) 
            return yStdDev;
        else
            return Double.NaN;
    }

    /**
     * Returns the number of points, the smaller of the x and y column sizes,
     * or 0 if a column is missing.
     */
    public int getPointCount() {
        // Both columns are needed. Rows past the shorter column are ignored.
        if (xData == null || yData == null) 
            return 0;
        return StrictMath.min(xData.size(), yData.size());
    }

    public int getValidCount() { return validCount; }

    @Override
    public RectD getBounds() { return bounds; }

    /**
     * Callers that set this to true must reset it and call refresh() themselves.
     */
    public void setUpdating(boolean updating) {
        this.updating = updating;
    }

    /**
     * Updates the cached bounds and statistics.
     */
    public void refresh() {
        if (!updating)
            computeStatistics();
    }

    private void computeStatistics() {
        // An empty graph returns early and keeps the previous bounds, means and validCount.
        int count = getPointCount();
        
        if (count == 0) return;
        
        double xMin = Double.POSITIVE_INFINITY;
        double xMax = Double.NEGATIVE_INFINITY;
        double yMin = Double.POSITIVE_INFINITY;
        double yMax = Double.NEGATIVE_INFINITY;
        xMean = 0; yMean = 0;

        int countValid = 0;
        
        for (int i = 0; i < count; i++) {
            double x = xData.getNumber(i);
            double y = yData.getNumber(i);
            // Points with a NaN coordinate are skipped entirely. Infinite coordinates are left out
            // of the bounds, validCount and the statistics.
            if (Double.isNaN(x) || Double.isNaN(y)) continue;
            if (!Double.isInfinite(x) && !Double.isInfinite(y)) {
                if (x > xMax) xMax = x;
                if (x < xMin) xMin = x;
                if (y > yMax) yMax = y;
                if (y < yMin) yMin = y;
                countValid++;
                xMean += x;
                yMean += y;
            }
        }
        
        validCount = countValid;

        // With no finite point on an axis, that axis falls back to the range 0 to 1.
        if (Double.isInfinite(xMin)) xMin = 0;
        if (Double.isInfinite(yMin))  yMin = 0;
        if (Double.isInfinite(xMax)) xMax = 1;
        if (Double.isInfinite(yMax)) yMax = 1;
        xMean /= countValid;
        yMean /= countValid;

        xStdDev = 0; yStdDev = 0;
        // Sample deviation with divisor countValid - 1. For x = 1, 2, 3: mean 2, squared sum 2, 2
        // / 2 = 1, so the deviation is 1. With one or no valid point it stays 0.
        if (countValid > 1) {
            for (int i = 0; i < count; i++) {
                if (!Double.isNaN(xData.getNumber(i)) && !Double.isNaN(yData.getNumber(i))
                        && !Double.isInfinite(xData.getNumber(i)) && !Double.isInfinite(yData.getNumber(i))) {
                    double xD = xData.getNumber(i) - xMean;
                    double yD = yData.getNumber(i) - yMean;
                    xStdDev += xD * xD;
                    yStdDev += yD * yD;
                }
            }
            xStdDev /= countValid - 1;
            yStdDev /= countValid - 1;
            
        }
        xStdDev = StrictMath.sqrt(xStdDev);
        yStdDev = StrictMath.sqrt(yStdDev);
        
        // A new rectangle is built each time, so a previously returned bounds object is not
        // changed.
        bounds = new RectD(xMin, yMin, xMax, yMax);

    }

    /**
     * Indicates whether this graph has x-axis error bars.
     */
    public boolean hasXError() {
        // True for any calculated type even without columns, or whenever an error column is set,
        // whatever the type.
        return xErrorType != 0 
            || xMinusError != null || xPlusError != null;
    }

    /**
     * Indicates whether this graph has y-axis error bars.
     */
    public boolean hasYError() {
        return yErrorType != 0 
            || yMinusError != null || yPlusError != null;
    }

    /**
     * Any column event recomputes the statistics, then forwards to onPointChanged regardless of
     * batchUpdate.
     */
    @Override
    public void onDataChanged(DataColumn column) {
        refresh();
        fireDataChanged(column);
    }

    @Override
    public void onValueChanged(int index, DataColumn column) {
        refresh();
        fireDataChanged(column);
    }

    @Override
    public void onLayoutChanged(DataColumn column) {
        refresh();
        fireDataChanged(column);
    }

    @Override
    public void onComputationChanged(DataColumn column) {    
    }

    private void fireDataChanged(DataColumn column) {
        for (int i = 0; i < listeners.size(); i++) {
            GraphDataListener listener = (GraphDataListener)listeners.get(i);
            listener.onPointChanged(this, column);
        }
    }

    private void notifyListeners() {
        if (!batchUpdate) {
            for(int i = 0; i < listeners.size(); i++) {
                GraphDataListener listener = (GraphDataListener)listeners.get(i);
                listener.onGraphChanged(this);
            }
        }
    }

    /**
     * Registers an object as a listener for changes to this graph.
     */
    public void addListener(GraphDataListener listener) {
        // Duplicates are allowed. removeListener drops one occurrence per call.
        listeners.add(listener);        
    }

    /**
     * Unregisters an object as a listener for changes to this graph.
     */
    public void removeListener(GraphDataListener listener) {
        listeners.remove(listener);
    }

    /**
     * Returns the display name of this data set.
     */
    @Override
    public String getName() {
        // Returns a fixed text, not the name given to the constructor.
        return "Graph Data";
    }

    /** The title given to the data set (the curve legend starts from it). */
    @Override
    public String getTitle() {
        return getRawName();
    }

    /** A copy keeps the title. */
    private String getCopyName() {
        return getRawName();
    }

    public GraphData copy() {
        // The copy gets no owner and shares the same column objects. It registers itself as
        // listener and parent on each of them.
        return new GraphData(null, getCopyName(), xData, yData, xMinusError, yMinusError, xPlusError, yPlusError, xErrorType, yErrorType, xErrorValue, yErrorValue);
    }
    
    /**
     * Sets the minus-x error values column
     */
    public void setXMinusError(DataColumn col) {
        // The error column setters do not refresh, because bounds and statistics depend only on x
        // and y.
        if (xMinusError != null) {
            xMinusError.removeListener((ColumnListener)this);
            xMinusError.removeParent(this);
        }
        xMinusError = col;
        if (xMinusError != null) {
            xMinusError.addListener((ColumnListener)this);
            xMinusError.setParent(this);
        }
        notifyListeners();
    }

    /**
     * Sets the minus-y error values column
     */
    public void setYMinusError(DataColumn col) {
        if (yMinusError != null) {
            yMinusError.removeListener((ColumnListener)this);
            yMinusError.removeParent(this);
        }
        yMinusError = col;
        if (yMinusError != null) {
            yMinusError.addListener((ColumnListener)this);
            yMinusError.setParent(this);
        }
        notifyListeners();
    }

    /**
     * Sets the plus-x error values column
     */
    public void setXPlusError(DataColumn col) {
        if (xPlusError != null) {
            xPlusError.removeListener((ColumnListener)this);
            xPlusError.removeParent(this);
        }
        xPlusError = col;
        if (xPlusError != null) {
            xPlusError.addListener((ColumnListener)this);
            xPlusError.setParent(this);
        }
        notifyListeners();
    }

    /**
     * Sets the plus-y error values column
     */
    public void setYPlusError(DataColumn col) {
        if (yPlusError != null) {
            yPlusError.removeListener((ColumnListener)this);
            yPlusError.removeParent(this);
        }
        yPlusError = col;
        if (yPlusError != null) {
            yPlusError.addListener((ColumnListener)this);
            yPlusError.setParent(this);
        }
        notifyListeners();
    }
    
}
