package dorvira;

/**
 * The settings of one set of axes as seen by the page: position and size in page units, and the
 * scaling of its geometry. GraphSettings is the implementation.
 */
public abstract class PlotStyle extends PlotSettings {

    public static void scaleAll(CompoundCommand command, PlotStyle node, double dimScale, boolean xscale, boolean yscale) {
        GraphSettings.scaleAll(command, (GraphSettings) node, dimScale, xscale, yscale);
    }

    public static void scaleRelativeLayout(CompoundCommand command, PlotStyle node, double scale, boolean xscale, boolean yscale) {
        GraphSettings.scaleRelativeLayout(command, (GraphSettings) node, scale, xscale, yscale);
    }
}
