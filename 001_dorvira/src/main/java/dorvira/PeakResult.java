package dorvira;

/**
 * A peak found by PeakFinder: its x position, its height (the data minus the curves found before)
 * and its half width at half maximum.
 */
public final class PeakResult {
    public final double position;
    public final double height;
    public final double width;

    public PeakResult(double position, double height, double width) {
        this.position = position;
        this.height = height;
        this.width = width;
    }
}
