package dorvira;

/**
 * Convolution, deconvolution and correlation of a signal with a response through their spectra.
 * Linear mode pads both to 2 * max(n1, n2) - 1 points so nothing wraps around; circular mode uses
 * max(n1, n2) points and wraps. Empty rows at the ends are left out and inner NaNs count as 0.
 */
public class FourierProcessor {
    private final double[] signal;
    private final double[] response;
    private final boolean linear;
    private final int size;

    public FourierProcessor(DataColumn signal, DataColumn response, boolean linear) {
        this.signal = values(signal);
        this.response = values(response);
        this.linear = linear;
        int n = Math.max(this.signal.length, this.response.length);
        this.size = linear && n > 0 ? 2 * n - 1 : n;
    }

    /**
     * The number of result points.
     */
    public int size() {
        return size;
    }

    /**
     * Writes the result into out. calcType "multiply" multiplies the spectra, "devide" divides the
     * signal's by the response's (deconvolution; near-zero response frequencies give 0).
     * complexity "conjugate" takes the response reversed, as convolution does; "no-conjugate" takes
     * it as it is, as correlation does: then result[k] = sum of signal[t + k] * response[t], and
     * in linear mode lag 0 sits at size / 2. The callers pass normalize "no-normalize": the result
     * is the plain sum.
     */
    public void compute(DataColumn out, String calcType, String complexity, String normalize) {
        if (size == 0) {
            return;
        }
        double[] s = spectrum(signal);
        double[] r = spectrum(response);
        boolean correlate = "no-conjugate".equals(complexity);
        boolean divide = "devide".equals(calcType);
        double maxPower = 0;
        for (int k = 0; k < size; k++) {
            maxPower = Math.max(maxPower, r[2 * k] * r[2 * k] + r[2 * k + 1] * r[2 * k + 1]);
        }
        double[] c = new double[2 * size];
        for (int k = 0; k < size; k++) {
            double sr = s[2 * k], si = s[2 * k + 1];
            double rr = r[2 * k], ri = correlate ? -r[2 * k + 1] : r[2 * k + 1];
            if (divide) {
                double p = rr * rr + ri * ri;
                if (p > 1e-12 * maxPower) {
                    c[2 * k] = (sr * rr + si * ri) / p;
                    c[2 * k + 1] = (si * rr - sr * ri) / p;
                }
            } else {
                c[2 * k] = sr * rr - si * ri;
                c[2 * k + 1] = sr * ri + si * rr;
            }
        }
        WaveTableFft fft = new WaveTableFft(size);
        double[] re = new double[size];
        double[] im = new double[size];
        for (int k = 0; k < size; k++) {
            re[k] = c[2 * k];
            im[k] = c[2 * k + 1];
        }
        fft.inverseTransform(new XYData(re, im));
        double scale = 1.0 / size;
        int zero = correlate && linear ? size / 2 : 0;
        for (int i = 0; i < size && i < out.size(); i++) {
            out.setNumberSilently(i, re[((i - zero) % size + size) % size] * scale);
        }
        for (int i = size; i < out.size(); i++) {
            out.setNumberSilently(i, Double.NaN);
        }
    }

    private double[] spectrum(double[] v) {
        double[] re = new double[size];
        double[] im = new double[size];
        System.arraycopy(v, 0, re, 0, Math.min(v.length, size));
        new WaveTableFft(size).forwardTransform(new XYData(re, im));
        double[] c = new double[2 * size];
        for (int k = 0; k < size; k++) {
            c[2 * k] = re[k];
            c[2 * k + 1] = im[k];
        }
        return c;
    }

    private static double[] values(DataColumn column) {
        if (column == null) {
            return new double[0];
        }
        int first = Math.max(column.firstValidIndex(), 0);
        int last = column.lastValidIndex();
        double[] v = new double[Math.max(last - first + 1, 0)];
        for (int i = 0; i < v.length; i++) {
            double d = column.getNumber(first + i);
            v[i] = Double.isNaN(d) ? 0 : d;
        }
        return v;
    }
}
