package dorvira;

/**
 * The folder a fit plot is listed in.
 */
public interface LegendModel {
}
