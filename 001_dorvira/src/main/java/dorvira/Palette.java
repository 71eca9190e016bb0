package dorvira;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;

/**
 * Palette points (a level from 0 to 1 and a color each, ordered by level) with the three specific
 * colors: first for values below the range, second above it, third for NaN. The flag tells whether
 * out-of-range values take the first and second colors or the end colors. A continuous palette
 * interpolates linearly between points; otherwise each point's color holds up to the next level.
 */
public abstract class Palette extends DataSet {
	protected final ArrayList<Double> levels = new ArrayList<Double>();
	protected final ArrayList<ColorPoint> points = new ArrayList<ColorPoint>();
	protected ColorPoint firstColor = new ColorPoint(0, 0, 0, 1);
	protected ColorPoint secondColor = new ColorPoint(1, 1, 1, 1);
	protected ColorPoint thirdColor = new ColorPoint(0, 0, 0, 0);
	protected boolean flag = false;
	protected boolean continuous = true;
	private final ArrayList listeners = new ArrayList();
	private final ArrayList selectionListeners = new ArrayList();

	protected Palette(String name) {
		super(name);
	}

	public int getSize() {
		return points.size();
	}

	public int size() {
		return points.size();
	}

	public int getPoints() {
		return points.size();
	}

	public double getX(int index) {
		return levels.get(index);
	}

	public double getLevel(int index) {
		return levels.get(index);
	}

	public ColorPoint getPoint(int index) {
		return points.get(index);
	}

	public ColorPoint getColor(int index) {
		return points.get(index);
	}

	public ColorPoint getColorPoint(int index) {
		return points.get(index);
	}

	/**
	 * Writes the red, green, blue and alpha fractions of point index into rgba.
	 */
	public void getChannels(int index, double[] rgba) {
		copyChannels(points.get(index), rgba);
	}

	public void setPoint(int index, ColorPoint point) {
		points.set(index, point);
		fireUpdated("palette_points");
	}

	/**
	 * Inserts after the points of the same or a lower level and returns the new point's index.
	 */
	public int insertPoint(double x, ColorPoint point) {
		int index = 0;
		while (index < levels.size() && levels.get(index) <= x) {
			index++;
		}
		levels.add(index, x);
		points.add(index, point);
		for (int i = 0; i < listeners.size(); i++) {
			((ColorMapListener2) listeners.get(i)).onIndexAdded(index);
		}
		fireSelection("palette_points");
		return index;
	}

	/**
	 * Inserts the points one by one and returns where each stands once all are in.
	 */
	public int[] insertPoints(double[] xs, ColorPoint[] newPoints) {
		int[] indices = new int[xs.length];
		for (int i = 0; i < xs.length; i++) {
			indices[i] = insertPoint(xs[i], newPoints[i]);
			for (int j = 0; j < i; j++) {
				if (indices[j] >= indices[i]) {
					indices[j]++;
				}
			}
		}
		return indices;
	}

	public void removePoint(int index) {
		levels.remove(index);
		points.remove(index);
		for (int i = 0; i < listeners.size(); i++) {
			((ColorMapListener2) listeners.get(i)).onIndexRemoved(index);
		}
		fireSelection("palette_points");
	}

	/**
	 * Removes the points at the given indices, the highest first so the others keep their place.
	 */
	public void removePoints(int[] indices) {
		int[] sorted = indices.clone();
		java.util.Arrays.sort(sorted);
		for (int i = sorted.length - 1; i >= 0; i--) {
			removePoint(sorted[i]);
		}
	}

	public ColorPoint getFirstColor() {
		return firstColor;
	}

	public void setFirstColor(ColorPoint color) {
		firstColor = color;
		fireUpdated("palette_lower_color");
	}

	public ColorPoint getSecondColor() {
		return secondColor;
	}

	public void setSecondColor(ColorPoint color) {
		secondColor = color;
		fireUpdated("palette_upper_color");
	}

	public ColorPoint getThirdColor() {
		return thirdColor;
	}

	public void setThirdColor(ColorPoint color) {
		thirdColor = color;
		fireUpdated("palette_nan_color");
	}

	public boolean getFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
		fireUpdated("palette_out_of_range");
	}

	public ColorPoint getLower() {
		return firstColor;
	}

	public void setLowerColor(ColorPoint color) {
		setFirstColor(color);
	}

	public ColorPoint getUpper() {
		return secondColor;
	}

	public void setUpperColor(ColorPoint color) {
		setSecondColor(color);
	}

	public ColorPoint getNan() {
		return thirdColor;
	}

	public void setNanColor(ColorPoint color) {
		setThirdColor(color);
	}

	public boolean isUseOutOfRangeColors() {
		return flag;
	}

	public void setUseOutOfRangeColors(boolean use) {
		setFlag(use);
	}

	public boolean isContinuous() {
		return continuous;
	}

	/**
	 * The color of a value normalized to the range 0..1: NaN takes the third color; values below 0
	 * or above 1 take the first or second color when the flag is set, else the end colors.
	 */
	public void evaluate(double value, double[] rgba) {
		if (Double.isNaN(value)) {
			copyChannels(thirdColor, rgba);
		} else if (value < 0 && flag) {
			copyChannels(firstColor, rgba);
		} else if (value > 1 && flag) {
			copyChannels(secondColor, rgba);
		} else {
			sample(Math.max(0, Math.min(1, value)), rgba);
		}
	}

	/**
	 * The palette's color at a position from 0 to 1, between the points as the palette interpolates.
	 */
	public void sample(double pos, double[] rgba) {
		int n = points.size();
		if (n == 0) {
			rgba[0] = rgba[1] = rgba[2] = rgba[3] = 0;
			return;
		}
		if (pos <= levels.get(0)) {
			copyChannels(points.get(0), rgba);
			return;
		}
		int k = 0;
		while (k < n - 1 && levels.get(k + 1) <= pos) {
			k++;
		}
		if (k == n - 1 || !continuous) {
			copyChannels(points.get(k), rgba);
			return;
		}
		// Linear between point k and k + 1: halfway from black to white gives gray 0.5.
		double t = (pos - levels.get(k)) / (levels.get(k + 1) - levels.get(k));
		ColorPoint p = points.get(k);
		ColorPoint q = points.get(k + 1);
		rgba[0] = p.getRed() + t * (q.getRed() - p.getRed());
		rgba[1] = p.getGreen() + t * (q.getGreen() - p.getGreen());
		rgba[2] = p.getBlue() + t * (q.getBlue() - p.getBlue());
		rgba[3] = p.getAlpha() + t * (q.getAlpha() - p.getAlpha());
	}

	/**
	 * The color of point index, for palettes shown entry by entry.
	 */
	public void sample(int index, double[] rgba) {
		copyChannels(points.get(index), rgba);
	}

	/**
	 * True when both palettes have the same points, specific colors, flag and interpolation.
	 */
	public boolean matches(Palette other) {
		return other != null && levels.equals(other.levels) && points.equals(other.points)
				&& firstColor.equals(other.firstColor) && secondColor.equals(other.secondColor)
				&& thirdColor.equals(other.thirdColor) && flag == other.flag && continuous == other.continuous;
	}

	public void addListener(ColorMapListener2 listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(ColorMapListener2 listener) {
		listeners.remove(listener);
		selectionListeners.remove(listener);
	}

	/**
	 * A color map listening here is the one drawing with this palette: it becomes the palette's
	 * parent, so edits of the palette are recorded in that color map's project.
	 */
	public void addSelectionListener(SelectionListener2 listener) {
		if (listener instanceof ColorMapSeries) {
			setParent((DataSet) listener);
		}
		if (listener != null && !selectionListeners.contains(listener)) {
			selectionListeners.add(listener);
		}
	}

	private void fireUpdated(String key) {
		for (int i = 0; i < listeners.size(); i++) {
			((ColorMapListener2) listeners.get(i)).onUpdated();
		}
		fireSelection(key);
	}

	private void fireSelection(String key) {
		Set keys = Collections.singleton(key);
		for (int i = 0; i < selectionListeners.size(); i++) {
			((SelectionListener2) selectionListeners.get(i)).updateSelection(keys);
		}
	}

	private static void copyChannels(ColorPoint p, double[] rgba) {
		rgba[0] = p.getRed();
		rgba[1] = p.getGreen();
		rgba[2] = p.getBlue();
		rgba[3] = p.getAlpha();
	}
}
