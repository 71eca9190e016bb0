/*
 * Converts degrees to radians with StrictMath.toRadians, so rad(180) gives pi; the multiplication
 * is rounded, so results near exact multiples are approximate.
 */
package dorvira;

final class RadFunction extends UnaryFunction {
    @Override
    public final double apply(double a) {
        return StrictMath.toRadians(a);
    }

    @Override
    public final String getDescription() {
        return "Converts an angle measured in degrees to an approximately equivalent angle" + " measured in radians. The conversion from degrees to radians is generally"
                + " inexact; users should not expect cos(rad(90.0)) to exactly equal 0.0.";
    }
}
