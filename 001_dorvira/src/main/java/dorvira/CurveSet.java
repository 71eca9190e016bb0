package dorvira;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * The curves of one plot or axes, as a source of colors for new curves: nextColor gives the first
 * color of the palette that none of them uses yet.
 */
public class CurveSet {

    /** The palette new curves take their colors from, in order. */
    public static final Color[] colors = {
        new Color(0, 0, 255), new Color(255, 0, 0), new Color(0, 160, 0), new Color(255, 0, 255),
        new Color(0, 170, 200), new Color(230, 130, 0), new Color(120, 0, 200), new Color(128, 128, 0),
        new Color(0, 0, 128), new Color(128, 0, 0), new Color(0, 100, 0), Color.black};

    public static final Color[] COLORS = colors;

    private final ArrayList used = new ArrayList();
    private int count;

    public CurveSet() {
    }

    /** A set of graph items; other objects in the list are ignored. */
    public CurveSet(List items) {
        for (Object o : items) {
            if (o instanceof GraphItem) {
                used.add(((GraphItem) o).getColor());
                count++;
            }
        }
    }

    /**
     * The first palette color not used yet, which counts as used from then on. When all are
     * taken, the palette starts again after the number of colors given out.
     */
    public Color nextColor() {
        Color c = null;
        for (Color candidate : colors) {
            if (!containsRGB(candidate)) {
                c = candidate;
                break;
            }
        }
        if (c == null) {
            c = colors[count % colors.length];
        }
        used.add(c);
        count++;
        return c;
    }

    private boolean containsRGB(Color c) {
        for (Object o : used) {
            if (o != null && ((Color) o).getRGB() == c.getRGB()) {
                return true;
            }
        }
        return false;
    }
}
