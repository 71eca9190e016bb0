package dorvira;

/**
 * One row of the join parameter dialog: parameter number scale of a curve's function, with the
 * multiplier (value) and constant (error) it is to be joined with.
 */
class CurveRow {
    final Curve curve;
    final int scale;
    double value;
    double error;

    CurveRow(Curve curve, int scale, double value, double error) {
        this.curve = curve;
        this.scale = scale;
        this.value = value;
        this.error = error;
    }

    Parameter getParameter() {
        return curve.getFunction().getParameters()[scale];
    }
}
