package dorvira;

import java.awt.Color;

/**
 * A plot element with a line style and a color.
 */
public interface StyledItem {
    public BasicStyle getLineStyle();

    public BasicStyle getStyle();
    /**
     * The color the item is drawn in, alongside its line style.
     */
    public Color getColor();
}
