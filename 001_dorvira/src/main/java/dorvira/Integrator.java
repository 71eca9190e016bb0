package dorvira;

/**
 * Numeric integrator for one variable functions using a composite
 * 11-point Newton-Cotes rule.
 */
public class Integrator {

  public static double EPSILON = 1e-6;
  public static double ORIGIN = 0.0;

    /**
     * Integrates func over [x0, x1] split into k panels; args are passed to
     * every evaluation of func.
     */
    public static double integrate(ParamFunction func,double x0,double x1,int k,double args[]) {

        // Each of the k panels is split into 10 steps; for x0=0, x1=1 and k=2, h=0.5 and hj=0.05,
        // giving 11 points per panel.
        double h = (x1 - x0) / k;
        double hj = h / 10;
        double result = 0;
        for (int i = 0; i < k; i++) {
            double o = x0 + i * h;

            // evaluate
            double b0 = 16067.0 * (func.evaluate(o,args) + func.evaluate(o + 10 * hj,args));
            // Weights pair points mirrored around the panel middle; a point shared by two adjacent
            // panels is evaluated twice.
            double b1 = 106300.0 * (func.evaluate(o + 1 * hj,args) + func.evaluate(o + 9 * hj,args));
            double b2 = -48525.0 * (func.evaluate(o + 2 * hj,args) + func.evaluate(o + 8 * hj,args));
            double b3 = 272400.0 * (func.evaluate(o + 3 * hj,args) + func.evaluate(o + 7 * hj,args));
            double b4 = -260550.0 * (func.evaluate(o + 4 * hj,args) + func.evaluate(o + 6 * hj,args));
            double b5 = 427368.0 * func.evaluate(o + 5 * hj,args);
            result = result + b0 + b1 + b2 + b3 + b4 + b5;

        }
        // k of 0 makes hj infinite and the result NaN.
        result = result * 5.0 / 299376.0;
        result *= hj;
        // error term of the rule, not used
        double error = 0.004118303556134244 * StrictMath.pow(hj, 13);
        return result;

    }
}
