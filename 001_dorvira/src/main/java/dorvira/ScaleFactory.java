package dorvira;

/**
 * The scale for an axis type as stored in the axes settings ("x_type", "y_type"): 0 is linear,
 * 1 is logarithmic; the order of the axes panel's type lists.
 */
public final class ScaleFactory {

    public static final int LOG = 1;

    private ScaleFactory() {
    }

    public static Unit forType(int type) {
        return type == LOG ? LogScale.create() : LinearScale.create();
    }
}
