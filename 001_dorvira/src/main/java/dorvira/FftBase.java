package dorvira;

/**
 * Mixed-radix complex FFT of any length n over interleaved (re, im) data. Its table of 4 * n + 15
 * doubles holds 2 * n of scratch, the n roots of unity cos, sin(2 pi j / n), then n, the number
 * of factors and up to 13 factors of n (radix 4 first, then 2, 3, 5 and other primes; a remainder
 * past 13 factors is kept as one factor). Neither direction divides by n.
 */
public class FftBase {
    private static final int MAX_FACTORS = 13;

    /**
     * Fills wsave (at least 4 * n + 15 long) for transforms of length n.
     */
    protected void initTables(int n, double[] wsave) {
        if (wsave.length < 4 * n + 15) {
            throw new IllegalArgumentException("The table needs 4 * n + 15 entries");
        }
        for (int j = 0; j < n; j++) {
            double angle = 2 * Math.PI * j / n;
            wsave[2 * n + 2 * j] = Math.cos(angle);
            wsave[2 * n + 2 * j + 1] = Math.sin(angle);
        }
        int nf = 0;
        int rest = n;
        int[] trial = {4, 2, 3, 5};
        for (int t = 0; rest > 1; t++) {
            int p = t < trial.length ? trial[t] : 2 * t - 1; // 7, 9, 11, ... after 4, 2, 3, 5
            while (rest % p == 0 && rest > 1) {
                if (nf == MAX_FACTORS - 1) {
                    p = rest;
                }
                wsave[4 * n + 2 + nf] = p;
                nf++;
                rest /= p;
            }
            if (t >= trial.length && (long) p * p > rest && rest > 1) {
                wsave[4 * n + 2 + nf] = rest;
                nf++;
                rest = 1;
            }
        }
        wsave[4 * n] = n;
        wsave[4 * n + 1] = nf;
    }

    /**
     * Forward transform in place: c[k] = sum over j of c[j] exp(-2 pi i j k / n).
     */
    protected void forwardRaw(int n, double[] c, double[] wsave) {
        transform(n, c, wsave, -1);
    }

    /**
     * Inverse transform in place: c[k] = sum over j of c[j] exp(+2 pi i j k / n), not divided by n.
     */
    protected void inverseRaw(int n, double[] c, double[] wsave) {
        transform(n, c, wsave, 1);
    }

    private void transform(int n, double[] c, double[] wsave, int sign) {
        if (n <= 1) {
            return;
        }
        if ((int) wsave[4 * n] != n) {
            throw new IllegalArgumentException("The table was made for another length");
        }
        // The input goes to the scratch part, and the result is built back in c.
        System.arraycopy(c, 0, wsave, 0, 2 * n);
        step(n, wsave, 0, 1, n, c, 0, 0, sign);
    }

    /**
     * Transforms the m scratch values wsave[inOff + j * stride] (complex index) into out[outOff ...],
     * using factors from index f on; the roots come from the table of the full length n.
     */
    private void step(int n, double[] wsave, int inOff, int stride, int m, double[] out, int outOff,
            int f, int sign) {
        if (m == 1) {
            out[2 * outOff] = wsave[2 * inOff];
            out[2 * outOff + 1] = wsave[2 * inOff + 1];
            return;
        }
        int p = (int) wsave[4 * n + 2 + f];
        int sub = m / p;
        // Decimation in time: p transforms of the interleaved subsequences, stored one after another.
        for (int q = 0; q < p; q++) {
            step(n, wsave, inOff + q * stride, stride * p, sub, out, outOff + q * sub, f + 1, sign);
        }
        int rootStep = n / m;
        double[] t = new double[2 * p];
        for (int k = 0; k < sub; k++) {
            // Twiddle: t[q] = W_m^(q k) * Y_q[k].
            for (int q = 0; q < p; q++) {
                int at = 2 * (outOff + q * sub + k);
                int w = 2 * n + 2 * ((rootStep * q * k) % n);
                double wr = wsave[w];
                double wi = sign * wsave[w + 1];
                t[2 * q] = out[at] * wr - out[at + 1] * wi;
                t[2 * q + 1] = out[at] * wi + out[at + 1] * wr;
            }
            // A DFT of length p over t, written to X[k + s * sub].
            for (int s = 0; s < p; s++) {
                double re = 0;
                double im = 0;
                for (int q = 0; q < p; q++) {
                    int w = 2 * n + 2 * (rootStep * sub * ((q * s) % p));
                    double wr = wsave[w];
                    double wi = sign * wsave[w + 1];
                    re += t[2 * q] * wr - t[2 * q + 1] * wi;
                    im += t[2 * q] * wi + t[2 * q + 1] * wr;
                }
                out[2 * (outOff + s * sub + k)] = re;
                out[2 * (outOff + s * sub + k) + 1] = im;
            }
        }
    }
}
