package dorvira;

import java.awt.Font;

/**
 * Fonts as they are stored in settings and project files: the family, a style word when not plain
 * (Bold, Italic, BoldItalic) and the point size, separated by spaces, e.g. "Times New Roman Bold
 * 12".
 */
public final class FontUtils {

	private static final String[] STYLES = { "Plain", "Bold", "Italic", "BoldItalic" };

	private FontUtils() {
	}

	public static String describeFont(Font font) {
		float size = font.getSize2D();
		String sizeText = size == Math.rint(size) ? Integer.toString((int) size) : Float.toString(size);
		String style = font.getStyle() == Font.PLAIN ? "" : STYLES[font.getStyle() & 3] + " ";
		return font.getFamily() + " " + style + sizeText;
	}

	/**
	 * Reads what describeFont writes. A missing size gives 12 points, a missing family "Dialog".
	 */
	public static Font createFont(String text) {
		String rest = text == null ? "" : text.trim();
		float size = 12;
		int space = rest.lastIndexOf(' ');
		try {
			size = Float.parseFloat(rest.substring(space + 1));
			rest = space < 0 ? "" : rest.substring(0, space).trim();
		} catch (NumberFormatException e) {
			// no size given
		}
		int style = Font.PLAIN;
		space = rest.lastIndexOf(' ');
		String word = rest.substring(space + 1);
		for (int i = 1; i < STYLES.length; i++) {
			if (STYLES[i].equalsIgnoreCase(word)) {
				style = i;
				rest = space < 0 ? "" : rest.substring(0, space).trim();
			}
		}
		return new Font(rest.isEmpty() ? "Dialog" : rest, style, 1).deriveFont(size);
	}
}
