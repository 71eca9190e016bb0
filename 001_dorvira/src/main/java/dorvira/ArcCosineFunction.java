/*
 * Wraps StrictMath.acos as a unary function; arguments outside [-1, 1] give NaN.
 */
package dorvira;

final class ArcCosineFunction extends UnaryFunction {
  public final double apply(double argument)
  {
    return StrictMath.acos(argument);
  }

  public final String getDescription()
  {
    return "Returns the arc cosine of a value; the returned angle is in the range 0.0 through pi.";
  }
}
