/*
 * Default style for color-map plots. The constructor fills a BasicStyle with keyed booleans,
 * numbers, strings and colors for the color data range, color interpolation, image interpolation
 * and the legend's line, ticks and labels.
 */
package dorvira;

import java.awt.Color;

public class PlotDefaults extends BasicStyle{
	public PlotDefaults(){
		setBoolean("color_data_range_full",true);
		setDouble("color_data_range_min",0.0);
		setDouble("color_data_range_max",1.0);
		// The registry defaults are read once, when the style is constructed, so an instance keeps
		// the names it got then.
		setString("color_data_scale_type",UnitRegistry.getInstance().getDefaultScaleType().getName());
		setString("color_interpolation","smooth");
		setInt("color_interpolation_levels",10);
		setBoolean("image_interpolation",false);
		setString("image_interpolation_type",InterpolationRegistry.getInstance().getDefault().getName());
		setBoolean("show_legend",true);
		setBoolean("legend_line",true);
		setDouble("legend_width",1.0);
		setColor("legend_color",Color.black);
		setInt("legend_major_ticks_number",7);
		setBoolean("legend_major_ticks_manual_step",false);
		setDouble("legend_major_ticks_manual_step_value",1.0);
		setBoolean("legend_major_ticks_manual_first_tick",false);
		setDouble("legend_major_ticks_manual_first_tick_value",0.0);
		setInt("legend_minor_ticks_number",1);
		setBoolean("legend_major_ticks",true);
		setBoolean("legend_minor_ticks",true);
		setDouble("legend_major_ticks_dir",0.0);
		setDouble("legend_major_ticks_length",5.0);
		setDouble("legend_minor_ticks_length",2.5);
		setDouble("legend_major_ticks_width",1.0);
		setDouble("legend_minor_ticks_width",1.0);
		setBoolean("legend_labels",true);
		setDouble("legend_multiplier",1.0);
		setInt("legend_numeric_format",0);
		setColor("legend_labels_color",Color.black);
		setColor("legend_labels_t_color",Color.black);
		setString("legend_labels_font","Times New Roman 12");
	}
}
