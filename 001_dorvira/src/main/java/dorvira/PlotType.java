package dorvira;

/**
 * A style that can also draw markers ("mark", "mark_type", "mark_size", ...); the styles of data
 * curves are of this kind (GraphStyle).
 */
public class PlotType extends BasicStyle {

    public PlotType() {
        putBoolean("mark", false);
        putInt("mark_type", 0);
        putInt("mark_type1", 0);
        putDouble("mark_size", 5);
        putDouble("mark_width", 0.5);
        putBoolean("mark_fill", true);
        putBoolean("mark_edge_color_auto", true);
        putColor("mark_edge_color", getColor());
        putBoolean("mark_fill_color_auto", true);
        putColor("mark_fill_color", getColor());
    }
}
