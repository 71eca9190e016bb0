/*
 * Builds a two-point gray map with distinct lower, upper and NaN colors, then checks how evaluate
 * colors values inside and outside the range and how the stepped and discrete scales differ from
 * it. It also checks how the point insert and flag commands change the map and undo back. Each
 * test makes its own map through blackToWhite, so no test sees another's changes.
 */
package dorvira;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * How a color map's palette colors values and how the palette editor's commands change it.
 */
public class ProcessingPaletteTest {

    /** Black at 0, white at 1; red below, green above, blue for NaN. */
    private static ColorMapSelection blackToWhite() {
        // Positions 0 and 1 carry RGBA rows, black and white, both fully opaque.
        ColorMapSelection p = new ColorMapSelection(new double[] {0, 1},
                new double[][] {{0, 0, 0, 1}, {1, 1, 1, 1}}, "Gray");
        p.setLowerColor(new ColorPoint(1, 0, 0, 1));
        p.setUpperColor(new ColorPoint(0, 1, 0, 1));
        p.setNanColor(new ColorPoint(0, 0, 1, 1));
        return p;
    }

    private static double[] color(Palette p, double v) {
        // evaluate writes red, green, blue and alpha into the caller's array, so the array must
        // hold four values.
        double[] c = new double[4];
        p.evaluate(v, c);
        return c;
    }

    @Test
    public void valuesTakeInterpolatedAndSpecificColors() {
        ColorMapSelection p = blackToWhite();
        // Linear between black at 0 and white at 1, a quarter of the way gives 0.25 in each color
        // channel while alpha stays 1.
        assertArrayEquals(new double[] {0.25, 0.25, 0.25, 1}, color(p, 0.25), 1e-12);
        assertArrayEquals(new double[] {0, 0, 1, 1}, color(p, Double.NaN), 1e-12);
        // Out of range: the end colors, or the lower and upper colors once the flag is set.
        assertArrayEquals(new double[] {0, 0, 0, 1}, color(p, -3), 1e-12);
        p.setUseOutOfRangeColors(true);
        assertArrayEquals(new double[] {1, 0, 0, 1}, color(p, -3), 1e-12);
        assertArrayEquals(new double[] {0, 1, 0, 1}, color(p, 1.5), 1e-12);
    }

    @Test
    public void scalesFollowTheInterpolationSetting() {
        ColorMapSelection p = blackToWhite();
        assertTrue(p.getScale(true).isContinuous());
        // Stepped: each point's color holds up to the next level.
        assertArrayEquals(new double[] {0, 0, 0, 1}, color(p.getScale(false), 0.9), 1e-12);
        ColorMapSelection levels = p.getDiscreteScale(3);
        assertFalse(levels.isContinuous());
        assertEquals(3, levels.getSize());
        assertArrayEquals(new double[] {0.5, 0.5, 0.5, 1}, color(levels, 0.5), 1e-12);
        assertArrayEquals(new double[] {1, 1, 1, 1}, color(levels, 0.7), 1e-12);
        assertTrue(p.matches(p.copy()));
        assertFalse(p.matches(levels));
    }

    @Test
    public void editorCommandsChangeThePaletteAndUndo() {
        ColorMapSelection p = blackToWhite();
        // Built from a packed RGB integer, which the check below reads as red at full strength.
        ColorPoint red = new ColorPoint(0xFF0000);
        PalettePointInsertAction insert = new PalettePointInsertAction(p, 0.5, red);
        insert.execute();
        assertEquals(3, p.getSize());
        assertEquals(red, p.getPoint(1));
        // Black at 0 and red at 0.5 make 0.25 the halfway point: red channel 0.5, green and blue
        // 0, alpha 1.
        assertArrayEquals(new double[] {0.5, 0, 0, 1}, color(p, 0.25), 1e-12);
        insert.undo();
        assertEquals(2, p.getSize());

        // The positions are given out of order; execute places them sorted between the end points,
        // as the check on the x values shows.
        PalettePointsInsertAction two = new PalettePointsInsertAction(p,
                new double[] {0.8, 0.2}, new ColorPoint[] {red, red});
        two.execute();
        assertArrayEquals(new double[] {0, 0.2, 0.8, 1},
                new double[] {p.getX(0), p.getX(1), p.getX(2), p.getX(3)}, 0);
        // Undo removes both inserted points, leaving white's position 1 back at index 1.
        two.undo();
        assertEquals(2, p.getSize());
        assertEquals(1.0, p.getX(1), 0);

        // The command records the out-of-range flag's new value, and undo brings back the earlier
        // false.
        PaletteColorsEditAction flag = PaletteColorsEditAction.createWithFlag(p, true);
        flag.execute();
        assertTrue(p.isUseOutOfRangeColors());
        flag.undo();
        assertFalse(p.isUseOutOfRangeColors());
    }
}
