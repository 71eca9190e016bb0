/*
 * Holds an x array and a y array by reference; their lengths are not checked.
 */
package dorvira;

public class XYData {
    public double[] xValues;
    public double[] yValues;

    public XYData(double[] x, double[] y) {
        this.xValues = x;
        this.yValues = y;
    }
}
