package dorvira;

/**
 * The decimal logarithmic scale: a data value maps to its base-10 logarithm, so each decade takes
 * the same length. Zero and negative values have no place on it (they map to -Infinity or NaN).
 */
public final class LogScale implements Unit {

    private static final LogScale INSTANCE = new LogScale();

    private LogScale() {
    }

    public static LogScale create() {
        return INSTANCE;
    }

    @Override
    public String getName() {
        return "Log10";
    }

    @Override
    public double toScale(double value) {
        return Math.log10(value);
    }

    @Override
    public double fromScale(double value) {
        return Math.pow(10, value);
    }
}
