/*
 * Identity mapping between data and scale values, with one shared instance from create; toScale
 * and fromScale both return their argument, so 3.5 stays 3.5.
 */
package dorvira;

/**
 * The linear scale: data values are their own scale values.
 */
public final class LinearScale implements Unit {

    private static final LinearScale INSTANCE = new LinearScale();

    private LinearScale() {
    }

    public static LinearScale create() {
        return INSTANCE;
    }

    @Override
    public String getName() {
        return "Linear";
    }

    @Override
    public double toScale(double value) {
        return value;
    }

    @Override
    public double fromScale(double value) {
        return value;
    }
}
