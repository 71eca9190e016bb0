/*
 * A constant-style function whose value() returns a new pseudorandom number in [0, 1) from
 * StrictMath.random on each call.
 */
package dorvira;

final class RandomFunction extends ConstantFunction {
    @Override
    public final double value() {
        return StrictMath.random();
    }

    @Override
    public final String getDescription() {
        return "Returns a pseudorandom value greater than or equal to 0.0 and less than 1.0, chosen with (approximately) uniform distribution from that range.";
    }
}
