package dorvira;

/**
 * A column computation made by a plot for its own use; the table menu offers only a jump to that
 * plot, and project files and copies leave it out.
 */
public interface ShapeLabel {

    AbstractPlot getTargetPlot();
}
