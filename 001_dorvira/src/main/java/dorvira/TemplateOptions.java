package dorvira;

/**
 * Which parts of a figure template are applied: page (canvas size and fill), axes (count, size
 * and position), positions (axes styles), curve styles, scales, axes titles and curve labels.
 */
public class TemplateOptions {
	final boolean page;
	final boolean axes;
	final boolean positions;
	final boolean curveStyles;
	final boolean scale;
	final boolean titles;
	final boolean labels;

	public TemplateOptions(boolean page, boolean axes, boolean positions, boolean curveStyles, boolean scale, boolean titles,
			boolean labels) {
		this.page = page;
		this.axes = axes;
		this.positions = positions;
		this.curveStyles = curveStyles;
		this.scale = scale;
		this.titles = titles;
		this.labels = labels;
	}
}
