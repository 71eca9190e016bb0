/*
 * Pairs a curve's copied style with its palette; Template stores null as the palette for curves
 * that are not color maps.
 */
package dorvira;

public class CurveTemplate {
	BasicStyle settings;
	ColorMapSelection colorScale;

	public CurveTemplate(BasicStyle settings, ColorMapSelection colorScale) {
		this.settings = settings;
		this.colorScale = colorScale;
	}
	
	public BasicStyle getSettings() {
		return settings;
	}
	
	public ColorMapSelection getColorScale() {
		return colorScale;
	}
}
