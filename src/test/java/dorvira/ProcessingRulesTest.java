/*
 * Exercises the numeric functions in the order the Processing dialog uses: input columns are bound
 * by name, initColumns makes the outputs, and recalculateOnce fills them before the outputs are
 * read by name. The functions covered are the FFT and its options, the mixed-radix transform
 * against the direct sum, integral and derivative with an undoable recalculation, histogram,
 * smoothing, convolution and correlation, and the sampling-interval and spacing checks. Expected
 * numbers are worked by hand from small inputs.
 */
package dorvira;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The numeric rules of the Processing functions, run through the functions as the Processing
 * dialog runs them (inputs bound, outputs made, recalculated once).
 */
public class ProcessingRulesTest {

    private static DataColumn column(double... values) {
        DataColumn c = new DataColumn();
        for (double v : values) {
            c.addValue(v);
        }
        return c;
    }

    /**
     * names[i] is bound to inputs[i], so there must be at least as many inputs as names.
     */
    private static RecalculatingFunction run(RecalculatingFunction f, String[] names, DataColumn... inputs) {
        for (int i = 0; i < names.length; i++) {
            f.setColumn(names[i], inputs[i]);
        }
        f.initColumns();
        f.recalculateOnce();
        return f;
    }

    private static double[] values(DataColumn c, int n) {
        double[] v = new double[n];
        for (int i = 0; i < n; i++) {
            v[i] = c.getNumber(i);
        }
        return v;
    }

    @Test
    public void fftOfASineShowsItsFrequency() {
        // 64 samples 0.01 apart of sin(2 pi 12.5 t): the peak sits at 12.5 Hz.
        int n = 64;
        double[] t = new double[n];
        double[] y = new double[n];
        for (int i = 0; i < n; i++) {
            t[i] = i * 0.01;
            y[i] = Math.sin(2 * Math.PI * 12.5 * t[i]);
        }
        RecalculatingFunction f = run(new PanelOperation(), new String[] {"inSampl", "inRe"}, column(t), column(y));
        DataColumn freq = f.getColumn("outFreq");
        DataColumn amp = f.getColumn("outAmp");
        // Only the first half is searched, since for real input the upper half mirrors it. Bins
        // are 1 / (64 × 0.01) = 1.5625 Hz apart, so 12.5 Hz falls exactly on bin 8, and its
        // unnormalized amplitude is 64 / 2 = 32.
        int peak = 0;
        for (int i = 0; i < n / 2; i++) {
            if (amp.getNumber(i) > amp.getNumber(peak)) {
                peak = i;
            }
        }
        assertEquals(12.5, freq.getNumber(peak), 1e-9);
        assertEquals(n / 2.0, amp.getNumber(peak), 1e-9);
    }

    @Test
    public void fftOptionsNormalizeSwapAndInvert() {
        RecalculatingFunction f = new PanelOperation();
        f.setStringProp("norm", "true");
        f.setStringProp("swap", "true");
        run(f, new String[] {"inRe"}, column(1, 1, 1, 1));
        // A constant: all of it at frequency 0, which swap moves to row n / 2; 1/N keeps it 1.
        assertArrayEquals(new double[] {-0.5, -0.25, 0, 0.25}, values(f.getColumn("outFreq"), 4), 1e-12);
        assertArrayEquals(new double[] {0, 0, 1, 0}, values(f.getColumn("outRe"), 4), 1e-12);

        // With norm left unset, the inverse of 4, 0, 0 gives 4/3 in every row: the impulse spreads
        // evenly over n = 3 rows with a factor of 1/3.
        RecalculatingFunction back = new PanelOperation();
        back.setStringProp("forward", "false");
        run(back, new String[] {"inRe"}, column(4, 0, 0));
        assertArrayEquals(new double[] {4 / 3.0, 4 / 3.0, 4 / 3.0}, values(back.getColumn("outRe"), 3), 1e-12);
    }

    @Test
    public void mixedRadixFftMatchesTheDefinition() {
        // The sizes include 1, the primes 7 and 97, and the composites 6, 12 and 30, so sizes
        // other than powers of two are checked.
        for (int n : new int[] {1, 6, 7, 12, 30, 97}) {
            double[] re = new double[n];
            double[] im = new double[n];
            for (int i = 0; i < n; i++) {
                re[i] = Math.cos(i * i + 1.0);
                im[i] = Math.sin(3.0 * i);
            }
            // The transform works in place, so it gets clones and re and im stay intact for the
            // reference sums.
            double[] r = re.clone();
            double[] m = im.clone();
            new WaveTableFft(n).forwardTransform(new XYData(r, m));
            for (int k = 0; k < n; k++) {
                double sr = 0;
                double si = 0;
                for (int j = 0; j < n; j++) {
                    // Reducing j·k modulo n before dividing keeps the angle within one turn; the
                    // long product cannot overflow int.
                    double a = -2 * Math.PI * ((long) j * k % n) / n;
                    sr += re[j] * Math.cos(a) - im[j] * Math.sin(a);
                    si += re[j] * Math.sin(a) + im[j] * Math.cos(a);
                }
                assertEquals("n=" + n, sr, r[k], 1e-9);
                assertEquals("n=" + n, si, m[k], 1e-9);
            }
            // The inverse is unscaled and returns n times the input, hence the division by n
            // below.
            new WaveTableFft(n).inverseTransform(new XYData(r, m));
            for (int i = 0; i < n; i++) {
                assertEquals(re[i], r[i] / n, 1e-12);
            }
        }
    }

    @Test
    public void integralOfALineIsAParabolaAndDerivativeUndoesIt() {
        DataColumn x = column(0, 1, 2, 3, 4);
        // Trapezoids under y = 2x give the running areas 0, 1, 4, 9, 16.
        RecalculatingFunction integral = run(new IntegralDerivative("Integral"),
                new String[] {"inX", "inY"}, x, column(0, 2, 4, 6, 8));
        assertArrayEquals(new double[] {0, 1, 4, 9, 16}, values(integral.getColumn("out"), 5), 1e-12);
        RecalculatingFunction derivative = run(new IntegralDerivative("Derivative"),
                new String[] {"inX", "inY"}, x, column(0, 1, 4, 9, 16));
        // The ends use one-sided differences, (1 - 0) / 1 = 1 and (16 - 9) / 1 = 7; interior rows
        // use central ones, such as (4 - 0) / 2 = 2 at x = 1.
        assertArrayEquals(new double[] {1, 2, 4, 6, 7}, values(derivative.getColumn("out"), 5), 1e-12);
        // A gap in y is skipped: the integral joins across it.
        DataColumn gap = column(0, 0, 0, 0, 0);
        Calculus.integrate(x, column(1, Double.NaN, 1, 1, 1), gap);
        assertTrue(Double.isNaN(gap.getNumber(1)));
        // With row 1 skipped, the trapezoid from x = 0 to x = 2 adds 2, then two unit steps add 1
        // each, giving 4 at x = 4.
        assertEquals(4, gap.getNumber(4), 1e-12);
        // Recalculate after the input grew, then undo: the added rows are empty again, not 0.
        x.addValue(5);
        x.addValue(6);
        integral.getColumn("inY").addValue(10);
        integral.getColumn("inY").addValue(12);
        RecalculateColumnEdit recalc = new RecalculateColumnEdit(integral);
        integral.setAutoRecalc(true);
        recalc.execute();
        // The new rows continue from 16: (8 + 10) / 2 gives 25 at x = 5, and (10 + 12) / 2 gives
        // 36 at x = 6.
        assertEquals(36, integral.getColumn("out").getNumber(6), 1e-12);
        recalc.undo();
        assertTrue(Double.isNaN(integral.getColumn("out").getNumber(5)));
        assertTrue(Double.isNaN(integral.getColumn("out").getNumber(6)));
    }

    @Test
    public void histogramCountsTheValues() {
        RecalculatingFunction h = new Histogram();
        h.setStringProp("fullRange", "false");
        h.setStringProp("from", "0");
        h.setStringProp("to", "3");
        h.setStringProp("binWidth", "1");
        // Three bins of width 1 cover 0 to 3: 0.5 falls in the first bin, 1.5 and 1.2 in the
        // second, and 2.9 and 3.0 in the third.
        run(h, new String[] {"in"}, column(0.5, 1.5, 1.2, 2.9, 3.0, 7, Double.NaN));
        assertArrayEquals(new double[] {0.5, 1.5, 2.5}, values(h.getColumn("outBinCen"), 3), 1e-12);
        // 3.0 sits on the top edge and counts in the last bin; 7 and NaN are outside.
        assertArrayEquals(new double[] {1, 2, 2}, values(h.getColumn("outCount"), 3), 1e-12);
        // outSum is the running total of the counts: 1, then 1 + 2 = 3, then 3 + 2 = 5.
        assertArrayEquals(new double[] {1, 3, 5}, values(h.getColumn("outSum"), 3), 1e-12);
        // All values equal, over their own full range: one bin holds them all.
        RecalculatingFunction equal = run(new Histogram(), new String[] {"in"}, column(2, 2, 2));
        assertEquals(1, equal.getColumn("outCount").size());
        assertEquals(3, equal.getColumn("outCount").getNumber(0), 0);
    }

    @Test
    public void smoothingAveragesItsWindow() {
        RecalculatingFunction s = new Smoothing();
        s.setStringProp("points", "3");
        DataColumn x = column(0, 1, 2, 3, 4, 5);
        DataColumn y = column(1, 2, 3, 4, 5, 6);
        run(s, new String[] {"inX", "inY"}, x, y);
        // With no boundary condition the end windows hold only two values, (1 + 2) / 2 = 1.5 and
        // (5 + 6) / 2 = 5.5, while on this line each interior average equals its middle value.
        assertArrayEquals(new double[] {1.5, 2, 3, 4, 5, 5.5}, values(s.getColumn("out"), 6), 1e-12);
        s.setStringProp("boundary_condition", "periodic");
        s.recalculateOnce();
        // Periodic windows wrap: row 0 averages 6, 1 and 2 to 3, and row 5 averages 5, 6 and 1 to
        // 4.
        assertArrayEquals(new double[] {3, 2, 3, 4, 5, 4}, values(s.getColumn("out"), 6), 1e-12);
        // Savitzky–Golay sees the data only, not the column's spare storage: on a ramp both ends
        // come out alike (mirrored about the middle).
        s.setStringProp("method", "savitzky_golay");
        s.setStringProp("boundary_condition", "none");
        s.setStringProp("points", "5");
        s.recalculateOnce();
        double[] sg = values(s.getColumn("out"), 6);
        // The ramp's middle value is 3.5, so each pair of rows at equal distance from the two ends
        // sums to 7.
        assertEquals(7, sg[0] + sg[5], 1e-9);
        assertEquals(7, sg[1] + sg[4], 1e-9);
        // A column shorter than its table (NaN past its data) is smoothed as its data alone.
        s.setColumn("inY", column(1, 2, 3, 4, 5, 6, Double.NaN, Double.NaN));
        s.recalculateOnce();
        assertArrayEquals(sg, values(s.getColumn("out"), 6), 1e-12);
        // Periodic, a window wider than the data wraps round it as often as it reaches; the rows
        // past the data's last value are left empty, by either method.
        double n = Double.NaN;
        s.setColumn("inX", column(0, 1, 2, 3, 4, 5, 6, 7));
        s.setStringProp("boundary_condition", "periodic");
        s.setStringProp("points", "7");
        // This run fills rows from the earlier eight-row y, so the NaN checked after the next run
        // show that those rows get emptied.
        s.recalculateOnce();
        s.setColumn("inY", column(1, 5, n, n, n, n, n, n));
        s.recalculateOnce();
        double[] wrapped = values(s.getColumn("out"), 8);
        // The method here is still Savitzky–Golay; rows 0 and 1 must sum to 6, twice the mean of
        // the values 1 and 5.
        assertEquals(6, wrapped[0] + wrapped[1], 1e-9);
        assertArrayEquals(new double[] {n, n, n, n, n, n}, java.util.Arrays.copyOfRange(wrapped, 2, 8), 0);
        s.setStringProp("method", "moving_average");
        s.setStringProp("points", "3");
        s.setColumn("inY", column(1, 2, 3, 4, 5, 6, 7, 8));
        // The first run again fills all eight rows, so the run with the last value missing must
        // clear row 7.
        s.recalculateOnce();
        s.setColumn("inY", column(1, 2, 3, 4, 5, 6, 7, n));
        s.recalculateOnce();
        assertTrue(Double.isNaN(s.getColumn("out").getNumber(7)));
    }

    @Test
    public void convolutionAndCorrelationThroughTheSpectra() {
        RecalculatingFunction conv = run(new ConvolutionFunction("Convolution"),
                new String[] {"inSignal", "inResponse"}, column(1, 2, 3), column(0, 1, 0.5));
        // Full convolution of two three-value columns has 5 rows; row 2, for example, is 1·0.5 +
        // 2·1 + 3·0 = 2.5.
        assertArrayEquals(new double[] {0, 1, 2.5, 4, 1.5}, values(conv.getColumn("outY"), 5), 1e-9);
        RecalculatingFunction corr = run(new ConvolutionFunction("Correlation"),
                new String[] {"inX", "inSignal", "inResponse"}, column(0, 1, 2), column(1, 2, 3), column(0, 1, 0.5));
        // Lags -2..2 with lag 0 in the middle.
        assertArrayEquals(new double[] {-2, -1, 0, 1, 2}, values(corr.getColumn("outX"), 5), 1e-12);
        // Each value is the sum of signal[n] · response[n − lag]: lag 0 gives 2·1 + 3·0.5 = 3.5,
        // and lag −2 gives 1·0.5.
        assertArrayEquals(new double[] {0.5, 2, 3.5, 3, 0}, values(corr.getColumn("outY"), 5), 1e-9);
    }

    @Test
    public void spacingAndSamplingInterval() {
        assertEquals(0.5, SamplingIntervals.fromColumn(column(Double.NaN, 0, 0.5, 1, Double.NaN)), 1e-12);
        assertTrue(new SpacingChecker().isEvenlySpaced(column(0, 0.1, 0.2, 0.3)));
        assertFalse(new SpacingChecker().isEvenlySpaced(column(0, 1, 3)));
        // Had the NaN been 2, the spacing would be even, so here the NaN alone is what fails the
        // check.
        assertFalse(new SpacingChecker().isEvenlySpaced(column(0, 1, Double.NaN, 3)));
    }
}
