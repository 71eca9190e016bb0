package org.freehep.graphics2d.font.system;

import java.awt.Font;

/**
 * Access to the system's fonts through one shared FontMap.
 */
public final class FontsSystem {
    private static final FontMap fontMap = new AdequateFontMap();

    private FontsSystem() {
    }

    /**
     * The font of the family with the style flags, at the size in points.
     */
    public static Font a(String familyName, int style, float size) {
        return fontMap.getFont(familyName, style, size);
    }

    /**
     * Sorted names of the system's font families.
     */
    public static String[] a() {
        return fontMap.getFamilyNames();
    }
}
