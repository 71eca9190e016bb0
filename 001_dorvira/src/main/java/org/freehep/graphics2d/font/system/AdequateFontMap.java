package org.freehep.graphics2d.font.system;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A FontMap that groups the fonts of the local GraphicsEnvironment by family
 * name and style. The style of a font is judged from the suffix of its
 * PostScript name.
 * <ol>
 * <li> The font names for a particular font family?
 * <li> Given a font, what is the style of that font?
 * <li> Given a style (italic and/or bold?), what is the font of that style?
 * <li> Given a set of attributes as could be applied to a Font object, what is
 * a Font object with those requested attributes?
 * </ol>
 */
class AdequateFontMap implements FontMap {
    /**
     * Token order matters: the first token found in the lower-cased suffix wins and its index adds
     * to fontScore, so earlier tokens are preferred. "ExtraBold" is never reached, since it
     * contains "bold".
     */
    private static final String itTokens[] = {"Italic", "Ital", "It", "Inclined", "Ic", "Oblique", "Obl"};
    private static final String boldTokens[] = {"Bold", "Bd", "Medium", "Medi", "Md", "Demi", "Dm", "ExtraBold"};
    private static final String regularTokens[] = {"Regular", "Roman", "Plain"};
    
    /**
     * Built lazily by the synchronized getters. loadFonts itself is public and not synchronized.
     */
    private Map fontsByFamily = null;
    private String familyNames[] = null;

    /**
     * Get a map of all of the fonts.
     * The keys are the family names, the values map the four basic styles
     * to the fonts of that family.
     * @return the fonts by family name and style.
     */
    private synchronized Map getFontsByFamily() {
        if (fontsByFamily == null) {
            loadFonts();
        }
        return fontsByFamily;
    }

    private static void sortFonts(Font[] fonts) {
        // Sorting makes the choice between same-style fonts depend only on PostScript names,
        // because a later font replaces an earlier one only on a strictly lower score.
        Arrays.sort(fonts, new PostScriptNameComparator());
    }
    
    public final void loadFonts() {
        GraphicsEnvironment gEnv = GraphicsEnvironment.getLocalGraphicsEnvironment();
        Font[] fonts = gEnv.getAllFonts();
        sortFonts(fonts);
        // Only a capacity guess; the map grows as needed.
        fontsByFamily = new HashMap(fonts.length / 3);
        for (int i = 0; i < fonts.length; i++) {
            // Wrap each font so its style is judged from the PostScript name suffix, not from the
            // style the system reports.
            Font font = new AdequateFont(fonts[i], fonts[i].getPSName());
            String family = font.getFamily();
            // This family is dropped entirely, so it never appears in getFamilyNames or getFont.
            if ("Calibri Light".equals(family)) {
                continue;
            }
            Map column = (Map)fontsByFamily.get(family);
            if (column == null) {
                // create a hashmap for columns
                column = new HashMap();
                fontsByFamily.put(family, column);
            }
            // Column keys are boxed style flags 0 to 3, and getFont must look them up with the
            // same int values.
            int colPos =  getStyle(font);
            Font otherFont = (Font)column.get(colPos);
            if (otherFont == null) {
                column.put(colPos, font);
            } else {
                // Get the best font in the pair.
                final int score1 = fontScore(font);
                final int score2 = fontScore(otherFont);
                // Ties keep the font already stored, which comes first by PostScript name.
                if (score1 < score2) {
                    column.put(colPos, font);
                }
            }
        }
        // Create an array of the font family names.
        familyNames = new String[fontsByFamily.size()];
        int k = 0;
        for (Iterator i = fontsByFamily.keySet().iterator(); i.hasNext();) {
            familyNames[k++] = (String)i.next();
        }
        Arrays.sort(familyNames);
    }

    public static int fontScore(Font font) {
        int score = 0;
        // Sum the token indices of the styles found in the suffix;
        // a lower score is preferred.
        int i = italicIndex(font);
        if (i >= 0) {
            score += i;
        }
        i = boldIndex(font);
        if (i >= 0) {
            score += i;
        }
        i = regularIndex(font);
        if (i >= 0) {
            score += i;
        }
        // Any suffix text that no token explains adds 1. For example, "BdIt" scores bold 1 plus
        // italic 2 with nothing left over, so 3. "BoldItalic" scores 0, and "Light" scores 4 from
        // regularIndex plus 1 for the leftover text, so 5.
        String suffix = getStyleSuffix(font).toLowerCase();
        String remains = suffix;
        remains = stripTokens(remains, boldTokens);
        remains = stripTokens(remains, itTokens);
        remains = stripTokens(remains, regularTokens);
        if (remains.length() > 0) {
            score += 1;
        }
        return score;
    }
    /**
     * Get the Font object given a family name and a style flag,
     * derived to the given size.
     */
    @Override
    public Font getFont(String familyName, int style, float size) {
        // Only the italic and bold bits are kept, so the lookup key is always 0 to 3.
        style = (style & (Font.ITALIC | Font.BOLD));
        Map column = (Map)getFontsByFamily().get(familyName);
        if (column != null) {
            Font font = (Font)column.get(style);
            if (font != null) {
                return font.deriveFont(size);
            }
            // Fallback to the plain face. Its wrapper keeps the plain PostScript name, so the
            // result's getStyle still reports the plain style.
            font = (Font)column.get(Font.PLAIN);
            if (font != null) {
                return font.deriveFont(style, size);
            }
        }
        // The Font constructor takes an int size, so 10.5 becomes 10 here and deriveFont restores
        // 10.5.
        Font font = new Font(familyName, style, (int)size);
        return font.deriveFont(size);
    }

    public Font getFontWithStyle(String familyName,
            boolean isItalic,
            boolean isBold,
            float size) {
        int style = (isItalic ? Font.ITALIC : 0) | (isBold ? Font.BOLD : 0);
        return getFont(familyName, style, size);
    }

    @Override
    public synchronized String[] getFamilyNames() {
        if (familyNames == null) {
            loadFonts();
        }
        // The same array is returned to every caller.
        return familyNames;
    }

    public static String getStyleSuffix(Font font) {
        String psFaceName = font.getPSName();
        // For example, ArialUnicodeMS-Italic
        int i = psFaceName.indexOf('-');
        if (i < 0) {
            i = psFaceName.indexOf('.');
        }
        if (i < 0) {
            // No separator, so no style suffix.
            return "";
        }
        final String suffix = psFaceName.substring(i + 1);
        return suffix;
    }

    /** Strip the suffix name tokens that we understand for a given suffix.
     * @param remains the lower case suffix
     * @param tokens the tokens to remove
     * @return the suffix without the tokens
     */
    private static String stripTokens(String remains, String[] tokens) {
        for (int i = 0; i < tokens.length; i++) {
            // Removes every occurrence of each token, not just the first.
            remains = remains.replace(tokens[i].toLowerCase(), "");
        }
        return remains;
    }
    /**
     * @param font
     * @return the index of the first bold token in the suffix, or -1
     */
    private static int boldIndex(Font font) {
        String suffix = getStyleSuffix(font).toLowerCase();
        for (int i = 0; i < boldTokens.length; i++) {
            if (suffix.contains(boldTokens[i].toLowerCase())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * @param font
     * @return the index of the first italic token in the suffix, or -1
     */
    private static int italicIndex(Font font) {
        String suffix = getStyleSuffix(font).toLowerCase();
        for (int i = 0; i < itTokens.length; i++) {
            if (suffix.contains(itTokens[i].toLowerCase())) {
                return i;
            }
        }
        return -1;
    }
    /**
     * Returns -1 for italic or bold fonts, 0 to 2 for a matched regular token, 3 for an empty
     * suffix and 4 for an unrecognised one. The larger values rank these fonts below explicit
     * regular faces.
     */
    public static int regularIndex(Font font) {
        if (hasItalic(font)) {
            return -1;
        }
        if (hasBold(font)) {
            return -1;
        }
        String suffix = getStyleSuffix(font).toLowerCase();
        if (suffix.length() == 0) {
            return regularTokens.length;
            // The empty suffix implies that the font is regular
        }
        for (int i = 0; i < regularTokens.length; i++) {
            if (suffix.contains(regularTokens[i].toLowerCase())) {
                return i;
            }
        }
        return regularTokens.length + 1;
        // The non-empty suffix did not imply that the font was regular,
        // but if it is not italic and not bold, it probably is.
    }
    
    public static boolean hasBold(Font font) {
        int i = boldIndex(font);
        return (i >= 0);
    }

    public static boolean hasItalic(Font font) {
        int i = italicIndex(font);
        return (i >= 0);
    }

    public static int styleFlags(Font font) {
        int left = 0;
        if (hasItalic(font)) {
            left |= Font.ITALIC;
        }
        if (hasBold(font)) {
            left |= Font.BOLD;
        }
        return left;
    }

    @Override
    public int getStyle(Font font) {
        return styleFlags(font);
    }

    @Override
    public Font deriveFontFromAttributes(Map attributes) {
        // FONT must be present unless FAMILY, SIZE, POSTURE and WEIGHT are all given. Otherwise
        // the font fallbacks below dereference null.
        Font font = (Font)attributes.get(TextAttribute.FONT);
        
        String family = (String)attributes.get(TextAttribute.FAMILY);
        if (family == null) {
            family = font.getFamily();
        }
        
        Number sizeAttr = (Number)attributes.get(TextAttribute.SIZE);
        if(sizeAttr == null)
        	sizeAttr = font.getSize2D();
        
        Number posture = (Number)attributes.get(TextAttribute.POSTURE);
        if (posture == null) {
            posture = (hasItalic(font) ?
                    TextAttribute.POSTURE_OBLIQUE
                    : TextAttribute.POSTURE_REGULAR);
        }
        Number weight = (Number)attributes.get(TextAttribute.WEIGHT);
        if (weight == null) {
            weight = (hasBold(font) ?
                    TextAttribute.WEIGHT_BOLD :
                         TextAttribute.WEIGHT_REGULAR);
        }
        // Any value other than the regular one counts, so a semibold weight or a slight posture
        // still selects the bold or italic face.
        boolean isItalic = !TextAttribute.POSTURE_REGULAR.equals(posture);
        boolean isBold = !TextAttribute.WEIGHT_REGULAR.equals(weight);
        float size = sizeAttr.floatValue();
        Font newFont = getFontWithStyle(family, isItalic, isBold, size);
        // from the derived attributes, only these parameters are recognized.
        Map map2 = new HashMap();
        map2.put(TextAttribute.TRANSFORM, attributes.get(TextAttribute.TRANSFORM));
        map2.put(TextAttribute.SUPERSCRIPT, attributes.get(TextAttribute.SUPERSCRIPT));
        return newFont.deriveFont(map2);
    }

    @Override
    public Map getAttributes(Font font) {
        Map map = new HashMap();
        map.put(TextAttribute.FONT, font);
        map.put(TextAttribute.TRANSFORM, font.getTransform());
        map.put(TextAttribute.FAMILY, font.getFamily());
        map.put(TextAttribute.SIZE, new Float(font.getSize2D()));
        // Weight and posture come from the PostScript name suffix, not from Font.getStyle.
        map.put(TextAttribute.WEIGHT, hasBold(font) ? TextAttribute.WEIGHT_BOLD : TextAttribute.WEIGHT_REGULAR);
        map.put(TextAttribute.POSTURE, hasItalic(font) ? TextAttribute.POSTURE_OBLIQUE : TextAttribute.POSTURE_REGULAR);
        map.put(TextAttribute.SUPERSCRIPT, new Integer(0));
        map.put(TextAttribute.WIDTH, new Float(1.0f));
        return map;
    }

    /**
     * Orders fonts by their PostScript names.
     */
    private static final class PostScriptNameComparator implements Comparator {
        /**
         * @param o1 A java.awt.Font object.
         * @param o2 A java.awt.Font object.
         * @return negative | 0 | positive as o1 < | = | > o2 by postscript name.
         */
        @Override
        public int compare(Object o1, Object o2) {
            // Throws ClassCastException for anything that is not a Font.
            return compareByPostScriptName((Font)o1, (Font)o2);
        }
        public int compareByPostScriptName(Font o1, Font o2) {
            final Font otf1 = (Font)o1;
            final Font otf2 = (Font)o2;
            // String.compareTo is case-sensitive, so uppercase names sort before lowercase ones.
            return otf1.getPSName().compareTo(otf2.getPSName());
        }
    }

    /**
     * A java.awt.Font that keeps a given PostScript name and judges its style
     * from the suffix of that name.
     */
    private static class AdequateFont extends Font {
        private String postScriptName;

        public AdequateFont(Font font, String postScriptName) {
            // The Font copy constructor takes over the source font's attributes.
            super(font);
            this.postScriptName = postScriptName;
        }
        /**
         * Always reports an italic angle of zero.
         * @return zero.
         */
        @Override
        public float getItalicAngle() {
            // The super result is discarded and zero is returned regardless of style.
            super.getItalicAngle();
            return 0;
        }

        @Override
        public int getStyle() {
            // The style always comes from the stored PostScript name, not from the style this font was
            // created or derived with.
            return AdequateFontMap.styleFlags(this);
        }

        @Override
        public boolean isBold() {
            return AdequateFontMap.hasBold(this);
        }

        @Override
        public boolean isItalic() {
            return AdequateFontMap.hasItalic(this);
        }

        @Override
        public boolean isPlain() {
            return (!isItalic() && !isBold());
        }

        @Override
        public String getPSName() {
            // The name given at construction, which style detection relies on.
            return postScriptName;
        }

        @Override
        public Font deriveFont(int style, float size) {
            // Every deriveFont rewraps with the same PostScript name. A font derived to another style
            // therefore still reports the original style.
            return new AdequateFont(super.deriveFont(style, size),
                    postScriptName);
        }

        @Override
        public Font deriveFont(int style, AffineTransform trans) {
            return new AdequateFont(super.deriveFont(style, trans),
                    postScriptName);
        }

        @Override
        public Font deriveFont(float size) {
            return new AdequateFont(super.deriveFont(size),
                    postScriptName);
        }

        @Override
        public Font deriveFont(AffineTransform trans) {
            return new AdequateFont(super.deriveFont(trans),
                    postScriptName);
        }

        @Override
        public Font deriveFont(int style) {
            return new AdequateFont(super.deriveFont(style),
                    postScriptName);
        }

        @Override
        public Font deriveFont(Map attributes) {
            return new AdequateFont(super.deriveFont(attributes),
                    postScriptName);
        }
    
    }
}
