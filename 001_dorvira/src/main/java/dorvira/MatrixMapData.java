/*
 * Presents a Table as a matrix for a color map. Each series is a matrix column along x and each
 * row index is a y position. Coordinates come from a chosen DataColumn ("column"), from the
 * table's first row or first series ("first_values"), or from an even spread over a ValueRange for
 * any other type. Column spans, bounds and value ranges are computed lazily and cached. Table and
 * column callbacks, and the type, column and range setters, clear what they affect and call
 * notifyChanged. getDataBounds trims empty edge columns, getCurrentBounds narrows that to what the
 * coordinate columns cover, and valueAt, xValueAt and yValueAt index from its minimum corner.
 */
package dorvira;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MatrixMapData extends ColorMapEvent implements TableListener, ColumnListener {
	private Table source;
	/**
	 * "column", "first_values", or anything else, which xValueAt treats as an evenly spaced range;
	 * yType works the same way.
	 */
	private String xType = "range";
	private String yType = "range";
	private DataColumn xColumn;
	private DataColumn yColumn;
	private ValueRange xRange = new ValueRange(0.0, 1.0);
	private ValueRange yRange = new ValueRange(0.0, 1.0);
	/**
	 * Null means recompute on next use. dataBounds itself is never cleared; clearing cachedBounds
	 * is what forces both to be recomputed.
	 */
	private RectL cachedBounds = null;
	private RectL dataBounds = null;
	private ValueRange xValueRange = null;
	private ValueRange yValueRange = null;
	private ValueRange valueRange = null;
	/**
	 * One ColumnSpan per DataColumn. Spans start at yOffset, which depends on xType, so setXType
	 * clears this cache but setYType does not need to.
	 */
	private final Map columnStatsCache = new HashMap();
	
	/**
	 * Types and ranges are assigned directly, while the source and columns go through their
	 * setters so listeners and dependents get registered.
	 */
	public MatrixMapData(Table source, String xType, String yType, DataColumn xColumn, DataColumn yColumn, ValueRange xRange, ValueRange yRange) {
		this.xType = xType;
		this.yType = yType;
		this.xRange = xRange;
		this.yRange = yRange;
		setSource(source);
		setXColumn(xColumn);
		setYColumn(yColumn);
	}
	
	public MatrixMapData(Table source) {
		setSource(source);
	}
	
	/**
	 * The copy shares the same table, columns and ValueRange objects and registers itself on them
	 * as another listener.
	 */
	@Override
	public MatrixMapData copy() {
		return new MatrixMapData(source, xType, yType, xColumn, yColumn, xRange, yRange);
	}
	
	public String getXType() {
		return xType;
	}
	
	public void setXType(String xType) {
		this.xType = xType;
		columnStatsCache.clear();
		cachedBounds = null;
		xValueRange = null;
		yValueRange = null;
		valueRange = null;
		notifyChanged();
	}
	
	public String getYType() {
		return yType;
	}
	
	public void setYType(String yType) {
		this.yType = yType;
		cachedBounds = null;
		xValueRange = null;
		yValueRange = null;
		valueRange = null;
		notifyChanged();
	}
	
	public DataColumn getXColumn() {
		return xColumn;
	}
	
	/**
	 * Unregisters from the old column before registering on the new one. Null is allowed and
	 * leaves no column listener.
	 */
	public final void setXColumn(DataColumn xColumn) {
		if (this.xColumn != null) {
			this.xColumn.removeDependent(this);
			this.xColumn.removeListener((ColumnListener)this);
		}
		this.xColumn = xColumn;
		if (this.xColumn != null) {
			this.xColumn.addDependent(this);
			this.xColumn.addListener((ColumnListener)this);
		}
		xValueRange = null;
		cachedBounds = null;
		notifyChanged();
	}
	
	public DataColumn getYColumn() {
		return yColumn;
	}
	
	public final void setYColumn(DataColumn yColumn) {
		if (this.yColumn != null) {
			this.yColumn.removeDependent(this);
			this.yColumn.removeListener((ColumnListener)this);
		}
		this.yColumn = yColumn;
		if (this.yColumn != null) {
			this.yColumn.addDependent(this);
			this.yColumn.addListener((ColumnListener)this);
		}
		yValueRange = null;
		cachedBounds = null;
		notifyChanged();
	}
	
	public ValueRange getXRange() {
		return xRange;
	}
	
	/**
	 * Only the x value range depends on xRange; bounds do not, so they stay cached.
	 */
	public void setXRange(ValueRange xRange) {
		this.xRange = xRange;
		xValueRange = null;
		notifyChanged();
	}
	
	public ValueRange getYRange() {
		return yRange;
	}
	
	public void setYRange(ValueRange yRange) {
		this.yRange = yRange;
		yValueRange = null;
		notifyChanged();
	}
	
	/**
	 * Indices are relative to the bounds' minimum corner. For example, with both types
	 * "first_values" the bounds start at column 1, row 1, so valueAt(0, 0) reads source cell (1,
	 * 1).
	 */
	public double valueAt(int x, int y) {
		if (cachedBounds == null) {
			cachedBounds = computeBounds();
		}
		return source.getValue(x + (int) cachedBounds.getMinX(), y + (int) cachedBounds.getMinY());
	}
	
	/**
	 * For "column", entry k of xColumn belongs to series k + xOffset. For "first_values", the
	 * value is read from row 0. For a range of 0..1 over 5 columns, x = 2 gives 2 * 1 / 4 = 0.5. A
	 * single column returns the minimum, which avoids dividing by zero.
	 */
	public double xValueAt(int x) {
		if ("column".equals(xType)) {
			return xColumn.getNumber(x + (int) getCurrentBounds().getMinX() - xOffset());
		}
		if ("first_values".equals(xType)) {
			return source.getValue((int) getCurrentBounds().getMinX() + x, 0);
		}
		if (columnCount() > 1) {
			return xRange.getMin() + x * (xRange.getMax() - xRange.getMin()) / (columnCount() - 1);
		} else {
			return xRange.getMin();
		}
	}

	/**
	 * Mirrors xValueAt: yColumn entry k belongs to row k + yOffset, and "first_values" reads
	 * series 0.
	 */
	public double yValueAt(int y) {
		if ("column".equals(yType)) {
			return yColumn.getNumber(y + (int) getCurrentBounds().getMinY() - yOffset());
		}

		if ("first_values".equals(yType)) {
			return source.getValue(0, (int) getCurrentBounds().getMinY() + y);
		}
		if (rowCount() > 1) {
			return yRange.getMin() + y * (yRange.getMax() - yRange.getMin()) / (rowCount() - 1);
		} else {
			return yRange.getMin();
		}
	}
	
	/**
	 * Bounds are inclusive; for example columns 1..4 give 4. When the bounds are empty the count
	 * is zero or negative. rowCount works the same way.
	 */
	public int columnCount() {
		return (int) (getCurrentBounds().getMaxX() - getCurrentBounds().getMinX() + 1);
	}
	
	public int rowCount() {
		return (int) (getCurrentBounds().getMaxY() - getCurrentBounds().getMinY() + 1);
	}
	
	public Table getSource() {
		return source;
	}
	
	/**
	 * The source must not be null. A listener goes on every series present now; later series are
	 * picked up in seriesAdded.
	 */
	public final void setSource(Table source) {
		if (this.source != null) {
			this.source.removeDependent(this);
			this.source.removeListener((TableListener)this);
			for (DataColumn c : (List<DataColumn>)this.source.getSeries()) {
				c.removeListener((ColumnListener)this);
			}
		}
		this.source = source;
		this.source.addDependent(this);
		this.source.addListener((TableListener)this);
		for (DataColumn c : (List<DataColumn>)this.source.getSeries()) {
			c.addListener((ColumnListener)this);
		}
		notifyChanged();
	}
	
	/**
	 * Recomputes when either cache is null. computeBounds then calls getDataBounds while
	 * cachedBounds is still null, which recomputes dataBounds too.
	 */
	public RectL getCurrentBounds() {
		if (dataBounds == null || cachedBounds == null) {
			cachedBounds = computeBounds();
		}
		return cachedBounds;
	}
	
	public RectL getDataBounds() {
		if (dataBounds == null || cachedBounds == null) {
			dataBounds = computeDataBounds();
		}
		return dataBounds;
	}
	
	/**
	 * A column counts as empty when its last index is below its first, which happens when it holds
	 * only NaN. Rows span the lowest first index and highest last index of the kept columns; for
	 * example spans 2..5 and 1..7 give rows 1..7. If every column is empty, firstCol passes
	 * lastCol and no rows are widened.
	 */
	private RectL computeDataBounds() {
		int firstCol = xOffset();
		int lastCol = lastColumnIndex();
		int noRow;
		
		// skip empty columns at both ends
		while (firstCol <= lastCol && getColumnStats(source.getSeriesAt(firstCol)).getLastIndex() - getColumnStats(source.getSeriesAt(firstCol)).getFirstIndex() < 0) {
			firstCol++;
		}
		while (lastCol >= firstCol && getColumnStats(source.getSeriesAt(lastCol)).getLastIndex() - getColumnStats(source.getSeriesAt(lastCol)).getFirstIndex() < 0) {
			lastCol--;
		}
		
		noRow = lastRowIndex();
		int firstRow = yOffset();
		int lastRow = firstRow;
		for (int i = firstCol; i <= lastCol; i++) {
			ColumnSpan r = getColumnStats(source.getSeriesAt(i));
			if (r.getFirstIndex() < noRow) {
				noRow = r.getFirstIndex();
			}
			if (r.getLastIndex() > lastRow) {
				lastRow = r.getLastIndex();
			}
		}
		firstRow = noRow;
		
		return new RectL(firstCol, firstRow, lastCol, lastRow);
	}
	
	/**
	 * Narrows the data bounds to the positions where the coordinate column has values, shifted by
	 * the offset. For example, an x column spanning 0..2 with xOffset 1 allows columns 1..3 at
	 * most.
	 */
	private RectL computeBounds() {
		RectL b = getDataBounds();
		int minX = (int) b.getMinX();
		int maxX = (int) b.getMaxX();
		int minY = (int) b.getMinY();
		int maxY = (int) b.getMaxY();

		
		if ("column".equals(getXType())) {
			minX = Math.max(minX, getColumnStats(getXColumn()).getFirstIndex() + xOffset());
			maxX = Math.min(maxX, getColumnStats(getXColumn()).getLastIndex() + xOffset());
		}
		
		if ("column".equals(getYType())) {
			minY = Math.max(minY, getColumnStats(getYColumn()).getFirstIndex() + yOffset());
			maxY = Math.min(maxY, getColumnStats(getYColumn()).getLastIndex() + yOffset());
		}
		return new RectL(minX, minY, maxX, maxY);
	}
	
	/**
	 * Compares each coordinate column's span with the data bounds and returns messages separated
	 * by newlines. It returns an empty string when nothing is short or neither type is "column".
	 */
	public String getValidationMessage() {
		RectL b = getDataBounds();
		StringBuilder buf = new StringBuilder();
		
		if ("column".equals(getXType())) {
			if (getColumnStats(getXColumn()).getFirstIndex() + xOffset() > b.getMinX()) {
				buf.append((buf.length() > 0 ? "\n" : "") + "X column has missing points at the beginning.");
			}
			if (getColumnStats(getXColumn()).getLastIndex() + xOffset() < b.getMaxX()) {
				buf.append((buf.length() > 0 ? "\n" : "") + "X column length is less then matrix columns count.");
			}
		}

		if ("column".equals(getYType())) {
			if (getColumnStats(getYColumn()).getFirstIndex() + yOffset() > b.getMinY()) {
				buf.append((buf.length() > 0 ? "\n" : "") + "Y column has missing points at the beginning.");
			}
			if (getColumnStats(getYColumn()).getLastIndex() + yOffset() < b.getMaxY()) {
				buf.append((buf.length() > 0 ? "\n" : "") + "Y column length is less then matrix rows count.");
			}
		}
		return buf.toString();
	}
	
	/**
	 * Row 0 is skipped when it holds x coordinates, so yOffset follows xType and, in the same way,
	 * xOffset follows yType.
	 */
	private int yOffset() {
		return "first_values".equals(xType) ? 1 : 0;
	}
	
	private int lastRowIndex() {
		return source.getLength()-1;
	}
	
	private int xOffset() {
		return "first_values".equals(yType) ? 1 : 0;
	}
	
	private int lastColumnIndex() {
		return source.getSeriesCount()-1;
	}
	
	@Override
	public RectD getDataRect() {
		return new RectD(getXValueRange().getMin(), getYValueRange().getMin(), getXValueRange().getMax(), getYValueRange().getMax());
	}
	
	@Override
	public void seriesAdded(DataColumn series) {
		series.addListener((ColumnListener)this);
		invalidateColumn(series);
	}
	
	@Override
	public void seriesRemoved(DataColumn series) {
		series.removeListener((ColumnListener)this);
		columnStatsCache.remove(series);
		invalidateColumn(series);
	}
	
	@Override
	public void changed() {
		notifyChanged();
	}
	
	/**
	 * Only yValueRange is cleared, and only when index 0 is involved while yType is
	 * "first_values"; the spans and bounds stay cached.
	 */
	@Override
	public void valuesSwapped(int i, int j) {
		if ("first_values".equals(yType)) {
			if ((i == 0) || (j == 0)) {
				yValueRange = null;
			}
		}
		notifyChanged();
	}
	
	@Override
	public void onDataChanged(DataColumn column) {
		invalidateColumn(column);
	}
	
	@Override
	public void onValueChanged(int index, DataColumn column) {
		invalidateColumn(column);
	}
	
	@Override
	public void onLayoutChanged(DataColumn column) {
		invalidateColumn(column);
	}
	
	@Override
	public void onComputationChanged(DataColumn column) {
		
	}
	
	/**
	 * Any column can move the bounds or the overall value range, so everything derived is dropped
	 * along with that column's span.
	 */
	private void invalidateColumn(DataColumn column) {
		columnStatsCache.remove(column);
		xValueRange = null;
		yValueRange = null;
		valueRange = null;
		cachedBounds = null;
		notifyChanged();
	}
	
	private ValueRange getXValueRange() {
		if (xValueRange == null) {
			xValueRange = computeXValueRange();
		}
		return xValueRange;
	}
	
	private ValueRange getYValueRange() {
		if (yValueRange == null) {
			yValueRange = computeYValueRange();
		}
		return yValueRange;
	}
	
	@Override
	public ValueRange getValueRange() {
		if (valueRange == null) {
			valueRange = computeValueRange();
		}
		return valueRange;
	}

	private ValueRange columnRange(DataColumn column) {
		return getColumnStats(column).getValueRange();
	}
	
	private ColumnSpan getColumnStats(DataColumn column) {
		ColumnSpan range = (ColumnSpan)columnStatsCache.get(column);
		
		if (range == null) {
			range = computeColumnStats(column);
			columnStatsCache.put(column, range);
		}
		return range;
	}
	
	/**
	 * Scans from yOffset up to the shorter of the table length and the column size. Only leading
	 * NaNs move `from`; NaNs inside are left out of min/max but kept inside the span. `to` walks
	 * back over trailing NaNs and stops at yOffset. For example, [NaN, 3, NaN, 5, NaN] gives span
	 * 1..3 and range 3..5. A column of only NaN keeps min at MAX_VALUE and max at -MAX_VALUE.
	 */
	private ColumnSpan computeColumnStats(DataColumn column) {
		double maxv = -Double.MAX_VALUE;
		double minv = Double.MAX_VALUE;
		
		int from = yOffset();
		int to;
		for (int i = yOffset(); i <= lastRowIndex() && i < column.size(); i++) {
			double v = column.getNumber(i);
			if (Double.isNaN(v)) {
				if (from == i) {
					from = i+1;
				}
			} else {
				maxv = v > maxv ? v : maxv;
				minv = v < minv ? v : minv;
			}
		}

		to = Math.min(lastRowIndex(), column.size() - 1);
		while(to > yOffset() && Double.isNaN(column.getNumber(to))) {
			to--;
		}
		
		return new ColumnSpan(from, to, new ValueRange(minv, maxv));
	}
	
	/**
	 * NaN cells are skipped because their comparisons are false. For the range type the stored
	 * xRange object itself is returned.
	 */
	private ValueRange computeXValueRange() {
		if ("column".equals(xType)) {
			return columnRange(xColumn);
		}
		if ("first_values".equals(xType)) {
			ValueRange range = new ValueRange(Double.MAX_VALUE, -Double.MAX_VALUE);
			for (int i = (int) getCurrentBounds().getMinX(); i <= getCurrentBounds().getMaxX(); i++) {
				double v = source.getValue(i, 0);
				if (v > range.getMax()) {
					range.setMax(v);
				}
				if (v < range.getMin()) {
					range.setMin(v);
				}
			}
			return range;
		}
		return xRange;
	}
	
	/**
	 * For "first_values", series 0 holds the y coordinates, and its span is scanned from yOffset.
	 */
	private ValueRange computeYValueRange() {
		if ("column".equals(yType)) {
			return columnRange(yColumn);
		}
		if ("first_values".equals(yType)) {
			return columnRange(source.getSeriesAt(0));
		}
		return yRange;
	}
	
	/**
	 * Merges each current column's range. Each range covers the whole column from yOffset, not
	 * only the rows inside the current bounds.
	 */
	private ValueRange computeValueRange() {
		double min = Double.MAX_VALUE;
		double max = -Double.MAX_VALUE;
		for (int i = (int) getCurrentBounds().getMinX(); i <= getCurrentBounds().getMaxX(); i++) {
			ValueRange r = columnRange(source.getSeriesAt(i));
			if (r.getMax() > max) {
				max = r.getMax();
			}
			if (r.getMin() < min) {
				min = r.getMin();
			}
		}
		return new ValueRange(min, max);
	}
	
	@Override
	public String getTypeName() {
		return "Matrix Map Data";
	}

	/**
	 * The figure showing this map: the owner of the first axes that use it, or null.
	 */
	public Plot getAxes() {
		for (Object user : getChildren()) {
			if (user instanceof Axes) {
				return ((Axes) user).getOwner();
			}
		}
		return null;
	}

}
