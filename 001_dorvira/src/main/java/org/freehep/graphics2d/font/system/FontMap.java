package org.freehep.graphics2d.font.system;

import java.awt.Font;
import java.util.Map;

/**
 * Maps font families and styles of the local system to fonts.
 */
public interface FontMap {
    /**
     * The font of the family with the given style flags, at the given size.
     */
    Font getFont(String familyName, int style, float size);

    /**
     * Sorted names of the font families.
     */
    String[] getFamilyNames();

    /**
     * Style flags (Font.BOLD, Font.ITALIC) of the font as the map judges them.
     */
    int getStyle(Font font);

    /**
     * A font with the family, size, posture, weight, transform and superscript in attributes.
     */
    Font deriveFontFromAttributes(Map attributes);

    /**
     * The attributes describing font, as deriveFontFromAttributes reads them.
     */
    Map getAttributes(Font font);
}
