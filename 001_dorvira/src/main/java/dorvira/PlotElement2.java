/*
 * Key-value style map for a plot decoration whose kind is stored under "type", such as axes, line,
 * rect, ellipse, text or image. initDefaults fills the geometry, color and line keys for every
 * kind, plus keys specific to some kinds. The static factories build Decoration instances through
 * it. The scaling helpers queue AttributeSetter changes on a CompoundCommand instead of writing
 * values directly, and copy2 duplicates the entries into a new Decoration.
 */
package dorvira;

import java.awt.Color;
import java.awt.Font;
import java.util.Set;

public class PlotElement2 extends StyleMap {

	public PlotElement2(String type) {
		putString("type", type);
		initDefaults();
	}
	
	/**
	 * Leaves the map empty, with no type and no defaults.
	 */
	public PlotElement2() {
	}
	
	@Override
	public String getTypeName() {
		return getRaw("type");
	}
	
	public double getX() {
		return getDouble("x");
	}

	public double getY() {
		return getDouble("y");
	}

	/**
	 * 0 when the key is absent, so a partial element reports no size.
	 */
	public double getW() {
		if (containsKey("w")) {
			return getDouble("w");
		}
		return 0;
	}

	public double getH() {
		if (containsKey("h")) {
			return getDouble("h");
		}
		return 0;
	}
	
	public double getWidth() {
		return getW();
	}

	public double getHeight() {
		return getH();
	}

	public String getString(String key) {
		return getRaw(key);
	}

	public double getA() {
		return getDouble("a");
	}
	
	public void setX(double x) {
		putRaw("x", Double.toString(x));
	}

	public void setY(double y) {
		putRaw("y", Double.toString(y));
	}

	public Font getFont() {
		return getFont("font");
	}
	
	/**
	 * Kept as a field, not a key, so copy2 does not carry it over.
	 */
	private boolean manualPos = false;

	public boolean isManualPos() {
		return manualPos;
	}

	public void setManualPos(boolean manualPos) {
		this.manualPos = manualPos;
	}
	
	/**
	 * Geometry, color, style and width defaults apply to every type. The outline ("line") defaults
	 * to on except for text, and fill defaults to on for rects and ellipses but off for text.
	 * Returns this for chaining.
	 */
	public PlotElement2 initDefaults() {
		String type = getTypeName();
		
		if ("axes".equals(type)) {
			tryPutInt("axes_number", 0);
		}
		
		tryPutDouble("x", 0);
		tryPutDouble("y", 0);
		tryPutDouble("w", 0);
		tryPutDouble("h", 0);
		tryPutDouble("a", 0);
		tryPutInt("color", Color.black.getRGB());
		
		putBooleanIfAbsent("line", !"text".equals(type));
		tryPutInt("style", 0);
		tryPutDouble("width", 1);
		
		if ("line".equals(type)) {
			tryPutInt("begin_arrow", 0);
			tryPutInt("end_arrow", 0);
			tryPutInt("begin_arrow1", 0);
			tryPutInt("end_arrow1", 0);
			tryPutDouble("begin_arrow_size", 5);
			tryPutDouble("begin_arrow_length", 1);
		}
		
		if ("rect".equals(type) || "ellipse".equals(type) || "text".equals(type)) {
			putBooleanIfAbsent("fill", !"text".equals(type));
			tryPutInt("f_color", ("text".equals(type) ? Color.white : new Color(0x8080FF)).getRGB());
		}
		
		if ("text".equals(type)) {
			tryPutInt("t_color", getInt("color"));
			if (!containsKey("font")) {
				// The font is the "default_font" preference plus size 14, so "Serif" becomes
				// "Serif 14".
				String globalFont = Application.getPreferences().getProperty("default_font");
				putString("font", globalFont + " 14");
			}
			if (!containsKey("text")) {
				putString("text", "");
			}
			if (!containsKey("format")) {
				putString("format", "");
			}
			tryPutInt("text_hor_align", -1); //-1 left, 0 center, 1 right
			tryPutDouble("interline", 1.0);
			tryPutDouble("tracking", 0.0); //letter tracking
			tryPutDouble("margin", 0.3);
		}
		
		if ("image".equals(type)) {
			tryPutInt("image_id", -1);
			tryPutDouble("opacity", 1.0);
			tryPutDouble("crop_left", 0);
			tryPutDouble("crop_right", 0);
			tryPutDouble("crop_top", 0);
			tryPutDouble("crop_bottom", 0);
			putBooleanIfAbsent("flip_hor", false);
			putBooleanIfAbsent("flip_vert", false);
		}
		
		return this;
	}
	
	public static Decoration createLine() {
		Decoration pe = new Decoration("line");
		return pe;
	}

	public static Decoration createArrowLine() {
		Decoration pe = new Decoration("line");
		pe.putInt("end_arrow", 1);
		return pe;
	}
	
	public static Decoration createRect() {
		Decoration pe = new Decoration("rect");
		pe.putBoolean("line", true);
		pe.putBoolean("fill", true);
		return pe;

	}

	public static Decoration createEllipse() {
		Decoration pe = new Decoration("ellipse");
		pe.putBoolean("line", true);
		pe.putBoolean("fill", true);
		return pe;

	}
	
	public static Decoration createText() {
		return createText(-1);
	}
	
	/**
	 * Turns pe into a text element. For a PrefixedPlotElement, prefixing is switched off while the
	 * type and defaults are written, so those writes reach the base map through putRaw instead of
	 * putString; the previous setting is restored afterward. The given alignment then overrides
	 * the default of -1.
	 */
	public static PlotElement2 makeText(PlotElement2 pe, int horAlign) {
		boolean save = true;
		if (pe instanceof PrefixedPlotElement) {
			save = ((PrefixedPlotElement)pe).isPrefixed();
			((PrefixedPlotElement)pe).setPrefixed(false);
		}

		pe.putString("type", "text");
		pe.initDefaults();
		pe.putInt("text_hor_align", horAlign);

		if (pe instanceof PrefixedPlotElement) {
			((PrefixedPlotElement)pe).setPrefixed(save);
		}

		return pe;
	}
	
	public static Decoration createText(int horAlign) {
		Decoration pe = new Decoration("text");
		return (Decoration) makeText(pe, horAlign);
	}
	
	/**
	 * The cached image for imageId must exist; its data is applied last, after the defaults, the
	 * image id and the outline flag.
	 */
	public static Decoration createImage(ImageCache cache, int imageId) {
		Decoration pe = new Decoration("image");
		pe.initDefaults();
		pe.putInt("image_id", imageId);
		pe.putBoolean("line", false);
		cache.getImage(imageId).applyTo(pe);
		return pe;
	}
	
	/**
	 * axes_number is written after initDefaults, so the given number replaces the default 0.
	 */
	public static Decoration createAxes(int axesNumber) {
		Decoration pe = new Decoration("axes");
		pe.initDefaults();
		pe.putInt("axes_number", axesNumber);
		return pe;
	}
	
	public static void addRoundedScaled(CompoundCommand command, StyleMap elem, String prefix, String suffix, double factor) {
		addRoundedScaledPrecise(command, elem, prefix, suffix, factor, 100.0);
	}
	
	/**
	 * Scales the value and rounds it to 1/precision. With the precision of 100 used here, 1.234
	 * scaled by 3 is 3.702, which becomes 370.2, rounds to 370 and gives 3.7. An absent key queues
	 * nothing.
	 */
	private static void addRoundedScaledPrecise(CompoundCommand command, StyleMap elem, String prefix, String suffix, double factor, double precision) {
		String key = prefix + suffix;
		if (elem.containsKey(key)) {
			double value = elem.getDouble(key);
			value = Math.round(value * factor * precision) / precision;
			String s = Double.toString(value);
			command.add(new AttributeSetter(elem, key, s));
		}
	}
	
	/**
	 * Like the rounded form, but keeps the full product.
	 */
	public static void addScaled(CompoundCommand command, StyleMap elem, String prefix, String suffix, double factor) {
		String key = prefix + suffix;
		if (elem.containsKey(key)) {
			double value = elem.getDouble(key);
			value = value * factor;
			String s = Double.toString(value);
			command.add(new AttributeSetter(elem, key, s));
		}
	}
	
	/**
	 * x and w follow the factor only when the X scale changes, y and h only when the Y scale
	 * changes. Line width and text scale by the factor when both axes change and by its square
	 * root otherwise, so a factor of 4 on one axis scales them by 2. Text is rescaled only if both
	 * its text and format keys exist, and then its font and format are rewritten.
	 */
	public static void addScaledGeometry(CompoundCommand command, StyleMap elem, String prefix, double factor, boolean changeScaleX, boolean changeScaleY) {
		if (changeScaleX) {
			addRoundedScaled(command, elem, prefix, "x", factor);
			addRoundedScaled(command, elem, prefix, "w", factor);
		}
		if (changeScaleY) {
			addRoundedScaled(command, elem, prefix, "y", factor);
			addRoundedScaled(command, elem, prefix, "h", factor);
		}
		double aFactor = factor;
		if (!changeScaleX || !changeScaleY) {
			aFactor = Math.sqrt(factor);
		}
		addRoundedScaled(command, elem, prefix, "width", aFactor);
		
		if (elem.containsKey(prefix + "text") && elem.containsKey(prefix + "format")) {
			StyledText sText = TextLabel.readTextWithPrefix(elem, prefix);
			sText.scale(aFactor);
			command.add(new AttributeSetter(elem, prefix + "font", FontUtils.describeFont(sText.getFont())));
			command.add(new AttributeSetter(elem, prefix + "format", sText.encodeStyles()));
		}
	}

	/**
	 * Every key except "manual_pos" is copied raw. For an image whose project is known, the
	 * project's image data for image_id is also applied to the copy.
	 */
	public PlotElement2 copy2() {
		Decoration pe = new Decoration();
		for (String key : (Set<String>) keySet()) { //copy without manual_pos
			if (!"manual_pos".equals(key)) {
				pe.putRaw(key, getRaw(key));
			}
		}
		if ("image".equals(getTypeName())) {
			Project project = getProject();
			if (project != null) {
				ImageData2 imageData = project.getSettings().getImage(getInt("image_id"));
				imageData.applyTo(pe);
			}
		}
		return pe;
	}

	/**
	 * Returns the Decoration built by copy2.
	 */
	@Override
	public StyleMap copy() {
		return copy2();
	}

	@Override
	public Object clone() {
		return copy2();
	}
}
