/*
 * Tests the fitter's stopping rules: the maximum-iteration and minimal chi-square preferences,
 * stop and cancel requests, and the singular and empty-data statuses. The tests also compare the
 * analytic width derivative of a Gaussian derivative with a numeric slope, and check that a double
 * click on the plot splits the fit interval. Most tests start from a noisy Gaussian whose guess is
 * pushed off centre. Each builds a Fitter straight from the plot's baseline points and one curve.
 * Tests that change the global fit preferences put the defaults back in a finally block.
 */
package dorvira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JTabbedPane;

import org.junit.Test;

/**
 * The fitter's rules: its limits from the preferences (maximum iterations, minimal chi-square
 * change), break and cancel, and the statuses that undo a fit (singular curvature matrix) or find
 * nothing to fit.
 */
public class FitRulesTest {

    /** A Fitter over the plot's data-baseline points and its first curve, as FitThread builds it. */
    private static Fitter fitter(FitPlot plot) throws Exception {
        // Copies each point of the baseline data set into plain x and y arrays of equal length, so
        // the Fitter works on a snapshot and not on the live data set.
        return TestApp.onEdt(() -> {
            Curve curve = (Curve) plot.getFitCurves().get(0);
            SumModel model = new SumModel(plot, curve);
            GraphData data = plot.getBaselineDataSet();
            double[] x = new double[data.getPointCount()];
            double[] y = new double[x.length];
            for (int i = 0; i < x.length; i++) {
                x[i] = data.getX(i);
                y[i] = data.getY(i);
            }
            return new Fitter(model, x, y);
        });
    }

    private static FitPlot offCentrePlot(MainWindow2 w, long seed) throws Exception {
        FitPlot plot = FitGaussianTest.noisyGaussianPlot(w, seed, FitGaussianTest.CENTRE);
        GaussianFit g = FitGaussianTest.guessGaussian(w, plot);
        TestApp.onEdt(() -> {
            // The guess lies near the true centre 5 and width 1.2, so it is moved to 4.2 and 2.0
            // to give the fitter work. The later tests check 4.2 and 2.0 to see whether the
            // parameters were restored.
            g.setParameterValue(1, 4.2);
            g.setParameterValue(2, 2.0);
            return null;
        });
        return plot;
    }

    /**
     * Writes the shared application preferences that each new Fitter reads, so they stay set for
     * later tests unless put back.
     */
    private static void setPreferences(int maxIter, double minChi2) {
        Application.getPreferences().putInt("fit_max_iter", maxIter);
        Application.getPreferences().putDouble("fit_min_chi2", minChi2);
    }

    @Test
    public void iterationLimitAndChiSquareChangeEndTheFit() throws Exception {
        MainWindow2 w = TestApp.start();
        try {
            FitPlot plot = offCentrePlot(w, 11);
            // Allows only two iterations with a tolerance too tight to reach, so the iteration
            // limit must end the fit.
            setPreferences(2, 1e-9);
            Fitter limited = fitter(plot);
            limited.execute();
            assertEquals(FitAlgorithm.MAX_ITERATIONS, limited.getStatus());
            assertEquals(2, limited.getIterations());
            limited.finish();

            // From the same start, a loose tolerance stops earlier than a tight one.
            int[] iterations = new int[2];
            // Both runs use the same seed 12 and the same start, so only the tolerance differs and
            // the iteration counts can be compared.
            double[] tolerances = { 1e-3, 1e-12 };
            for (int t = 0; t < 2; t++) {
                FitPlot p = offCentrePlot(w, 12);
                setPreferences(200, tolerances[t]);
                Fitter f = fitter(p);
                f.execute();
                // Each run must converge, with its final chi-square change no greater than the
                // tolerance it was given.
                assertEquals(FitAlgorithm.CONVERGED, f.getStatus());
                assertTrue(f.getConvergence() <= tolerances[t]);
                iterations[t] = f.getIterations();
                f.finish();
            }
            assertTrue(iterations[0] + " < " + iterations[1], iterations[0] < iterations[1]);
        } finally {
            // Restores the defaults even if an assert fails, so the two-iteration limit does not
            // leak into other tests.
            setPreferences(FitDefaults.getDefaultMaxIter(), FitDefaults.getDefaultMinChi2());
        }
    }

    @Test
    public void breakKeepsAndCancelRestoresTheParameters() throws Exception {
        MainWindow2 w = TestApp.start();
        // The first pass calls stop and the second calls cancel, each on a fresh plot with the
        // same seed.
        for (boolean cancel : new boolean[] { false, true }) {
            FitPlot plot = offCentrePlot(w, 13);
            GaussianFit g = (GaussianFit) ((Curve) plot.getFitCurves().get(0)).getFunction();
            Fitter f = fitter(plot);
            // The request comes after the first iteration, as from the progress dialog's buttons.
            f.addListener(new PlotListener() {
                public void onChange() {
                    if (cancel) {
                        f.cancel();
                    } else {
                        f.stop();
                    }
                }
                public void onRepaint() { }
                public void onPlotSet(PlotData data) { }
                public void onClear() { }
                public void onUpdate() { }
            });
            f.execute();
            f.finish();
            // Stop and cancel both end with the STOPPED status after one iteration; they differ
            // only in the parameters they leave behind.
            assertEquals(FitAlgorithm.STOPPED, f.getStatus());
            assertEquals(1, f.getIterations());
            if (cancel) {
                assertEquals(4.2, g.getParameterValue(1), 1e-12);
            } else {
                // After a stop the centre must have moved more than 1e-3 from 4.2, so the first
                // iteration's step was kept.
                assertNotEquals(4.2, g.getParameterValue(1), 1e-3);
            }
        }
    }

    @Test
    public void singularMatrixUndoesTheFitAndEmptyIntervalHasNoData() throws Exception {
        MainWindow2 w = TestApp.start();
        FitPlot plot = offCentrePlot(w, 14);
        GaussianFit g = (GaussianFit) ((Curve) plot.getFitCurves().get(0)).getFunction();
        // A zero height makes the fit blind to centre and width: the curvature matrix is singular.
        TestApp.onEdt(() -> {
            g.setParameterValue(0, 0);
            return null;
        });
        Fitter f = fitter(plot);
        f.execute();
        f.finish();
        assertEquals(FitAlgorithm.SINGULAR, f.getStatus());
        // A SINGULAR status leaves centre and width at their starting values of 4.2 and 2.0.
        assertEquals(4.2, g.getParameterValue(1), 1e-12);
        assertEquals(2.0, g.getParameterValue(2), 1e-12);

        // Zero-length x and y arrays over all of the plot's fit curves give the NO_DATA status.
        Fitter empty = TestApp.onEdt(() -> new Fitter(new SumModel(plot, new ArrayList(plot.getFitCurves())), new double[0], new double[0]));
        empty.execute();
        assertEquals(FitAlgorithm.NO_DATA, empty.getStatus());
    }

    @Test
    public void gaussDerivativeWidthDerivativeIsTheCurvesSlopeInTheWidth() throws Exception {
        MainWindow2 w = TestApp.start();
        FitPlot plot = FitGaussianTest.noisyGaussianPlot(w, 16, FitGaussianTest.CENTRE);
        TestApp.onEdt(() -> {
            new PeakGuesser(w, plot.getBaselineDataSet(), plot.getCurveList(), new GaussDerivativeFit()).guessPeaks(plot, 1, 1).execute();
        });
        GaussDerivativeFit g = (GaussDerivativeFit) ((Curve) plot.getFitCurves().get(0)).getFunction();
        // The fitter's derivative in the width (a = 3, x0 = 5, dx = 1.2) matches a central
        // difference of the curve itself, on both sides of the centre and in the tails.
        double[] at = { 3.5, 4.6, 5.8, 7 };
        // For each point, compares the model's analytic derivative in parameter 2, the width, with
        // a central difference (f(dx + h) − f(dx − h)) / 2h. With h = 1e-6, the width is set to
        // 1.2 + h and to 1.2 − h. It is reset to 1.2 before the next point, so every analytic
        // value is taken at the same parameters. The model is allocated before the loop and
        // released after it.
        double[][] slopes = TestApp.onEdt(() -> {
            g.setParameterValue(0, 3);
            g.setParameterValue(1, 5);
            g.setParameterValue(2, 1.2);
            SumModel model = new SumModel(plot, (Curve) plot.getFitCurves().get(0));
            model.allocate(1);
            double h = 1e-6;
            double[][] result = new double[2][at.length];
            for (int i = 0; i < at.length; i++) {
                result[0][i] = model.evaluateDerivative(at[i], 2, 0);
                g.setParameterValue(2, 1.2 + h);
                double up = g.evaluate(at[i]);
                g.setParameterValue(2, 1.2 - h);
                result[1][i] = (up - g.evaluate(at[i])) / (2 * h);
                g.setParameterValue(2, 1.2);
            }
            model.release();
            return result;
        });
        for (int i = 0; i < at.length; i++) {
            assertEquals("x = " + at[i], slopes[1][i], slopes[0][i], 1e-6);
        }
    }

    @Test
    public void doubleClickOnThePlotSplitsTheFitInterval() throws Exception {
        MainWindow2 w = TestApp.start();
        FitPlot plot = FitGaussianTest.noisyGaussianPlot(w, 15, 5);
        GraphWindow window = TestApp.onEdt(() -> {
            w.getOptions().showObject(plot);
            return (GraphWindow) w.getOptions().findFrameFor(plot);
        });
        PlotPanel p = TestApp.onEdt(() -> window.getPlotCanvas());
        Point at = TestApp.onEdt(() -> {
            // Locks the sum curve and rebuilds the drawings, then converts the data point (3, 6)
            // to pixels for the hit test and the clicks.
            plot.getSumCurve().setLocked(true);
            p.rebuildDrawings();
            return new Point((int) p.getActiveSheet().xToPixel(3), (int) p.getActiveSheet().yToPixel(6));
        });
        // Nothing under the pointer: the fit sum, even locked for editing, has no handles to hit.
        assertEquals(null, TestApp.onEdt(() -> p.getHitAt(at)));
        // The Fit Intervals tab puts the plot's intervals on its canvas.
        JTabbedPane tabs = TestApp.find(window, JTabbedPane.class, null);
        TestApp.onEdt(() -> tabs.setSelectedIndex(1));
        // Sends a press, release and click at the same point, first with a click count of 1 and
        // then 2. After the double click the plot must hold two intervals.
        for (int clicks = 1; clicks <= 2; clicks++) {
            int n = clicks;
            TestApp.onEdt(() -> {
                p.dispatchEvent(new MouseEvent(p, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, at.x, at.y, n, false, MouseEvent.BUTTON1));
                p.dispatchEvent(new MouseEvent(p, MouseEvent.MOUSE_RELEASED, 0, 0, at.x, at.y, n, false, MouseEvent.BUTTON1));
                p.dispatchEvent(new MouseEvent(p, MouseEvent.MOUSE_CLICKED, 0, 0, at.x, at.y, n, false, MouseEvent.BUTTON1));
            });
        }
        assertEquals(2, plot.getCurveList().getIntervals().size());
    }
}
