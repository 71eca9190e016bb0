package dorvira;

/**
 * The settings of a set of axes as its handle on the page sees them; GraphSettings is the
 * implementation.
 */
public abstract class AxesSettings extends CurveTarget {
}
