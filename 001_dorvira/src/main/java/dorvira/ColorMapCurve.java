/*
 * A color-map graph item that draws a ColorMapEvent source through a ColorMapSelection palette. It
 * listens to both. Source changes fire change 50. Palette edits and changes to the interpolation
 * style keys rebuild the derived colorScale and fire codes 333 to 335. The colorScale is chosen
 * from the palette by the "color_interpolation" style value, and copies duplicate the palette and
 * the style.
 */
package dorvira;

import java.util.Set;

public class ColorMapCurve extends ColorMapSeries implements ColorMapListener, ColorMapListener2 {
	private ColorMapEvent colorMap;
	private ColorMapSelection data;
	private ColorMapSelection colorScale;
	
	public ColorMapCurve(ColorMapEvent source) {
		super(new PlotDefaults());
		this.colorMap = source;

		colorMap.addListener(this);
		// setData registers the listeners and builds colorScale, so it runs only after the source
		// is stored and the style from the super constructor exists.
		setData(Application2.getInstance().getDefaults().getColorSelection());
	}
	
	@Override
	public boolean isEmpty() {
		return true;
	}
	
	@Override
	public GraphDataBase createData() {
		return colorMap;
	}
	
	public ColorMapEvent getColorMap() {
		return colorMap;
	}
	
	public ColorMapSelection getData() {
		return data;
	}
	
	/**
	 * Detaches from the previous palette first, so a replaced palette stops driving this curve.
	 */
	public void setData(ColorMapSelection data) {
		if (this.data != null) this.data.removeListener((ColorMapListener2) this);
		this.data = data;
		this.data.addSelectionListener(this);
		this.data.addListener(this);
		rebuildColorScale();
		fireChange(333);
	}

	private void onSourceChanged() {
		rebuildColorScale();
		fireChange(334);
	}
	
	/**
	 * "off" maps to getScale(false) and "smooth" to getScale(true). "discrete_levels" uses
	 * color_interpolation_levels, so 5 levels gives getDiscreteScale(5).
	 */
	private void rebuildColorScale() {
		String colorInterpolation = getLineStyle().getRaw("color_interpolation");
		if ("off".equals(colorInterpolation)) {
			colorScale = data.getScale(false);
		} else if ("smooth".equals(colorInterpolation)) {
			colorScale = data.getScale(true);
		} else if ("discrete_levels".equals(colorInterpolation)) {
			colorScale = data.getDiscreteScale(getLineStyle().getInt("color_interpolation_levels"));
		}
		// The new scale is listened to as well, so edits on it reach this curve.
		colorScale.addSelectionListener(this);
	}
	
	public ColorMapSelection getColorScale() {
		return colorScale;
	}
	
	@Override
	public ColorMapCurve copyWithVisibility(boolean visible) {
		// A visible copy gets its own copy of the source; an invisible one shares this curve's
		// source.
		return copyWithSource(visible ? colorMap.copy() : colorMap);
	}
	
	public ColorMapCurve copyWithSource(ColorMapEvent colorMap) {
		ColorMapCurve copy = new ColorMapCurve(colorMap);
		copy.setData(data.copy());
		copy.getLineStyle().copyFrom(this.getLineStyle());
		return copy;
	}
	
	public String getTypeName() {
		return "Color Map";
	}
	
	public RectD getBounds() {
		return colorMap.getBounds();
	}

	public ValueRange getColorDataRange() {
		// With the flag off, the range comes from the style: min 0 and max 5 give ValueRange(0,
		// 5).
		boolean full = getLineStyle().getBoolean("color_data_range_full");
		if (full) {
			return colorMap.getValueRange();
		} else {
			return new ValueRange(getLineStyle().getDouble("color_data_range_min"), getLineStyle().getDouble("color_data_range_max"));
		}
	}
	
	public void onColorMapChanged(ColorMapEvent cm) {
		fireChange(50);
	}

	/**
	 * Every structural change of the palette goes through onSourceChanged, which rebuilds the
	 * scale and fires 334.
	 */
	public void onIndexAdded(int index) {
		onSourceChanged();
	}

	public void onIndexRemoved(int index) {
		onSourceChanged();
	}

	public void onIndexMoved(int index) {
		onSourceChanged();
	}

	public void onCleared() {
		onSourceChanged();
	}

	public void onReset() {
		onSourceChanged();
	}

	public void onUpdated() {
		onSourceChanged();
	}
	
	public void updateSelection(Set trace) {
		// Only the two interpolation keys affect colorScale; all keys still go on to the
		// superclass handling.
		if (trace.contains("color_interpolation") || trace.contains("color_interpolation_levels")) {
			rebuildColorScale();
			fireChange(335);
		}
		super.updateSelection(trace);
	}

	public String toString() {
		return "Color map";
	}
}
