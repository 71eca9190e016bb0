package dorvira;

/**
 * A set of X intervals, as the plot views see a fit range or a selection; CurveList is the
 * implementation.
 */
public interface Intervals {

    boolean contains(double x);
}
