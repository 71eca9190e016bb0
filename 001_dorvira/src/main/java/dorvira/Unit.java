package dorvira;

/**
 * An axis scale: maps data values into the space in which the axis is linear (toScale), and back
 * (fromScale). Plot, color-bar and image coordinates interpolate linearly in that space.
 */
public interface Unit {

    /** The name the scale is stored and listed under ("Linear", "Log10"). */
    String getName();

    double toScale(double value);

    double fromScale(double value);

    default double transform(double value) {
        return toScale(value);
    }

    default double convert(double value) {
        return toScale(value);
    }
}
