package dorvira;

/**
 * A named one-dimensional interpolation rule, applied along both axes of a color map image. The
 * value between samples k and k+1 at fraction t (0..1) is taken from the samples around them;
 * indices past either end are clamped.
 */
public abstract class InterpolationMethod {
    private final String name;

    protected InterpolationMethod(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public abstract double interpolate(double[] samples, int k, double t);

    protected static double sample(double[] samples, int index) {
        return samples[Math.max(0, Math.min(samples.length - 1, index))];
    }

    @Override
    public String toString() {
        return name;
    }
}
