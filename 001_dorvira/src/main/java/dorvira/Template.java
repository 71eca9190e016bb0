/*
 * A figure template: a copy of the page settings and one AxesTemplate per axes, each holding
 * copied axes settings and per-curve styles. It is either captured from a Figure or created with a
 * single empty axes, and it is used in two ways. syncWithFigure builds a preview figure with
 * generated sample curves. applyTemplate gathers the changes selected by TemplateOptions into one
 * CompoundEdit and executes it at the end. In both, template axes and figure axes are matched
 * purely by position, and so are the curves within each axes.
 */
package dorvira;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public class Template  {
	private File file = null;
	private PageSettings page;
	/**
	 * Index i is matched with the figure's i-th axes.
	 */
	private ArrayList axesTemplates; // array of {GraphSettings sets, ArrayList curves}, with sets != null
	
	/**
	 * The single axes settings are built on this template's own page settings. The file may be
	 * null, as in TemplateManager's default template.
	 */
	public Template(File file) {
		this.file = file;
		page = new PageSettings();
		axesTemplates = new ArrayList(1);
		axesTemplates.add(new AxesTemplate(new GraphSettings(page), new ArrayList(0)));
	}
	
	public Template(Figure figure) {
		this.page = figure.getPageSettings().copy();
		this.axesTemplates = new ArrayList(figure.getAxesCount());
		for (Iterator it = figure.getItems().iterator(); it.hasNext();) {
			PlotElement2 item = (PlotElement2) it.next();
			// Only items of type "axes" are captured, in item order, each resolved through its
			// axes_number.
			if (!"axes".equals(item.getTypeName())) continue;
			Axes axes = figure.getAxes(item.getInt("axes_number"));
			AxesTemplate axesTemplate = new AxesTemplate();
			axesTemplate.setSettings(axes.getSettings().copy());
			for (Iterator itCurve = axes.getCurves().iterator(); itCurve.hasNext();) {
				GraphItem curve = (GraphItem) itCurve.next();
				BasicStyle curveSettings = curve.getLineStyle().copy();
				// Shifts are reset so the stored style carries no offset; the curve's label name
				// and unit ride along in the style under the template_legend keys.
				curveSettings.putDouble("xshift", 0);
				curveSettings.putDouble("yshift", 0);
				curveSettings.putString("template_legend", curve.getLabelName());
				curveSettings.putString("template_legend_format", curve.getLabelUnit());
				ColorMapSelection data = null;
				// Only color maps keep a palette copy; the null left for other curves later makes
				// syncWithFigure draw a line sample.
				if (curve instanceof ColorMapCurve) {
					data = ((ColorMapCurve)curve).getData().copy();
				}
				axesTemplate.addCurve(new CurveTemplate(curveSettings, data));
			}
			axesTemplates.add(axesTemplate);
		}
	}
	
	/**
	 * Builds a preview in the given figure. The page and axes settings flow from this template
	 * into the figure, and one sample curve per curve template is added to the figure.
	 */
	public void syncWithFigure(Figure figure) {
		figure.getPageSettings().copyFrom(page);
		while (axesTemplates.size() > figure.getAxesCount()) figure.addDefaultAxes();
		for (int i = 0; i < axesTemplates.size() && i < figure.getAxesCount(); i++) {
			AxesTemplate at = (AxesTemplate) axesTemplates.get(i);
			Axes axes = (Axes) figure.getAxesList().get(i);
			GraphSettings s1 = axes.getSettings();
			GraphSettings s2 = at.getSettings();
			// The axes take the template's limits, which createXValues and createYValues read for
			// the sample curves.
			s1.copyFrom(s2);
			// One x column is built per axes and shared by all line samples in it.
			DataColumn xValues = createXValues(i);
			if (at.curves.size() > 0) {
				for (int j = 0; j < at.getCurveCount(); j++) {
					BasicStyle curveStyle = at.getCurve(j).getSettings();
					ColorMapSelection colorScale = at.getCurve(j).getColorScale();
					GraphItem newCurve = null;
					if (colorScale != null) {
						ValueRange range;
						// When the full data range is wanted, the sample grid spans 0 to 1,
						// because there is no real data. Otherwise min 2 and max 8 give grid
						// values between 2 and 8.
						if (curveStyle.getBooleanOrDefault("color_data_range_full", true)) {
							range = new ValueRange(0, 1);
						} else {
							range = new ValueRange(
									curveStyle.getDouble("color_data_range_min"),
									curveStyle.getDouble("color_data_range_max"));
						}
						Table table = createColorGrid(range);
						MatrixMapData mapData = new MatrixMapData(table);
						newCurve = new ColorMapCurve(mapData);
						// The map covers the axes limits just copied from the template.
						mapData.setXRange(new ValueRange(s1.getDouble("x_min"), s1.getDouble("x_max")));
						mapData.setYRange(new ValueRange(s1.getDouble("y_min"), s1.getDouble("y_max")));
						((ColorMapCurve)newCurve).setData(colorScale);
					} else {
						// Any other curve gets a sine sample whose phase depends on j, so several
						// curves stay apart.
						newCurve = new BaselineFit(new GraphData(null, "Curve " + (j + 1), xValues, createYValues(i, j)));
					}
					// Missing labels default by position, so the third curve becomes "Curve 3".
					newCurve.setLabelName(curveStyle.getStringOrDefault("template_legend", "Curve " + (j + 1)));
					newCurve.setLabelUnit(curveStyle.getStringOrDefault("template_legend_format", ""));
					axes.getCurves().add(newCurve);
					// The style is filled only after the curve joins the axes. The two label keys,
					// already applied as label name and unit, are then removed, and every key is
					// reported changed in one notification.
					curveStyle.copyTo(newCurve.getLineStyle());
					newCurve.getLineStyle().removeRaw("template_legend");
					newCurve.getLineStyle().removeRaw("template_legend_format");
					newCurve.getLineStyle().notifyChanged(newCurve.getLineStyle().keySet());
				}
			} else {
				// An axes without curves still gets a sample curve, with line and marks switched
				// off so nothing shows.
				BaselineFit newCurve = new BaselineFit(new GraphData(null, "", xValues, createYValues(i, 0)));
				newCurve.setLabelName("");
				newCurve.setLabelUnit("");
				axes.getCurves().add(newCurve);
				newCurve.getLineStyle().putBoolean("line", false);
				newCurve.getLineStyle().putBoolean("mark", false);
			}
		}
	}
	
	/**
	 * Builds 30 points over the middle 80% of the x range, from min+10% up to just below min+90%.
	 * For x 0..100, i=0 gives 10 and i=29 gives 87.33.
	 */
	private DataColumn createXValues(int axesIndex) {
		double min = ((AxesTemplate)axesTemplates.get(axesIndex)).getSettings().getDouble("x_min");
		double max = ((AxesTemplate)axesTemplates.get(axesIndex)).getSettings().getDouble("x_max");
		final int SIZE = 30;
		DataColumn c = new DataColumn();
		c.resize(SIZE);
		for (int i = 0; i < SIZE; i++)
			c.setNumber(i, min + (max-min)*0.1 + (max-min)*0.8 * i/SIZE);
		return c;
	}

	/**
	 * Builds one sine period over 30 points around the middle of the y range, with amplitude 40%
	 * of the span, shifted by π·curveIndex/10. For y 0..10 the values stay within 1..9, and i=0
	 * with curve 0 gives 5.
	 */
	private DataColumn createYValues(int axesIndex, int curveIndex) {
		double min = ((AxesTemplate)axesTemplates.get(axesIndex)).getSettings().getDouble("y_min");
		double max = ((AxesTemplate)axesTemplates.get(axesIndex)).getSettings().getDouble("y_max");
		final int SIZE = 30;
		DataColumn c = new DataColumn();
		c.resize(SIZE);
		for (int i = 0; i < SIZE; i++)
			c.setNumber(i, Math.sin(2*Math.PI*i/SIZE - Math.PI*curveIndex/10) * (max - min)*0.4 + (min + max)/2);
		return c;
	}

	/**
	 * Builds a 20 by 20 grid of concentric rings. Row and column map to -2π..2π, and the sine of
	 * the distance from the center is scaled from -1..1 onto the range, so range 0..1 gives (sin r
	 * + 1)/2.
	 */
	private Table createColorGrid(ValueRange range) {
		final int ROWS = 20;
		final int COLS = 20;
		Table table = new Table(ROWS, COLS);
		for (int row = 0; row < ROWS; row++) {
			for (int col = 0; col < COLS; col++) {
				double x = 4.0*Math.PI * ((double)row/(ROWS - 1) - 0.5);
				double y = 4.0*Math.PI * ((double)col/(COLS - 1) - 0.5);
				double r = Math.hypot(x, y);
				double value = range.getMin() + (range.getMax() - range.getMin())*(Math.sin(r) + 1)/2.0;
				table.setValue(row, col, value);
			}
		}
		return table;
	}

	/**
	 * Nothing changes until edit.execute at the end, because every step only queues actions. Sizes
	 * and counts read along the way are therefore those of the figure before any change.
	 */
	public void applyTemplate(Figure figure, TemplateOptions options) {
		CompoundEdit edit = new CompoundEdit("Apply Figure Template");
		if (options.page) {
			edit.add(new CopyPropertiesAction(figure.getPageSettings(), page));
			// resize and move all plot elements so that the size of page matches exactly
			double sizeFactor = Math.min(page.getWidth() / figure.getPageSettings().getWidth(),
					page.getHeight() / figure.getPageSettings().getHeight());
			// The factor uses the figure's page size before the queued copy runs, taking the
			// smaller ratio: a 210 by 297 template against a 420 by 594 figure gives 0.5. Every
			// item is then scaled by that factor.
			for (Iterator it = figure.getItems().iterator(); it.hasNext();) {
				PlotElement2 obj = (PlotElement2) it.next();
				PlotElement2.addScaledGeometry(edit, obj, "", sizeFactor, true, true);
			}
		}
		// collect existing axes and add missing ones
		ArrayList axesNow = new ArrayList(axesTemplates.size());
		// Axes are listed in item order through axes_number, the same order the capturing
		// constructor used.
		for (Iterator it = figure.getItems().iterator(); it.hasNext();) {
			PlotElement2 item = (PlotElement2) it.next();
			if ("axes".equals(item.getTypeName())) axesNow.add(figure.getAxes(item.getInt("axes_number")));
		}
		if (options.axes) {
			// Adds template count minus figure count new axes, so 3 and 1 give 2. The bound stays
			// fixed because the additions are only queued.
			for (int i = 0; i < axesTemplates.size() - figure.getAxesCount(); i++) {
				Axes obj = new Axes(figure.getPageSettings());
				axesNow.add(obj);
				edit.add(new AddDeleteAxes(figure, obj));
			}
		}
		// - "axes" option: position and size of axes, unless "positions" option is set
		if (options.axes) {
			for (int i = 0; i < axesTemplates.size(); i++) {
				GraphSettings s1 = ((Axes)axesNow.get(i)).getSettings();
				GraphSettings s2 = ((AxesTemplate)axesTemplates.get(i)).settings;
				// With positions set, geometry is skipped here and copied with the other settings
				// below, since the ignore set then leaves those keys in.
				if (options.positions) continue;
				edit.add(new AttributeSetter(s1, "relative", s2.getRaw("relative")));
				edit.add(new AttributeSetter(s1, "posx", s2.getRaw("posx")));
				edit.add(new AttributeSetter(s1, "posy", s2.getRaw("posy")));
				edit.add(new AttributeSetter(s1, "width", s2.getRaw("width")));
				edit.add(new AttributeSetter(s1, "height", s2.getRaw("height")));
			}
		}

		// - "positions", "scale" and "titles" options
		if (options.positions || options.scale || options.titles) {
			// Keys left out of the bulk copy: scale keys unless scale is chosen, title keys unless
			// titles is chosen, and geometry keys unless axes is chosen.
			HashSet ignore = new HashSet();
			if (!options.scale) {
				ignore.add("x_type");
				ignore.add("x_min");
				ignore.add("x_max");
				ignore.add("x_break");
				ignore.add("x_break_from");
				ignore.add("x_break_to");
				ignore.add("x_break_pos");
				ignore.add("x_break_pos_val");
				ignore.add("y_type");
				ignore.add("y_min");
				ignore.add("y_max");
				ignore.add("y_break");
				ignore.add("y_break_from");
				ignore.add("y_break_to");
				ignore.add("y_break_pos");
				ignore.add("y_break_pos_val");
				ignore.add("h_repers_count");
				ignore.add("v_repers_count");
			}
			if (!options.titles) {
				ignore.add("title_text");
				ignore.add("title_format");
				ignore.add("b_title_text");
				ignore.add("b_title_format");
				ignore.add("t_title_text");
				ignore.add("t_title_format");
				ignore.add("l_title_text");
				ignore.add("l_title_format");
				ignore.add("r_title_text");
				ignore.add("r_title_format");
			}
			if (!options.axes) {
				ignore.add("relative");
				ignore.add("posx");
				ignore.add("posy");
				ignore.add("width");
				ignore.add("height");
			}
			// Pairs axes by index up to the shorter list; extra axes on either side are left
			// alone.
			for (int i = 0; i < axesNow.size() && i < axesTemplates.size(); i++) {
				GraphSettings s1 = ((Axes)axesNow.get(i)).getSettings();
				GraphSettings s2 = ((AxesTemplate)axesTemplates.get(i)).settings;
				edit.add(new CopyPropertiesAction(s1, s2, ignore));
			}
		}
		
		// - "curve_styles" and "curve_scales" options
		if (options.curveStyles) {
			HashSet ignore = new HashSet();
			// Label keys are kept out of curve styles, so labels change only through the labels
			// option.
			ignore.add("template_legend");
			ignore.add("template_legend_format");
			for (int i = 0; i < axesNow.size() && i < axesTemplates.size(); i++)
				for (int j = 0; j < ((Axes)axesNow.get(i)).getCurves().size() && j < ((AxesTemplate)axesTemplates.get(i)).getCurveCount(); j++) {
					GraphItem curve = (GraphItem) ((Axes)axesNow.get(i)).getCurves().get(j);
					CurveTemplate template = ((AxesTemplate)axesTemplates.get(i)).getCurve(j);
					edit.add(new CopyPropertiesAction(curve.getLineStyle(), template.getSettings(), ignore));
					// Color maps with a stored palette get a copy of it, so the template's own
					// palette is never handed to a curve.
					if (curve instanceof ColorMapCurve && template.getColorScale() != null) {
						edit.add(new ColorMapPaletteAction((ColorMapCurve)curve, template.getColorScale().copy()));
					}
				}
		}
		
		// - "curve_labels" option
		if (options.labels) {
			for (int i = 0; i < axesNow.size() && i < axesTemplates.size(); i++)
				for (int j = 0; j < ((Axes)axesNow.get(i)).getCurves().size() && j < ((AxesTemplate)axesTemplates.get(i)).getCurveCount(); j++) {
					// Missing label keys give empty labels.
					String label = ((AxesTemplate)axesTemplates.get(i)).getCurve(j).getSettings().getStringOrDefault("template_legend", "");
					String labelFormat = ((AxesTemplate)axesTemplates.get(i)).getCurve(j).getSettings().getStringOrDefault("template_legend_format", "");
					edit.add(new SetLabelCommand((GraphItem) ((Axes)axesNow.get(i)).getCurves().get(j), label, labelFormat));
				}
		}
		// An empty edit is not executed.
		if (edit.getSize() > 0) edit.execute();
	}

	/**
	 * Returns the live list, so changes made through it alter this template.
	 */
	public ArrayList getAxesTemplates() {
		return axesTemplates;
	}
	
	public void addAxes(AxesTemplate axesTemplate) {
		axesTemplates.add(axesTemplate);
	}
	
	public PageSettings getPage() {
		return page;
	}
	
	public File getFile() {
		return file;
	}
}
