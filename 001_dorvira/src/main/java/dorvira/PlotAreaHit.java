package dorvira;

/**
 * A hit on the empty plot area of a sheet.
 */
public class PlotAreaHit extends HandleHit {
}
