/*
 * Parses font descriptions such as "Arial Bold 14" into AWT fonts and writes fonts back in that
 * form. parseFontSpec reads from the right end: the last token is tried as the size, the token
 * before it as the style, and the rest becomes the family name. The separator is whichever of '-'
 * or ' ' occurs last. describeFont writes family, style and rounded size separated by spaces, in
 * the token order parseFontSpec expects.
 */
package dorvira;

import java.awt.Font;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FontFamilies {
	private static final Map fontAliases = new HashMap();
	static {
		registerAliases(new String[] {
			"Times", "Times New Roman", "Nimbus Roman No9 L", "FreeSerif", "Liberation Serif", "Serif"
		});
		registerAliases(new String[] {
			"Helvetica", "Arial", "Nimbus Sans L", "FreeSans", "Liberation Sans", "SansSerif"
		});
		registerAliases(new String[] {
			"Courier", "Courier New", "Nimbus Mono L", "FreeMono", "Liberation Mono", "Monospaced"
		});
	}
	
	/**
	 * Each name maps to its whole group array, so any member finds all its alternatives.
	 */
	private static void registerAliases(String[] aliases) {
		for (int i = 0; i < aliases.length; i++) {
			fontAliases.put(aliases[i], aliases);
		}
	}

	/**
	 * Missing parts fall back to plain style and size 12, and null gives Times plain 12.
	 */
	public static Font createFont(String str) {
		FontSpec spec = parseFontSpec(str);
		return new Font(normalizeFamily(spec.getName()), spec.getStyle(), spec.getSize());
	}
	
	public static String normalizeFamily(String family) {
		return family;
	}

	private static FontSpec parseFontSpec(String fontSpec) {
		float size = 12;
		int style = Font.PLAIN;
		if (fontSpec == null) return new FontSpec("Times", style, size);
		// first parse from right: try to retrieve the font size
		int delim = (fontSpec.lastIndexOf('-') > fontSpec.lastIndexOf(' ') ? '-' : ' ');
		int to = fontSpec.lastIndexOf(delim); // to = -1 means no delim
		int from = fontSpec.lastIndexOf(delim, to - 1);
		int length = fontSpec.length();
		// Trace of "Arial Bold 14": to=10 and from=5, giving size 14. A non-number such as
		// "Italic" in "Times-Italic" throws, so that last token becomes the style field instead
		// (from=5, to=12).
		if (to > 0 && to + 1 < length) {
			try {
				size = Float.valueOf(fontSpec.substring(to + 1));
				// A zero or negative size falls back to 12.
				if (size <= 0) size = 12;
			} catch (NumberFormatException ex) {
				from = to;
				to = length;
				// check for a possible delimiter before it
				if (fontSpec.charAt(to - 1) == delim) to--;
			}
		}
		// now try to retrieve font style
		String name;
		if (from >= 0 && from + 1 < length) {
			// Style names match after lower-casing with the English locale; "bolditalic" is the
			// combined form that describeFont writes.
			String styleStr = fontSpec.substring(from + 1, to).toLowerCase(Locale.ENGLISH);
			if (styleStr.equals("bolditalic")) {
				style = Font.BOLD | Font.ITALIC;
			} else if (styleStr.equals("italic")) {
				style = Font.ITALIC;
			} else if (styleStr.equals("bold")) {
				style = Font.BOLD;
			} else if (styleStr.equals("plain")) {
				style = Font.PLAIN;
			} else {
				// not a style, so it belongs to the name
				from = to;
				if (fontSpec.charAt(from - 1) == delim) from--;
			}
			name = fontSpec.substring(0, from);
		} else {
			// no font style was given
			int end = length;
			// In "Courier" there is no separator, so the whole string is the name.
			if (from > 0) end = from;
			else if (to > 0) end = to;
			if (end > 0 && fontSpec.charAt(end - 1) == delim) end--;
			name = fontSpec.substring(0, end);
		}
		return new FontSpec(name, style, size);
	}
	
	public static String describeFont(Font font) {
		String style = "";
		if (font.isBold()) style += "BOLD";
		if (font.isItalic()) style += "ITALIC";
		if (style.length() == 0) style = "PLAIN";
		// Bold plus italic gives "BOLDITALIC", and a 13.6 point font is written as 14.
		return font.getFamily() + " " + style + " " + Math.round(font.getSize2D());
	}
	
}
