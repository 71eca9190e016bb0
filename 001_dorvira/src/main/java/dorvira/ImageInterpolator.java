package dorvira;

/**
 * Resamples the cells of a color map onto the pixels of its image with one interpolation method.
 * The image spans the cells from the outer edge of the first to the outer edge of the last, each
 * edge half a spacing past the outermost sample, in sample order along each axis.
 */
public class ImageInterpolator {
    private final InterpolationMethod method;

    public ImageInterpolator(InterpolationMethod method) {
        this.method = method;
    }

    /**
     * values[row][column] holds the samples at yCoord[row] and xCoord[column]. The result holds
     * the pixels of window (inclusive pixel indices, counted from the first sample's side) of an
     * image of the given size; offset shifts every pixel by a fraction of a pixel.
     */
    public double[][] interpolate(double[][] values, double[] xCoord, double[] yCoord, SizeD size,
            RectL window, PointD offset) {
        int columns = (int) (window.getMaxX() - window.getMinX() + 1);
        int rows = (int) (window.getMaxY() - window.getMinY() + 1);
        if (columns <= 0 || rows <= 0 || values.length == 0 || values[0].length == 0) {
            return new double[0][0];
        }
        int[] kx = new int[columns];
        double[] tx = new double[columns];
        locate(xCoord, size.getWidth(), window.getMinX() + offset.x, kx, tx);
        int[] ky = new int[rows];
        double[] ty = new double[rows];
        locate(yCoord, size.getHeight(), window.getMinY() + offset.y, ky, ty);

        // Along x first, for every sample row, then along y for every pixel column.
        double[][] alongX = new double[values.length][columns];
        for (int r = 0; r < values.length; r++) {
            for (int i = 0; i < columns; i++) {
                alongX[r][i] = method.interpolate(values[r], kx[i], tx[i]);
            }
        }
        double[][] result = new double[rows][columns];
        double[] column = new double[values.length];
        for (int i = 0; i < columns; i++) {
            for (int r = 0; r < values.length; r++) {
                column[r] = alongX[r][i];
            }
            for (int j = 0; j < rows; j++) {
                result[j][i] = method.interpolate(column, ky[j], ty[j]);
            }
        }
        return result;
    }

    /**
     * For each pixel from first on, the sample k at or before the pixel centre and the fraction t
     * of the way to sample k+1. Outside the outermost samples t is 0 at the nearer end.
     */
    private static void locate(double[] coord, double pixels, double first, int[] k, double[] t) {
        int n = coord.length;
        double firstStep = n >= 2 ? coord[1] - coord[0] : 0.5;
        double lastStep = n >= 2 ? coord[n - 1] - coord[n - 2] : 0.5;
        double start = coord[0] - firstStep / 2;
        double span = coord[n - 1] + lastStep / 2 - start;
        int cell = 0;
        for (int p = 0; p < k.length; p++) {
            // Position in sample units along the sample order, so descending samples work alike.
            double u = (first + p + 0.5) / pixels * span;
            double x = start + u;
            while (cell < n - 1 && (x - coord[cell + 1]) * Math.signum(span) >= 0) {
                cell++;
            }
            while (cell > 0 && (x - coord[cell]) * Math.signum(span) < 0) {
                cell--;
            }
            k[p] = cell;
            if (cell >= n - 1 || (x - coord[cell]) * Math.signum(span) < 0) {
                t[p] = 0;
            } else {
                t[p] = (x - coord[cell]) / (coord[cell + 1] - coord[cell]);
            }
        }
    }
}
