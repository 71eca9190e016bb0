package dorvira;

import java.awt.Color;
import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.freehep.graphics2d.font.system.FontsSystem;

/**
 * Text of a label in which every character carries its own style, over a default style that
 * gives the label's font and colour. The per-character styles are stored in the "format" property
 * as runs that differ from the default: "start-end-flags" with inclusive indices, separated by
 * spaces. Flags are letters, lower case for on and upper case for off (b bold, i italic, u
 * underline, o oblique, p superscript, s subscript), and "z:size", "c:rgb", "f:family" entries,
 * separated by commas. For example "6-7-p" raises characters 6 and 7. Tokens of another form are
 * ignored.
 */
public class StyledText {
    private final CharStyle defaultStyle;
    private final ArrayList<CharAttributes> chars = new ArrayList<CharAttributes>();

    public StyledText(String text, CharStyle defaultStyle) {
        this.defaultStyle = defaultStyle;
        insertStyled(0, text, defaultStyle);
    }

    private StyledText(CharStyle defaultStyle) {
        this.defaultStyle = defaultStyle;
    }

    public int size() {
        return chars.size();
    }

    public int length() {
        return chars.size();
    }

    public CharAttributes getChar(int index) {
        return chars.get(index);
    }

    public TextStyle charStyleAt(int index) {
        return chars.get(index);
    }

    public char getCharCode(int index) {
        return chars.get(index).getChar();
    }

    public CharStyle getDefaultStyle() {
        return defaultStyle;
    }

    public Font getFont() {
        return FontsSystem.a(defaultStyle.fontName, (defaultStyle.bold ? Font.BOLD : 0)
                | (defaultStyle.italic ? Font.ITALIC : 0), defaultStyle.fontSize);
    }

    public Color getColor() {
        return defaultStyle.color;
    }

    /**
     * Index of the first c at or after from, or -1.
     */
    public int indexOfChar(int from, char c) {
        for (int i = Math.max(from, 0); i < chars.size(); i++) {
            if (chars.get(i).getChar() == c) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Copies of the characters from start to end (exclusive), so later style changes here do not
     * show in the result.
     */
    public StyledText substring(int start, int end) {
        StyledText sub = new StyledText(defaultStyle.copy());
        for (CharAttributes c : chars.subList(start, end)) {
            sub.chars.add(c.copy());
        }
        return sub;
    }

    /**
     * A deep copy: the default style and every character are copied.
     */
    public StyledText copy() {
        StyledText copy = new StyledText(defaultStyle.copy());
        for (CharAttributes c : chars) {
            copy.chars.add(c.copy());
        }
        return copy;
    }

    public void insertChar(int pos, char c, TextStyle style) {
        chars.add(pos, new CharAttributes(c, style));
    }

    public void insertStyled(int pos, String text, TextStyle style) {
        for (int i = 0; i < text.length(); i++) {
            insertChar(pos + i, text.charAt(i), style);
        }
    }

    public void insertAll(int pos, StyledText text) {
        chars.addAll(pos, text.chars);
    }

    public void removeRange(int start, int count) {
        chars.subList(start, start + count).clear();
    }

    /**
     * Multiplies the default and every character's font size by factor.
     */
    public void scale(double factor) {
        defaultStyle.fontSize *= factor;
        for (CharAttributes c : chars) {
            c.fontSize *= factor;
        }
    }

    /**
     * Replaces each occurrence of sequence by the single character replacement, which takes the
     * style of the sequence's first character. Occurrences whose font has no glyph for it stay.
     */
    public void replaceSequence(FontRenderContext frc, String sequence, char replacement) {
        int n = sequence.length();
        for (int i = 0; i + n <= chars.size(); i++) {
            boolean match = true;
            for (int k = 0; k < n && match; k++) {
                match = chars.get(i + k).getChar() == sequence.charAt(k);
            }
            if (match && canDisplayChar(frc, fontOf(chars.get(i)), replacement)) {
                CharAttributes first = chars.get(i).copy();
                first.setChar(replacement);
                removeRange(i, n);
                chars.add(i, first);
            }
        }
    }

    private Font fontOf(TextStyle style) {
        String name = style.fontName != null ? style.fontName : defaultStyle.fontName;
        return FontsSystem.a(name, (style.bold ? Font.BOLD : 0) | (style.italic ? Font.ITALIC : 0),
                style.fontSize);
    }

    public static boolean canDisplayChar(FontRenderContext frc, Font font, char c) {
        return font.createGlyphVector(frc, new char[] {c}).getGlyphCode(0) != font.getMissingGlyphCode();
    }

    public static boolean canDisplayString(FontRenderContext frc, Font font, String s) {
        for (int i = 0; i < s.length(); i++) {
            if (!canDisplayChar(frc, font, s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Writes the runs of characters whose style differs from the default; see the class comment.
     */
    public String encodeStyles() {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < chars.size()) {
            CharAttributes c = chars.get(i);
            int end = i;
            while (end + 1 < chars.size() && sameStyle(chars.get(end + 1), c)) {
                end++;
            }
            String flags = encodeFlags(c);
            if (flags.length() > 0) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(i).append('-').append(end).append('-').append(flags);
            }
            i = end + 1;
        }
        return sb.toString();
    }

    private String encodeFlags(TextStyle c) {
        TextStyle d = defaultStyle;
        StringBuilder sb = new StringBuilder();
        flag(sb, 'b', c.bold, d.bold);
        flag(sb, 'i', c.italic, d.italic);
        flag(sb, 'u', c.underline, d.underline);
        flag(sb, 'o', c.strikethrough, d.strikethrough);
        flag(sb, 'p', c.superscript, d.superscript);
        flag(sb, 's', c.subscript, d.subscript);
        if (c.fontSize != d.fontSize) {
            sb.append(sb.length() > 0 ? "," : "").append("z:").append(c.fontSize);
        }
        if (c.color != null && !c.color.equals(d.color)) {
            sb.append(sb.length() > 0 ? "," : "").append("c:").append(c.color.getRGB());
        }
        if (c.fontName != null && !c.fontName.equals(d.fontName)) {
            try {
                sb.append(sb.length() > 0 ? "," : "").append("f:").append(URLEncoder.encode(c.fontName, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return sb.toString();
    }

    private static void flag(StringBuilder sb, char letter, boolean value, boolean def) {
        if (value != def) {
            sb.append(value ? letter : Character.toUpperCase(letter));
        }
    }

    /**
     * Applies a "format" value written by encodeStyles to the characters; null or "" leaves every
     * character in the default style.
     */
    public void applyStyleSpec(String spec) {
        if (spec == null) {
            return;
        }
        for (String token : spec.trim().split("\\s+")) {
            String[] parts = token.split("-", 3);
            if (parts.length < 3) {
                continue;
            }
            int start;
            int end;
            try {
                start = Integer.parseInt(parts[0]);
                end = Integer.parseInt(parts[1]);
            } catch (NumberFormatException e) {
                continue;
            }
            for (int i = Math.max(start, 0); i <= end && i < chars.size(); i++) {
                applyFlags(chars.get(i), parts[2]);
            }
        }
    }

    private static void applyFlags(TextStyle style, String flags) {
        for (String entry : flags.split(",")) {
            int colon = entry.indexOf(':');
            try {
                if (colon > 0) {
                    String value = entry.substring(colon + 1);
                    switch (entry.charAt(0)) {
                    case 'z':
                        style.fontSize = Float.parseFloat(value);
                        break;
                    case 'c':
                        style.color = new Color(Integer.parseInt(value), true);
                        break;
                    case 'f':
                        style.fontName = URLDecoder.decode(value, "UTF-8");
                        break;
                    }
                    continue;
                }
            } catch (NumberFormatException | UnsupportedEncodingException e) {
                continue;
            }
            for (int k = 0; k < entry.length(); k++) {
                char f = entry.charAt(k);
                boolean on = Character.isLowerCase(f);
                switch (Character.toLowerCase(f)) {
                case 'b':
                    style.bold = on;
                    break;
                case 'i':
                    style.italic = on;
                    break;
                case 'u':
                    style.underline = on;
                    break;
                case 'o':
                    style.strikethrough = on;
                    break;
                case 'p':
                    style.superscript = on;
                    break;
                case 's':
                    style.subscript = on;
                    break;
                }
            }
        }
    }

    private static boolean sameStyle(TextStyle a, TextStyle b) {
        return a.bold == b.bold && a.italic == b.italic && a.underline == b.underline
                && a.strikethrough == b.strikethrough && a.superscript == b.superscript
                && a.subscript == b.subscript && a.fontSize == b.fontSize
                && (a.color == null ? b.color == null : a.color.equals(b.color))
                && (a.fontName == null ? b.fontName == null : a.fontName.equals(b.fontName));
    }

    /**
     * Equal when the characters and their styles are equal; the default style is not compared.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof StyledText && chars.equals(((StyledText) obj).chars);
    }

    @Override
    public int hashCode() {
        return chars.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(chars.size());
        for (CharAttributes c : chars) {
            sb.append(c.getChar());
        }
        return sb.toString();
    }
}
