/*
 * Holds the immutable settings AxisTickGenerator reads: whether fixedStep replaces the computed
 * step, an optional offset that shifts linear ticks, the density that divides the range, and the
 * number of minor ticks per interval.
 */
package dorvira;

public class TickOptions
{
    final boolean manualStep;

    final double fixedStep;

    final boolean hasOffset;

    final double offset;

    final int tickDensity;

    final int minorCount;

    public TickOptions(boolean manual, double fixedStep, boolean hasOffset, double offset, int density,
            int minorCount)
    {
        this.manualStep = manual;
        this.fixedStep = fixedStep;
        this.hasOffset = hasOffset;
        this.offset = offset;
        this.tickDensity = density;
        this.minorCount = minorCount;
    }
}
