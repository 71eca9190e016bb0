/*
 * Wraps StrictMath.tan as a unary function with a fixed description string.
 */
package dorvira;

final class TangentFunction extends UnaryFunction {
  public final double apply(double argument)
  {
    return StrictMath.tan(argument);
  }

  public final String getDescription() {
    return "Returns the trigonometric tangent of an angle measured in radians.";
  }
}
