package dorvira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Test;

/**
 * Job 31: a fit plot over a noisy Gaussian column pair, a Gaussian guessed on it and fitted by sum;
 * the fit finds the true centre, width and height within their errors, the report shows them, and
 * undo puts the guess back; Join Parameter makes two curves share a parameter.
 */
public class FitGaussianTest {
    static final double HEIGHT = 10, CENTRE = 5, HWHM = 1.2, NOISE = 0.3;

    /** A table x, y (a Gaussian with noise) in a new folder of the project, and its fit plot. */
    static FitPlot noisyGaussianPlot(MainWindow2 w, long seed, double centre) throws Exception {
        return TestApp.onEdt(() -> {
            Random random = new Random(seed);
            Table table = new Table(2, 201);
            for (int i = 0; i < 201; i++) {
                double x = i * 0.05;
                table.setValue(0, i, x);
                table.setValue(1, i, HEIGHT * Math.exp(-Math.log(2) * (x - centre) * (x - centre) / (HWHM * HWHM))
                        + NOISE * random.nextGaussian());
            }
            table.setTitle("Gauss " + seed);
            FitPlot plot = new FitPlot(w, table.getColumn(0), table.getColumn(1));
            table.addSeries(plot.getBaselineYData());
            AddFigureAction.create(w, table, plot, null, "Gauss " + seed).execute();
            return plot;
        });
    }

    /** Guess Peaks with one Gaussian, as the guess menu does. */
    static GaussianFit guessGaussian(MainWindow2 w, FitPlot plot) throws Exception {
        TestApp.onEdt(() -> {
            new PeakGuesser(w, plot.getBaselineDataSet(), plot.getCurveList(), new GaussianFit()).guessPeaks(plot, 1, 1).execute();
            return null;
        });
        return (GaussianFit) ((Curve) plot.getFitCurves().get(0)).getFunction();
    }

    /** Fit by Sum: the fit thread with the program's progress callback, waited for. */
    static void fitBySum(MainWindow2 w, FitPlot plot) throws Exception {
        Thread thread = TestApp.onEdt(() -> plot.startFitAll(new CurveFitter(w, plot)));
        thread.join(60000);
        TestApp.onEdt(() -> null);
    }

    @Test
    public void gaussianFitFindsCentreWidthAndHeightWithinErrors() throws Exception {
        MainWindow2 w = TestApp.start();
        FitPlot plot = noisyGaussianPlot(w, 1, CENTRE);
        GaussianFit g = guessGaussian(w, plot);
        // The guessed peak is named in the Legend, as a curve added by hand is.
        assertEquals("Curve 1", ((Curve) plot.getFitCurves().get(0)).getLegend());
        // That name is the curve's: Export Curves as Table names its column by it, and the curve's
        // Properties dialog is titled by it, also after a Legend edit.
        Curve curve = (Curve) plot.getFitCurves().get(0);
        java.lang.reflect.Method addColumn = CurveTableExportDialog.class.getDeclaredMethod("addCurveColumn", Curve.class, Table.class, DataColumn.class);
        addColumn.setAccessible(true);
        Table exported = new Table();
        TestApp.onEdt(() -> addColumn.invoke(null, curve, exported, plot.getDataSet().getXData()));
        assertEquals("Gaussian 'Curve 1'", exported.getSeriesAt(0).getName());
        String title = TestApp.onEdt(() -> {
            curve.setLegend("Peak A");
            ItemPropertiesDialog d = new ItemPropertiesDialog(w, curve);
            d.dispose();
            return d.getTitle();
        });
        assertEquals("Curve Properties: Peak A", title);
        double guessedWidth = g.getParameterValue(2);

        fitBySum(w, plot);

        double[] truth = { HEIGHT, CENTRE, HWHM };
        for (int i = 0; i < 3; i++) {
            double error = g.getParameterStep(i);
            assertTrue("error of " + g.getParameterName(i) + ": " + error, error > 0 && error < 0.1);
            assertEquals(g.getParameterName(i), truth[i], g.getParameterValue(i), 3 * error);
        }
        String report = plot.getFitResult().buildReport();
        assertTrue(report, report.contains("Data Points Number: 201"));
        assertTrue(report, report.contains("Parameters Number: 3"));
        assertTrue(report, report.contains(NumberFormats.getFormatter().format(g.getParameterValue(1))));
        // The residual (data-baseline minus the fit sum) is the noise alone.
        DataColumn residual = TestApp.onEdt(() -> plot.computeResiduals());
        double sum = 0;
        for (int i = 0; i < 201; i++) {
            sum += residual.getNumber(i) * residual.getNumber(i);
        }
        assertEquals(NOISE, Math.sqrt(sum / 201), 0.05);

        // Undo fit restores the guessed parameters.
        TestApp.onEdt(() -> {
            w.getListeners().undo();
            return null;
        });
        assertEquals(guessedWidth, g.getParameterValue(2), 1e-12);

        // Join (parameter table of the first curve, x0 selected): the dialog lists x0 first, then
        // the other Gaussian's parameters; joining its x0 makes one parameter of both, one step of
        // the history, which undo separates again.
        GaussianFit second = TestApp.onEdt(() -> {
            new PeakGuesser(w, plot.getBaselineDataSet(), plot.getCurveList(), new GaussianFit()).guessPeaks(plot, 1, 1).execute();
            return (GaussianFit) ((Curve) plot.getFitCurves().get(1)).getFunction();
        });
        GraphWindow window = TestApp.onEdt(() -> {
            w.getOptions().showObject(plot);
            return (GraphWindow) w.getOptions().findFrameFor(plot);
        });
        CurveEditorPanel editor = TestApp.find(window, CurveEditorPanel.class, null);
        DataTable2 curves = TestApp.find(window, DataTable2.class, null);
        TestApp.onEdt(() -> {
            curves.setRowSelectionInterval(0, 0);
            editor.table.setRowSelectionInterval(1, 1);
            javax.swing.SwingUtilities.invokeLater(editor.joinButton::doClick);
        });
        ParamDialog join = TestApp.waitForWindow(ParamDialog.class, "Join Parameter");
        javax.swing.JTable rows = TestApp.find(join, javax.swing.JTable.class, null);
        assertEquals(4, (int) TestApp.onEdt(() -> rows.getRowCount()));
        TestApp.onEdt(() -> rows.addRowSelectionInterval(2, 2));
        TestApp.click(TestApp.find(join, javax.swing.JButton.class, "Join"));
        assertEquals("Joining Parameters", TestApp.onEdt(() -> w.getListeners().getUndoCommand().getDescription()));
        TestApp.onEdt(() -> g.setParameterValue(1, 4.8));
        assertEquals(4.8, second.getParameterValue(1), 0);
        fitBySum(w, plot);
        assertEquals(g.getParameterValue(1), second.getParameterValue(1), 0);
        double own = TestApp.onEdt(() -> {
            w.getListeners().undo();
            w.getListeners().undo();
            return second.getParameterValue(1);
        });
        TestApp.onEdt(() -> g.setParameterValue(1, 4.6));
        assertEquals(own, second.getParameterValue(1), 0);

        // A Spline baseline's formula in the report reads with its anchors' values, and the
        // program's parser gives the spline's values from it.
        SaveAction spline = new SaveAction();
        String formula = TestApp.onEdt(() -> {
            spline.build();
            double[] anchors = { 8, 3, 1, 1, 4, -2 };
            for (int i = 0; i < anchors.length; i++) {
                spline.setParameterValue(i, anchors[i]);
            }
            String text = plot.getFitResult().formatFormula(new SumModel(plot, new Curve(spline)));
            return text.substring(text.indexOf("y(x) = ") + 7, text.indexOf("\n\nFIT FORMULA WITH VARIABLES"));
        });
        Formula values = new Formula(formula);
        int x = values.defineVariable("x", 0);
        assertTrue(formula, values.parseExpression().isEmpty());
        for (double at : new double[] { 0, 2, 5, 9 }) {
            values.setVariable(x, at);
            assertEquals(spline.evaluate(at), values.evaluate(), 1e-9);
        }

        // Uniform Y errors set on the data (as Fit Plot properties sets them) weight the fit:
        // the report says so, and the weighted fit still finds the centre.
        FitPlot weighted = noisyGaussianPlot(w, 2, CENTRE);
        TestApp.onEdt(() -> {
            new SetPlotData(weighted.getDataSet(), 2, 7).execute();
            new SetPlotData(weighted.getDataSet(), NOISE, 9).execute();
        });
        GaussianFit wg = guessGaussian(w, weighted);
        fitBySum(w, weighted);
        String weightedReport = weighted.getFitResult().buildReport();
        assertTrue(weightedReport, weightedReport.contains("Weighting: Standard Error"));
        assertEquals(CENTRE, wg.getParameterValue(1), 3 * wg.getParameterStep(1));
    }
}
