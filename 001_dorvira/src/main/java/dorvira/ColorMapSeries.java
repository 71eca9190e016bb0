package dorvira;

/**
 * A color map drawn on axes: a ColorMapEvent source colored through a palette. ColorMapCurve is
 * the kind the program creates.
 */
public abstract class ColorMapSeries extends ChartItem {

	protected ColorMapSeries(BasicStyle style) {
		super(style);
	}

	public abstract ColorMapEvent getColorMap();

	/**
	 * The user's palette.
	 */
	public abstract ColorMapSelection getData();

	public abstract void setData(ColorMapSelection data);

	/**
	 * The palette derived from getData by the color interpolation settings; it colors the values.
	 */
	public abstract ColorMapSelection getColorScale();

	/**
	 * The data values that map onto the palette's 0..1.
	 */
	public abstract ValueRange getColorDataRange();

	public abstract ColorMapSeries copyWithSource(ColorMapEvent colorMap);

	public StyleMap getStyleMap() {
		return getLineStyle();
	}

	/**
	 * The table the map's values come from.
	 */
	public Table getProvider() {
		return ((MatrixMapData) getColorMap()).getSource();
	}
}
