package dorvira;

/**
 * The settings of a set of axes as the plot panel sees them; GraphSettings is the implementation.
 */
public abstract class PlotSettings extends AxesSettings {
}
