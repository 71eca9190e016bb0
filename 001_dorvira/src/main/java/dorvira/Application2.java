package dorvira;

import java.util.ArrayList;
import java.util.List;

/**
 * The program's preset palettes for color maps (after Matplotlib's public-domain color maps). The
 * first preset is the default of new color maps. Presets are shared: callers copy one before they
 * hand it to a color map.
 */
public class Application2 {
	private static Application2 instance = null;

	private final List<ColorMapSelection> presets = new ArrayList<ColorMapSelection>();

	Application2() {
		refresh();
	}

	public static Application2 getInstance() {
		if (instance == null) {
			instance = new Application2();
		}
		return instance;
	}

	/**
	 * Builds the preset list anew.
	 */
	public void refresh() {
		presets.clear();
		presets.add(preset("Viridis", new double[][] { { 0.267, 0.005, 0.329 }, { 0.229, 0.322, 0.546 },
				{ 0.128, 0.567, 0.551 }, { 0.369, 0.789, 0.383 }, { 0.993, 0.906, 0.144 } }));
		presets.add(preset("Gray", new double[][] { { 0, 0, 0 }, { 1, 1, 1 } }));
		presets.add(preset("Hot", new double[][] { { 0.042, 0, 0 }, { 1, 0, 0 }, { 1, 1, 0 }, { 1, 1, 1 } }));
		presets.add(preset("Cool Warm", new double[][] { { 0.230, 0.299, 0.754 }, { 0.865, 0.865, 0.865 },
				{ 0.706, 0.016, 0.150 } }));
	}

	/**
	 * Colors spread evenly over the levels 0..1, opaque.
	 */
	private static ColorMapSelection preset(String name, double[][] rgb) {
		double[] level = new double[rgb.length];
		double[][] rgba = new double[rgb.length][];
		for (int i = 0; i < rgb.length; i++) {
			level[i] = (double) i / (rgb.length - 1);
			rgba[i] = new double[] { rgb[i][0], rgb[i][1], rgb[i][2], 1 };
		}
		return new ColorMapSelection(level, rgba, name);
	}

	/**
	 * The shared preset objects, in order.
	 */
	public List<ColorMapSelection> getPresets() {
		return presets;
	}

	public Palette getDefaultPalette() {
		return presets.get(0);
	}

	public Application2 getDefaults() {
		return this;
	}

	/**
	 * A copy of the default preset, for a new color map.
	 */
	public ColorMapSelection getColorSelection() {
		return presets.get(0).copy();
	}

	/**
	 * True when the palette is one of the shared presets.
	 */
	public boolean supports(ColorMapSelection palette) {
		for (ColorMapSelection p : presets) {
			if (p == palette) {
				return true;
			}
		}
		return false;
	}
}
