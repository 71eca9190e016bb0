package dorvira;

/**
 * A curve function with a centre parameter at CENTER_INDEX. A new curve of such a kind takes over
 * the centre parameter of the first such curve already in the fit plot.
 */
public interface CenterFit {
    int CENTER_INDEX = 1;

    Parameter[] getParameters();
}
