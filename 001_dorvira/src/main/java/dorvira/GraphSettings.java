/*
 * Holds the style map for one graph's frame: its position and size on the page, title, legend,
 * axis ranges and breaks, two grid scales and four axes. The constructor fills every default, with
 * the initializing flag raised so that the putString override does not react to its own setup.
 * Afterwards, flipping "relative" through putString converts posx, posy, width and height between
 * page fractions and absolute page units, using the shared PageSettings. The static scale helpers
 * add resized widths, lengths and geometry to a CompoundCommand when the output resolution or page
 * size changes. copy gives a new map tied to the same page.
 */
package dorvira;

import java.awt.Color;

public class GraphSettings extends PlotStyle {

    /**
     * Page whose width and height turn relative fractions into absolute values. Copies share this
     * object.
     */
    private PageSettings page;
    /**
     * True only while the constructor runs, so that the unit conversion in putString is skipped
     * for the defaults.
     */
    private boolean initializing = true;

    public GraphSettings(PageSettings page) {
        super();
        this.page = page;

        initializing = true;

        // In relative mode, posx, posy, width and height are fractions of the page. For example,
        // width 0.8 on a 453.5-unit-wide page gives a graph 362.8 units wide.
        putBoolean("relative", true);
        putDouble("width", 0.8);
        putDouble("height", 0.8);
        putDouble("posx", 0.15);
        putDouble("posy", 0.08);

        putBoolean("fill", false);
        putColor("fill_color", Color.white);

        putBoolean("title", true);
        // Creates a PrefixedPlotElement of type "text" over this map, with the keys prefixed
        // "title_text_", and lets it write its own defaults.
        initText("title_text");
        putString("title_text", "Title");
        putString("title_font", "Times New Roman 16");
        putColor("title_color", Color.black);
        putColor("title_t_color", Color.black);

        putBoolean("legend", true);
        // Text defaults for the legend go under the prefix "legend_".
        initText("legend");
        putString("legend_font", "Times New Roman 12");
        putBoolean("legend_line", false);
        putBoolean("legend_fill", false);
        putColor("legend_color", Color.black);
        putColor("legend_t_color", Color.black);
        putColor("legend_f_color", Color.white);
        putBoolean("title_manual_pos", false);
        putBoolean("legend_manual_pos", false);
        putInt("legend_text_hor_align", -1);
        putDouble("legend_interline", 1.25);
        putDouble("legend_tracking", 0.0);
        putDouble("legend_margin", 0.5);

        putDouble("x_min", 0.0);
        putDouble("x_max", 1.0);
        putInt("x_type", 0);

        putBoolean("x_break", false);
        putDouble("x_break_from", 0.3);
        putDouble("x_break_to", 0.4);
        putBoolean("x_break_pos", false);
        putDouble("x_break_pos_val", 0.5);

        putDouble("y_min", 0.0);
        putDouble("y_max", 1.0);
        putInt("y_type", 0);

        putBoolean("y_break", false);
        putDouble("y_break_from", 0.3);
        putDouble("y_break_to", 0.4);
        putBoolean("y_break_pos", false);
        putDouble("y_break_pos_val", 0.5);

        // Horizontal and vertical scale settings, each under a one-letter prefix.
        initScale("h");
        initScale("v");

        // initAxis turns the title, labels and ticks on for all four sides. The lines below then
        // switch them off again for top and right.
        initAxis("l");
        initAxis("b");
        initAxis("r");
        initAxis("t");

        putBoolean("t_title", false);
        putBoolean("r_title", false);
        putBoolean("t_labels", false);
        putBoolean("r_labels", false);
        putBoolean("t_minor_ticks", false);
        putBoolean("r_minor_ticks", false);
        putBoolean("t_major_ticks", false);
        putBoolean("r_major_ticks", false);
        // This overrides the "title" value of true set above, so a new graph starts with no graph
        // title.
        putBoolean("title", false);

        initText("b_title");
        initText("t_title");
        initText("l_title");
        initText("r_title");
        initText("b_labels");
        initText("t_labels");
        initText("l_labels");
        initText("r_labels");

        // These replace the generic "Axis Title" text that initAxis wrote for each side.
        putString("b_title_text", "X Axis Title");
        putString("t_title_text", "X Axis Title");
        putString("l_title_text", "Y Axis Title");
        putString("r_title_text", "Y Axis Title");

        // Title rotation in radians, read from the preferences once at construction: a setting of
        // 0 gives -π/2, and any other value gives +π/2.
        putDouble("l_title_a", (Application.getPreferences().getInt("left_axis_title_dir") == 0 ? -Math.PI / 2 : Math.PI / 2));
        putDouble("r_title_a", (Application.getPreferences().getInt("right_axis_title_dir") == 0 ? -Math.PI / 2 : Math.PI / 2));

        // From here on, a change of "relative" through putString rescales the four layout values.
        initializing = false;
    }

    /**
     * The element writes its defaults into this map under the keys prefix + "_".
     */
    private void initText(String prefix) {
        PrefixedPlotElement p = new PrefixedPlotElement("text", this, prefix + "_");
        p.initDefaults();
    }

    public PageSettings getPage() {
        return page;

    }

    /**
     * Writes the defaults for one scale: major tick increment or count, first major tick, minor
     * subdivisions, and major and minor grid lines. The reper count starts at 0.
     */
    private void initScale(String p) {
        putBoolean(p + "_major_incr", false);
        putDouble(p + "_major_incr_val", 0.1);
        putInt(p + "_major_num_val", 7);
        putBoolean(p + "_major_first", false);
        putDouble(p + "_major_first_val", 0.0);
        putInt(p + "_minor_val", 1);

        putBoolean(p + "_major_grid", false);
        putColor(p + "_major_grid_color", Color.lightGray);
        putInt(p + "_major_grid_style", 0);
        putDouble(p + "_major_grid_width", 0.5);
        putBoolean(p + "_minor_grid", false);
        putColor(p + "_minor_grid_color", Color.lightGray);
        putInt(p + "_minor_grid_style", 3);
        putDouble(p + "_minor_grid_width", 0.2);
        putInt(p + "_repers_count", 0);
    }

    /**
     * Writes the defaults for one axis side: line, title, major and minor ticks and labels, all
     * keyed by the side prefix p.
     */
    private void initAxis(String p) {
        putBoolean(p + "_line", true);
        putColor(p + "_line_color", Color.black);
        putDouble(p + "_line_width", 1.0);

        putBoolean(p + "_title", true);
        putString(p + "_title_text", "Axis Title");
        putColor(p + "_title_color", Color.black);
        putColor(p + "_title_t_color", Color.black);
        putString(p + "_title_font", "Times New Roman 14");

        putBoolean(p + "_major_ticks", true);
        putColor(p + "_major_color", Color.black);
        putInt(p + "_major_dir", 0);
        putDouble(p + "_major_width", 1.0);
        putDouble(p + "_major_length", 6.0);

        putBoolean(p + "_minor_ticks", true);
        putColor(p + "_minor_color", Color.black);
        putInt(p + "_minor_dir", 0);
        putDouble(p + "_minor_width", 1.0);
        putDouble(p + "_minor_length", 3.0);

        putBoolean(p + "_labels", true);
        putColor(p + "_labels_color", Color.black);
        putColor(p + "_labels_t_color", Color.black);
        putString(p + "_labels_font", "Times New Roman 12");
        putInt(p + "_labels_form", 0);

        putDouble(p + "_title_a", 0.0);
        putDouble(p + "_labels_mult", 1.0);
        putString(p + "_labels_prefix", "");
        putString(p + "_labels_suffix", "");
        putBoolean(p + "_title_manual_pos", false);
        putBoolean(p + "_labels_manual_pos", false);
    }

    @Override
    public String putString(String name, String value) {
        // Conversion happens only when the key is "relative", the key already exists, and the new
        // value differs from the old. Boolean.parseBoolean reads anything but "true"
        // (case-insensitive) as false.
        if (!initializing
                && ("relative".equals(name) && containsKey("relative"))
                && (getBoolean("relative") != Boolean.parseBoolean(value)))
        {
            // This runs before super.putString stores the new flag, so updateRelativeUnits still
            // sees the old mode. For example, with the old mode relative, width 0.8 on a page
            // 453.5 wide becomes 362.8.
            updateRelativeUnits();
        }
        return super.putString(name, value);
    }

    /**
     * Reads the mode that is about to be left. Leaving relative mode multiplies the fractions by
     * the page size; leaving absolute mode divides by it.
     */
    private void updateRelativeUnits() {
        if (getBoolean("relative")) {
            putRaw("posx", Double.toString(getDouble("posx") * page.getWidth()));
            putRaw("posy", Double.toString(getDouble("posy") * page.getHeight()));
            putRaw("width", Double.toString(getDouble("width") * page.getWidth()));
            putRaw("height", Double.toString(getDouble("height") * page.getHeight()));
        } else {
            putRaw("posx", Double.toString(getDouble("posx") / page.getWidth()));
            putRaw("posy", Double.toString(getDouble("posy") / page.getHeight()));
            putRaw("width", Double.toString(getDouble("width") / page.getWidth()));
            putRaw("height", Double.toString(getDouble("height") / page.getHeight()));
        }
    }

    /**
     * Always returns the absolute width: the stored fraction times the page width in relative
     * mode, otherwise the stored value.
     */
    public double getWidth() {
        if (getBoolean("relative")) {
            return page.getWidth() * getDouble("width");
        } else {
            return getDouble("width");
        }
    }

    public double getHeight() {
        if (getBoolean("relative")) {
            return page.getHeight() * getDouble("height");
        } else {
            return getDouble("height");
        }
    }

    public double getGraphWidth() {
        return getWidth();
    }

    public double getGraphHeight() {
        return getHeight();
    }

    /**
     * Same rule as getWidth: posx is either a fraction of the page width or already absolute.
     */
    public double getPosX() {
        if (getBoolean("relative")) {
            return page.getWidth() * getDouble("posx");
        } else {
            return getDouble("posx");
        }
    }

    public double getPosY() {
        if (getBoolean("relative")) {
            return page.getHeight() * getDouble("posy");
        } else {
            return getDouble("posy");
        }
    }

    /**
     * Line widths and tick lengths are scaled by dimScale only when both directions scale. With
     * one direction they use its square root: dimScale 4 on x alone gives 2. Title and label
     * geometry gets the full dimScale with the direction flags.
     */
    private static void scaleAxisLine(CompoundCommand command, StyleMap node, String p, 
            double dimScale, boolean xscale, boolean yscale) {
        double lineDpiScale = (xscale && yscale ? dimScale : Math.sqrt(dimScale));
        Decoration.addRoundedScaled(command, node, p, "_line_width", lineDpiScale);
        Decoration.addRoundedScaled(command, node, p, "_major_length", lineDpiScale);
        Decoration.addRoundedScaled(command, node, p, "_major_width", lineDpiScale);
        Decoration.addRoundedScaled(command, node, p, "_minor_length", lineDpiScale);
        Decoration.addRoundedScaled(command, node, p, "_minor_width", lineDpiScale);
        Decoration.addScaledGeometry(command, node, p + "_title_", dimScale, xscale, yscale);
        Decoration.addScaledGeometry(command, node, p + "_labels_", dimScale, xscale, yscale);
    }

    /**
     * Scales the major and minor grid widths and one width per reper. The number of repers is read
     * from p + "_repers_count", so with 0 only the grid widths change.
     */
    private static void scaleAxisGrid(CompoundCommand command, StyleMap node, String p, double dimScale) {
        Decoration.addRoundedScaled(command, node, p, "_major_grid_width", dimScale);
        Decoration.addRoundedScaled(command, node, p, "_minor_grid_width", dimScale);
        for (int i = 0; i < node.getInt(p + "_repers_count"); i++) {
            Decoration.addRoundedScaled(command, node, p, "_reper_width" + i, dimScale);
        }
    }

    /**
     * Acts only in relative mode. Here posx and width are scaled when xscale is set, and posy and
     * height when yscale is set.
     */
    public static void scaleRelativeLayout(CompoundCommand command, GraphSettings node, double dpiXScale, boolean xscale, boolean yscale) {
        if (node.getBoolean("relative")) {                    
            if (xscale) {
                Decoration.addScaled(command, node, "", "posx", dpiXScale);
                Decoration.addScaled(command, node, "", "width", dpiXScale);
            }
            if (yscale) {
                Decoration.addScaled(command, node, "", "posy", dpiXScale);
                Decoration.addScaled(command, node, "", "height", dpiXScale);                            
            }
        }               
    }    
    
    /**
     * Absolute positions and sizes are scaled only when "relative" is off, since relative
     * fractions follow the page by themselves. Title, legend, integral labels, grids and all four
     * axes are scaled in every case.
     */
    public static void scaleAll(CompoundCommand command, GraphSettings node, double dimScale, boolean xscale, boolean yscale) {
        if (!node.getBoolean("relative")) {        
            if (xscale) {
                Decoration.addScaled(command, node, "", "posx", dimScale);
                Decoration.addScaled(command, node, "", "width", dimScale);
            }
            if (yscale) {
                Decoration.addScaled(command, node, "", "posy", dimScale);
                Decoration.addScaled(command, node, "", "height", dimScale);                            
            }
        }               
        Decoration.addScaledGeometry(command, node, "title_", dimScale, xscale, yscale);
        Decoration.addScaledGeometry(command, node, "legend_", dimScale, xscale, yscale);
        Decoration.addScaledGeometry(command, node, "integral_labels_", dimScale, xscale, yscale);        
        // Grids use the same rule as axis lines: the full factor when both directions scale, its
        // square root when only one does.
        double gridDpiScale = (xscale && yscale ? dimScale : Math.sqrt(dimScale));
        scaleAxisGrid(command, node, "h", gridDpiScale);
        scaleAxisGrid(command, node, "v", gridDpiScale);
        scaleAxisLine(command, node, "l", dimScale, xscale, yscale);
        scaleAxisLine(command, node, "r", dimScale, xscale, yscale);
        scaleAxisLine(command, node, "b", dimScale, xscale, yscale);
        scaleAxisLine(command, node, "t", dimScale, xscale, yscale);
    }

    @Override
    public GraphSettings copy() {
        // The constructor writes the full set of defaults. clear() then removes them, so the copy
        // holds only what copyTo transfers from this map.
        GraphSettings ns = new GraphSettings(page);
        ns.clear();
        copyTo(ns);
        return ns;
    }

    @Override
    public Object clone() {
        return copy();
    }
}
