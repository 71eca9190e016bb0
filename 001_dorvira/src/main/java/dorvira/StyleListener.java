/*
 * Callback receiving a named style as a font, colour string and base colour.
 */
package dorvira;

import java.awt.Color;
import java.awt.Font;

public interface StyleListener {
    public void applyStyle(String name, Font font, String color, Color baseColor);
}
