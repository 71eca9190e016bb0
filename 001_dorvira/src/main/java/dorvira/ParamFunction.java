package dorvira;

/**
 * Integrand for Integrator, which passes the same args to every evaluation.
 */
public interface ParamFunction {

  /**Evaluates the function at x using the parameter values in args.*/
  public double evaluate(double x,double args[]);
}
