/*
 * Fills a style map with the default drawing settings of a graph: line connection, bars, marks,
 * vertical and horizontal drop lines, and X and Y error bars. It also offers a helper that scales
 * all of a style's width settings at once.
 */
package dorvira;

public class GraphStyle extends PlotType {
    
    public static final int DEFAULT_LINE_STYLE = PlotMarks.shapeCounter;
    public static final int DEFAULT_MARK_STYLE = PlotMarks.triangleCounter;
    
    public GraphStyle() {
        putInt("connect_type", 0); 
        putInt("connect_type1", 0);
        putBoolean("connect_break", true);        
        // bars
        putDouble("bars_width", 1.0);
        // marks
        putBoolean("mark", false);
        putInt("mark_every", 1);
        putInt("mark_type", 1); 
        putInt("mark_type1", 0);
        putDouble("mark_size", 5);
        putDouble("mark_width", 0.5);
        putBoolean("mark_fill", true);    
        putBoolean("mark_edge_color_auto", true); 
        // These explicit colours, like those below, are filled from the style's colour at
        // construction, with their auto flags on.
        putColor("mark_edge_color", getColor());
        putBoolean("mark_fill_color_auto", true); 
        putColor("mark_fill_color", getColor());        
        // drop vertical
        putBoolean("dropv", false);
        putBoolean("dropv_auto_color", true); 
        putColor("dropv_color", getColor());
        putInt("dropv_style", 0);
        putDouble("dropv_width", 0.5);
        // drop horizontal        
        putBoolean("droph", false);
        putBoolean("droph_auto_color", true); 
        putColor("droph_color", getColor());
        putInt("droph_style", 0);
        putDouble("droph_width", 0.5);
        // X error bars
        putBoolean("errx", true);
        putBoolean("errx_auto_color", true); 
        putColor("errx_color", getColor());
        putDouble("errx_width", 0.5);
        putDouble("errx_cap_width", 3);        
        // Y error bars
        putBoolean("erry", true);
        putBoolean("erry_auto_color", true); 
        putColor("erry_color", getColor());
        putDouble("erry_width", 0.5);
        putDouble("erry_cap_width", 3);  
    }
    
    
    /**
     * Adds to cmd one rounded, scaled change for each width key of the given style, all with an
     * empty prefix; bars_width is not among them, so bar widths keep their value.
     */
    public static void setAllWidths(CompoundCommand cmd, StyleMap style, double scale) {
        PlotElement2.addRoundedScaled(cmd, style, "", "width", scale);
        PlotElement2.addRoundedScaled(cmd, style, "", "mark_size", scale);
        PlotElement2.addRoundedScaled(cmd, style, "", "mark_width", scale);
        PlotElement2.addRoundedScaled(cmd, style, "", "droph_width", scale);
        PlotElement2.addRoundedScaled(cmd, style, "", "dropv_width", scale);
        PlotElement2.addRoundedScaled(cmd, style, "", "errx_width", scale);
        PlotElement2.addRoundedScaled(cmd, style, "", "errx_cap_width", scale);
        PlotElement2.addRoundedScaled(cmd, style, "", "erry_width", scale);
        PlotElement2.addRoundedScaled(cmd, style, "", "erry_cap_width", scale);
    }


}
