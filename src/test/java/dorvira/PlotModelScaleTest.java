/*
 * Checks the axis scales and the tick generator built on them. ScaleFactory maps a scale type
 * number to one shared scale object, and UnitRegistry hands out the same objects by name.
 * AxisTickGenerator takes a data range, a pixel range, a scale and TickOptions, and produces a
 * step with lists of major and minor tick values. The tests compare those lists against
 * hand-worked values.
 */
package dorvira;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;

/**
 * Axis scales and the tick generator that rests on them.
 */
public class PlotModelScaleTest {

    /**
     * Unboxes the tick list into a primitive array so that assertArrayEquals can compare it with a
     * tolerance.
     */
    private static double[] values(ArrayList<Double> list) {
        double[] a = new double[list.size()];
        for (int i = 0; i < a.length; i++) {
            a[i] = list.get(i);
        }
        return a;
    }

    @Test
    public void scalesMapValuesAndBack() {
        Unit lin = ScaleFactory.forType(0);
        Unit log = ScaleFactory.forType(1);
        assertSame(LinearScale.create(), lin);
        assertSame(LogScale.create(), log);
        // Unknown types fall back to linear.
        assertSame(lin, ScaleFactory.forType(7));
        // The linear scale leaves values unchanged, while the log scale maps 100 to 2 and -3 back
        // to 0.001, so toScale and fromScale undo each other.
        assertEquals(3.5, lin.toScale(3.5), 0);
        assertEquals(2.0, log.toScale(100), 1e-12);
        assertEquals(100.0, log.fromScale(log.toScale(100)), 1e-9);
        assertEquals(0.001, log.fromScale(-3), 1e-15);
        // Zero and negative values have no place on a log axis.
        assertTrue(Double.isInfinite(log.toScale(0)));
        assertTrue(Double.isNaN(log.toScale(-1)));
    }

    @Test
    public void registryFindsScalesByName() {
        UnitRegistry r = UnitRegistry.getInstance();
        // Exactly two scales are registered, and a null or unknown name yields the default scale
        // rather than null.
        assertEquals(2, r.getUnits().size());
        assertSame(LogScale.create(), r.getUnit("Log10"));
        assertSame(LinearScale.create(), r.getUnit("Linear"));
        assertSame(r.getDefaultScaleType(), r.getUnit(null));
        assertSame(r.getDefaultScaleType(), r.getUnit("no such scale"));
    }

    @Test
    public void linearTicksUseANiceStep() {
        // The range 0..10 over 100 pixels gets a step of 2, which gives six majors from 0 to 10
        // with one minor halfway between each pair.
        AxisTickGenerator gen = new AxisTickGenerator(new Point2(0, 10), new Point2(0, 100), LinearScale.create(),
                new TickOptions(false, 0, false, 0, 5, 1));
        assertEquals(2.0, gen.getStep(), 0);
        assertArrayEquals(new double[] {0, 2, 4, 6, 8, 10}, values(gen.getMajorTicks()), 1e-12);
        assertArrayEquals(new double[] {1, 3, 5, 7, 9}, values(gen.getMinorTicks()), 1e-12);
        assertTrue(gen.isLogScale());
    }

    @Test
    public void fixedStepOffsetAndDescendingRange() {
        // With the step fixed at 2.5, the majors land on 0, 2.5, 5, 7.5 and 10.
        AxisTickGenerator fixed = new AxisTickGenerator(new Point2(0, 10), new Point2(0, 100), LinearScale.create(),
                new TickOptions(true, 2.5, false, 0, 5, 0));
        assertArrayEquals(new double[] {0, 2.5, 5, 7.5, 10}, values(fixed.getMajorTicks()), 1e-12);
        AxisTickGenerator offset = new AxisTickGenerator(new Point2(0, 10), new Point2(0, 100), LinearScale.create(),
                new TickOptions(true, 2, true, 1, 5, 0));
        // With a step of 2 and an offset of 1, the majors move to the odd values 1 through 9.
        assertArrayEquals(new double[] {1, 3, 5, 7, 9}, values(offset.getMajorTicks()), 1e-12);
        AxisTickGenerator down = new AxisTickGenerator(new Point2(10, 0), new Point2(0, 100), LinearScale.create(),
                new TickOptions(true, 2.5, false, 0, 5, 0));
        // Running from 10 down to 0 makes the step negative, yet it still yields the same five
        // majors.
        assertEquals(-2.5, down.getStep(), 0);
        assertEquals(5, down.getMajorTicks().size());
    }

    @Test
    public void logTicksAtDecadesWithMinorsBetween() {
        AxisTickGenerator gen = new AxisTickGenerator(new Point2(1, 1000), new Point2(0, 300), LogScale.create(),
                new TickOptions(false, 0, false, 0, 5, 9));
        // Three decades are too many for linear ticks at density 5.
        assertFalse(gen.isLogScale());
        // Majors on the log range 1..1000 fall on the decades, which is one scale step of 10 each.
        assertArrayEquals(new double[] {1, 10, 100, 1000}, values(gen.getMajorTicks()), 1e-9);
        assertEquals(10.0, gen.getScaleStep(), 0);
        // 2..9 in each of the three decades; the decade values themselves are majors only.
        assertEquals(24, gen.getMinorTicks().size());
        // The first minor is 2 (2 × 1) and the last is 900 (9 × 100), since there are 8 minors in
        // each of 3 decades.
        assertEquals(2.0, gen.getMinorTicks().get(0), 1e-12);
        assertEquals(900.0, gen.getMinorTicks().get(23), 1e-9);
    }
}
