package dorvira;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * A style map that draws a line: "style" picks one of the dash patterns in {@link #styles}, which
 * are scaled by the line width.
 */
public class CurveTarget extends StyleMap {

    /**
     * Dash patterns for a line of width 1, by style number. Style 0 is solid.
     */
    public static final ArrayList styles = new ArrayList(Arrays.asList(new float[][] {
        {}, {6f, 3f}, {1f, 2f}, {6f, 3f, 1f, 3f}, {6f, 3f, 1f, 3f, 1f, 3f}, {12f, 4f}}));

    public CurveTarget() {
    }

    /**
     * The dash array of a line style at a line width (widths below 1 count as 1), or null for a
     * solid line or an unknown style.
     */
    public static float[] getDashArray(int style, float width) {
        if (style <= 0 || style >= styles.size()) {
            return null;
        }
        float[] base = (float[]) styles.get(style);
        float[] dash = new float[base.length];
        for (int i = 0; i < base.length; i++) {
            dash[i] = base[i] * Math.max(1f, width);
        }
        return dash;
    }

    public static float[] dashArray(int style, float width) {
        return getDashArray(style, width);
    }

    public static float[] getDashPattern(int style, float width) {
        return getDashArray(style, width);
    }

    public static float[] dashPattern(int style, float width) {
        return getDashArray(style, width);
    }

    public String getAttribute(String key) {
        return getRaw(key);
    }

    public boolean getBoolProp(String key) {
        return getBoolean(key);
    }

    public int getIntProp(String key) {
        return getInt(key);
    }

    public void setBoolProp(String key, boolean value) {
        putBoolean(key, value);
    }

    public void setIntProp(String key, int value) {
        putInt(key, value);
    }

    public void setFlag(String key, boolean value) {
        putBoolean(key, value);
    }

    public void setBoolean(String key, boolean value) {
        putBoolean(key, value);
    }

    public void setInt(String key, int value) {
        putInt(key, value);
    }

    public void setDouble(String key, double value) {
        putDouble(key, value);
    }

    public void setString(String key, String value) {
        putString(key, value);
    }

    public void setProperty(String key, String value) {
        putString(key, value);
    }

    public void setColor(String key, Color color) {
        putColor(key, color);
    }

    /** The dash array of this style at the given width. */
    public float[] dashPattern(float width) {
        return getDashArray(getIntOrDefault("style", 0), width);
    }

    /** The dash array of this style at its own width. */
    public float[] getDashArray() {
        return dashPattern((float) getDoubleOrDefault("width", 1.0));
    }
}
