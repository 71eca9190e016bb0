package dorvira;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The interpolation methods a color map image can be drawn with, found by name. The default one,
 * used while image interpolation is off, keeps every cell one flat color.
 */
public final class InterpolationRegistry {
    private static final InterpolationRegistry instance = new InterpolationRegistry();
    private final List<InterpolationMethod> methods = new ArrayList<InterpolationMethod>();

    private InterpolationRegistry() {
        methods.add(new NearestMethod());
        methods.add(new LinearMethod());
        methods.add(new CubicMethod());
    }

    public static InterpolationRegistry getInstance() {
        return instance;
    }

    public List<InterpolationMethod> getAll() {
        return Collections.unmodifiableList(methods);
    }

    public InterpolationMethod getDefault() {
        return methods.get(0);
    }

    public InterpolationMethod getCurrent() {
        return getDefault();
    }

    /**
     * The method of that name; an unknown or null name gives the default.
     */
    public InterpolationMethod get(String name) {
        for (InterpolationMethod method : methods) {
            if (method.getName().equals(name)) {
                return method;
            }
        }
        return getDefault();
    }

    /** The nearer of the two samples. */
    private static final class NearestMethod extends InterpolationMethod {
        NearestMethod() {
            super("Nearest Neighbor");
        }

        @Override
        public double interpolate(double[] samples, int k, double t) {
            return t < 0.5 ? sample(samples, k) : sample(samples, k + 1);
        }
    }

    /** A straight line between the two samples. */
    private static final class LinearMethod extends InterpolationMethod {
        LinearMethod() {
            super("Bilinear");
        }

        @Override
        public double interpolate(double[] samples, int k, double t) {
            double a = sample(samples, k);
            return a + t * (sample(samples, k + 1) - a);
        }
    }

    /** Catmull-Rom spline through the two samples and their outer neighbours. */
    private static final class CubicMethod extends InterpolationMethod {
        CubicMethod() {
            super("Bicubic Spline");
        }

        @Override
        public double interpolate(double[] samples, int k, double t) {
            double p0 = sample(samples, k - 1);
            double p1 = sample(samples, k);
            double p2 = sample(samples, k + 1);
            double p3 = sample(samples, k + 2);
            return p1 + 0.5 * t * (p2 - p0 + t * (2 * p0 - 5 * p1 + 4 * p2 - p3 + t * (3 * (p1 - p2) + p3 - p0)));
        }
    }
}
