package dorvira;

import java.util.ArrayList;

/**
 * A set of X intervals, as the plot views see a fit range or a selection; CurveList is the
 * implementation.
 */
public interface Intervals {

    ArrayList<Interval> getIntervals();

    boolean contains(double x);
}
