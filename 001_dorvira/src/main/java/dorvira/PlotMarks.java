package dorvira;

/**
 * The marker shapes; the drawing code and the counters are in MarkTypes.
 */
public class PlotMarks extends MarkTypes {
}
