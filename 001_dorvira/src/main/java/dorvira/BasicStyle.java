package dorvira;

import java.awt.Color;

/**
 * The style of a graph item: line color, width and dash style, fill, and the X/Y shift it is drawn
 * with.
 */
public class BasicStyle extends CurveTarget {

    public BasicStyle() {
        putColor("color", Color.black);
        putDouble("width", 1.0);
        putInt("style", 0);
        putBoolean("line", true);
        putBoolean("fill", false);
        putInt("fill_type", 0);
        putBoolean("fill_color_auto", true);
        putColor("fill_color", Color.lightGray);
        putDouble("fill_transp", 0.5);
        putDouble("xshift", 0.0);
        putDouble("yshift", 0.0);
    }

    public static float[] dashForStyle(int style, float width) {
        return getDashArray(style, width);
    }

    /** The length of one repetition of a dash array; 0 for a solid line. */
    public static float dashLength(float[] dash) {
        float length = 0;
        if (dash != null) {
            for (float d : dash) {
                length += d;
            }
        }
        return length;
    }

    public static float dashPeriod(float[] dash) {
        return dashLength(dash);
    }

    public float[] getDash(float width) {
        return dashPattern(width);
    }

    public Color getColor() {
        return getColor("color");
    }

    public Color getLineColor() {
        return getColor();
    }

    public void setColor(Color color) {
        putColor("color", color);
    }

    @Override
    public BasicStyle copy() {
        BasicStyle s = new BasicStyle();
        s.clear();
        copyTo(s);
        return s;
    }
}
