package dorvira;

/**
 * Result of findSnapX or findSnapY. position is in the same coordinates as the value passed to
 * those methods.
 */
public class GuideSnap {
	/**
	 * Adjacent drawing that may be aligned to.
	 */
	private PlotElement target;
	/**
	 * Coordinate to align to.
	 */
	private double position;
	/**
	 * The distance to the guide.
	 */
	private double distance;
	/**
	 * The index of the corresponding component of the position coordinate. 0 ->
	 * x, 1 -> y.
	 */
	private int side;
	/**
	 * The element being moved; package-visible and not exposed by a getter.
	 */
	final PlotElement owner;

	/**
	 * Constructs a new instance of <code>GuideSnap</code>.
	 * 
	 * @param owner
	 *            the element being aligned
	 * @param target
	 *            an adjacent drawing
	 * @param position
	 *            the position to be aligned to
	 * @param distance
	 *            the distance to the guide
	 * @param side
	 *            the side, 0 -> x, 1 -> y
	 */
	public GuideSnap(final PlotElement owner, final PlotElement target, final double position,
			final double distance, final int side) {
		this.owner = owner;
		this.target = target;
		this.position = position;
		this.distance = distance;
		this.side = side;
	}

	/**
	 * Returns the snap origin.
	 * 
	 * @return PlotElement
	 */
	public PlotElement getTarget() {
		return target;
	}

	/**
	 * Returns the side in which snap guide was found.
	 * 
	 * @return an integer representing the side in which snap guide was found 0 -> x, 1 -> y
	 */
	public int getSide() {
		return side;
	}

	/**
	 * Returns the guide position.
	 */
	public double getPosition() {
		return position;
	}
}
