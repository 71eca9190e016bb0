package dorvira;

/**
 * A named palette as a color map uses it. getScale and getDiscreteScale derive the palette that
 * actually colors the values: stepped, smooth, or a given number of equal bands.
 */
public class ColorMapSelection extends Palette {

	/**
	 * Points from levels (0..1, in any order) and their RGBA fractions.
	 */
	public ColorMapSelection(double[] level, double[][] color, String name) {
		super(name);
		for (int i = 0; i < level.length; i++) {
			insertPoint(level[i], new ColorPoint(color[i][0], color[i][1], color[i][2], color[i][3]));
		}
	}

	private ColorMapSelection(ColorMapSelection source) {
		super(source.getName());
		levels.addAll(source.levels);
		points.addAll(source.points);
		firstColor = source.firstColor;
		secondColor = source.secondColor;
		thirdColor = source.thirdColor;
		flag = source.flag;
		continuous = source.continuous;
	}

	/**
	 * An independent copy with no listeners.
	 */
	public ColorMapSelection copy() {
		return new ColorMapSelection(this);
	}

	/**
	 * A copy that interpolates between the points when smooth, else holds each point's color.
	 */
	public ColorMapSelection getScale(boolean smooth) {
		ColorMapSelection scale = copy();
		scale.continuous = smooth;
		return scale;
	}

	/**
	 * The range split into the given number of equal bands, band i taking this palette's smooth
	 * color at i / (levels - 1): with 2 levels the lower half gets the first color, the upper half
	 * the last.
	 */
	public ColorMapSelection getDiscreteScale(int levelCount) {
		ColorMapSelection smooth = getScale(true);
		ColorMapSelection scale = copy();
		scale.continuous = false;
		scale.levels.clear();
		scale.points.clear();
		double[] c = new double[4];
		for (int i = 0; i < levelCount; i++) {
			smooth.sample(levelCount > 1 ? (double) i / (levelCount - 1) : 0.0, c);
			scale.levels.add((double) i / levelCount);
			scale.points.add(new ColorPoint(c[0], c[1], c[2], c[3]));
		}
		return scale;
	}
}
