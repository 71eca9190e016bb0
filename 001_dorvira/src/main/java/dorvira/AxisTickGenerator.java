/*
 * Computes major and minor tick positions for one axis in data units, keeping only ticks whose
 * mapped position falls inside the bounds interval. The constructor stores the range, bounds,
 * scale and options and fills both lists once. The getters return those same lists. Linear ticks
 * use a step from the options or from computeStep, and log ticks use powers of ten. Both passes
 * run for a LogScale whose span is narrow enough for isLogScale. A final pass drops any minor tick
 * that coincides with a major one.
 */
package dorvira;

import java.util.ArrayList;
import java.util.Iterator;

public class AxisTickGenerator
{
    /**
     * Divides the span into tickDensity parts and lowers the result by a relative 1e-14 before
     * NiceNumbers.niceStep rounds it. The second argument is 1 for an ascending range and -1
     * otherwise, so 0..10 with density 5 passes a raw step just under 2.
     */
    public static double computeStep(double min, double max, int tickDensity)
    {
        double alt = (max - min) / tickDensity * 0.99999999999999;
        return NiceNumbers.niceStep(alt, max > min ? 1 : -1);
    }

    /**
     * Data interval the ticks cover; min may exceed max for a descending axis.
     */
    private final Point2 range;

    /**
     * Interval that mapValue maps the range onto; ticks are kept only when their mapped value lies
     * inside it, within a relative 1e-14.
     */
    private final Point2 bounds;

    private final Unit scale;

    private final TickOptions options;

    private double step;

    /**
     * Holds the step of the last pass that ran: step after the linear pass, or 10 to the decade
     * step after the log pass, which runs second.
     */
    private double scaleStep;

    private final ArrayList<Double> majorTicks = new ArrayList<Double>();

    private final ArrayList<Double> minorTicks = new ArrayList<Double>();

    public AxisTickGenerator(Point2 range, Point2 bounds, Unit scale, TickOptions options)
    {
        this.range = range;
        this.bounds = bounds;
        this.scale = scale;
        this.options = options;
        regenerate();
    }

    /**
     * True for any LinearScale, and for a LogScale spanning fewer decades than tickDensity / 2 in
     * integer division. For example, density 5 allows spans under 2 decades, so 1..50 qualifies
     * and 1..1000 does not.
     */
    public boolean isLogScale()
    {
        return scale instanceof LinearScale
                || (scale instanceof LogScale && StrictMath.abs(StrictMath.log10(range.getMax())
                        - StrictMath.log10(range.getMin())) < options.tickDensity / 2);
    }

    public double getStep()
    {
        return step;
    }

    public double getScaleStep()
    {
        return scaleStep;
    }

    public ArrayList<Double> getMajorTicks()
    {
        return majorTicks;
    }

    public ArrayList<Double> getMinorTicks()
    {
        return minorTicks;
    }

    private void regenerate()
    {
        majorTicks.clear();
        minorTicks.clear();

        // The linear pass runs first, so the log pass can skip powers of ten it already added as
        // majors.
        if (isLogScale())
        {
            computeLinearTicks();
        }
        if (scale instanceof LogScale)
        {
            computeLogTicks();
        }

        // Removes minors within a relative 1e-14 of a major; the i-- re-examines the slot that the
        // next element shifted into.
        for (int i = 0; i < minorTicks.size(); ++i)
        {
            if (containsValue(majorTicks, ((Double) minorTicks.get(i)).doubleValue()))
            {
                minorTicks.remove(i--);
            }
        }
    }

    /**
     * Computes the ticks for linear axis.
     */
    private void computeLinearTicks()
    {

        if (options.manualStep)
        {
            // When manualStep is true the configured fixedStep is used as given, negated for a
            // descending range.
            step = options.fixedStep;
            if (range.getMax() - range.getMin() < 0)
            {
                step = -step;
            }
        } else
        {
            step = computeStep(range.getMin(), range.getMax(), options.tickDensity);
        }

        // Falls back to a tenth of the range when the step is unusable or gives over 5000
        // intervals. For example, range 0..1 with step 1e-4 gives 10000 intervals, so the step
        // becomes 0.1.
        if (step == 0 || Double.isNaN(step) || Double.isInfinite(step)
                || (range.getMax() - range.getMin()) / step > 5000)
        {
            step = (range.getMax() - range.getMin()) / 10;
        }

        // A zero-width range still gives zero here, and both lists stay empty.
        if (step == 0)
        {
            return;
        }

        scaleStep = step;

        double offset = 0.0;
        // Keeps only the remainder of the offset within one step, so offset 0.25 with step 1 puts
        // majors at k + 0.25. A remainder under a relative 1e-14 counts as whole steps and becomes
        // 0.
        if (options.hasOffset)
        {
            offset = options.offset % step;
            if (Math.abs(offset / options.offset) < 1.0e-14)
            {
                offset = 0.0;
            }
        }

        int count = 0;
        // Goes one step past each end so shifted majors and the minors before the first in-range
        // major are still produced. For example, min 0.3, max 2.7 and step 1 run k from -1 to 3.
        long first = (long) Math.floor(range.getMin() / step) - 1;
        long last = (long) Math.ceil(range.getMax() / step) + 1;

        long k;
        // count caps majors and minors together at 5000 iterations.
        for (k = first; k < last && count < 5000; ++k)
        {
            double pos = (double) k * step + offset;
            count += 1;
            if (isInRange(mapValue(pos)))
            {
                majorTicks.add(Double.valueOf(pos));
            }

            for (int i = 0; i < options.minorCount && (count < 5000); ++i)
            {
                count += 1;
                // Splits the interval into minorCount + 1 parts, so minorCount 4 and step 1 place
                // minors at pos + 0.2, 0.4, 0.6 and 0.8.
                double minor = pos + step * (i + 1) / (options.minorCount + 1);
                double val = mapValue(minor);
                // A minor before the bounds is skipped, and one past them ends the loop, because
                // the remaining minors of this interval lie further along.
                if (!isAtLeast(val, bounds.getMin()))
                {
                    continue;
                }
                if (!isAtMost(val, bounds.getMax()))
                {
                    break;
                }
                minorTicks.add(minor);
            }
        }
    }

    private void computeLogTicks()
    {
        double min = StrictMath.log10(range.getMin());
        double max = StrictMath.log10(range.getMax());

        int firstPower = (int) Math.floor(min);
        int lastPower = (int) Math.floor(max) + 1;

        // Decade span, signed by direction and at least 1. For 1..1e6 with density 5, the step
        // below is floor((6 - 2) / 5) + 1 = 1.
        double logRange = max >= min ? Math.max(StrictMath.abs(max - min), 1) : -Math.max(StrictMath.abs(max - min), 1);

        double step = Math.floor((StrictMath.abs(logRange) - 2) / options.tickDensity) + 1;

        // Uses at least one decade per major, negated for a descending range.
        int logStep = Math.max(1, (int) NiceNumbers.niceStep(step, 1));

        if (logRange < 0)
        {
            logStep = -logStep;
        }

        scaleStep = StrictMath.pow(10, logStep);

        // Aligns k to a multiple of logStep one step below firstPower; the -1 also covers integer
        // division truncating toward zero. For example, firstPower -3 and logStep 2 give (-1 - 1)
        // * 2 = -4.
        int k = firstPower / logStep - 1;
        k = k * logStep;

        int count = 0;
        while (((logStep > 0 && k <= lastPower + 1) || (logStep < 0 && k >= lastPower - 1)) && (count < 5000))
        {
            count += 1;
            double powerOfTen = StrictMath.pow(10, k);
            if (isInRange(mapValue(powerOfTen)) && !containsValue(majorTicks, powerOfTen))
            {
                majorTicks.add(Double.valueOf(powerOfTen));
            }

            for (int i = 0; i < options.minorCount && (count < 5000); ++i)
            {
                count += 1;
                // Minors are fractions of the next major power. With logStep 1, k 0 and minorCount
                // 9 they are 1 to 9, and the 1 equals the major 10^0, so regenerate removes it.
                double minor = StrictMath.pow(10, k + logStep) * (i + 1) / (options.minorCount + 1);
                double val = mapValue(minor);
                if (!isAtLeast(val, bounds.getMin()))
                {
                    continue;
                }
                if (!isAtMost(val, bounds.getMax()))
                {
                    break;
                }
                minorTicks.add(minor);
            }

            k += logStep;
        }
    }

    /**
     * Interpolates linearly in transformed space. With a transform returning its input, range
     * 0..10 and bounds 100..300 map 5 to 200.
     */
    private double mapValue(double value)
    {
        return bounds.getMin() + (scale.transform(value) - scale.transform(range.getMin()))
                * (bounds.getMax() - bounds.getMin())
                / (scale.transform(range.getMax()) - scale.transform(range.getMin()));
    }

    private boolean isInRange(double val)
    {
        return isAtLeast(val, bounds.getMin()) && isAtMost(val, bounds.getMax());
    }

    /**
     * Scales val up by a relative 1e-14 first, so 99.9999999999995 still counts as at least 100.
     */
    private static boolean isAtLeast(double val, double min)
    {
        return val * 1.00000000000001 >= min;
    }

    private static boolean isAtMost(double val, double max)
    {
        return val <= max * 1.00000000000001;
    }

    /**
     * Matches by difference relative to value, so 1000 and 1000.000000000005 count as equal.
     */
    private static boolean containsValue(ArrayList values, double value)
    {
        for (Iterator iter = values.iterator(); iter.hasNext();)
        {
            Double v = (Double) iter.next();
            if (StrictMath.abs(v.doubleValue() - value) / StrictMath.abs(value) < 1.0e-14)
            {
                return true;
            }
        }
        return false;
    }

    public Point2 getRange()
    {
        return range;
    }

    public Unit getScale()
    {
        return scale;
    }

}
