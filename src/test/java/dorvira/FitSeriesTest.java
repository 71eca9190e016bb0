package dorvira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;

import org.junit.Test;

/**
 * Job 32: a fitting series fits three columns in turn with the model of the first fit plot
 * (Process All Next), and Done collects the fitted parameters in a summary table.
 */
public class FitSeriesTest {

    @Test
    public void seriesFitsEveryColumnAndCollectsTheResults() throws Exception {
        MainWindow2 w = TestApp.start();
        double[] centres = { 4.5, 5.0, 5.5 };
        FitPlot[] plots = new FitPlot[3];
        for (int k = 0; k < 3; k++) {
            plots[k] = FitGaussianTest.noisyGaussianPlot(w, 20 + k, centres[k]);
        }
        // The template is fitted first; the others get copies of its curve.
        FitGaussianTest.guessGaussian(w, plots[0]);
        FitGaussianTest.fitBySum(w, plots[0]);
        String label = TestApp.onEdt(() -> ((Curve) plots[0].getFitCurves().get(0)).getLabelName());

        FittingSeriesDialog dialog = TestApp.onEdt(() -> {
            FitSeriesList list = new FitSeriesList(plots[0]);
            list.addSeries(plots[1], "Series 2");
            list.addSeries(plots[2], "Series 3");
            ArrayList lists = new ArrayList();
            lists.add(list);
            return new FittingSeriesDialog(w, lists, new Table());
        });
        TestApp.onEdt(() -> {
            javax.swing.SwingUtilities.invokeLater(() -> dialog.setVisible(true));
            return null;
        });
        TestApp.waitForWindow(FittingSeriesDialog.class, "Fitting Series");
        TestApp.click(TestApp.find(dialog, JButton.class, "Process All Next"));
        JLabel status = TestApp.find(dialog, JLabel.class, "Processed");
        long end = System.currentTimeMillis() + 120000;
        while (!TestApp.onEdt(() -> status.getText()).startsWith("Processed in") && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertTrue(TestApp.onEdt(() -> status.getText()), TestApp.onEdt(() -> status.getText()).startsWith("Processed in"));
        TestApp.click(TestApp.find(dialog, JButton.class, "Done"));
        while (TestApp.onEdt(() -> dialog.isShowing()) && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }

        Table summary = TestApp.onEdt(() -> {
            for (Folder f : (ArrayList<Folder>) w.getDocument().getPlots()) {
                if ("Batch Processing Summary".equals(f.getName())) {
                    return (Table) f.getColumns().get(0);
                }
            }
            return null;
        });
        assertNotNull("no summary table", summary);
        DataColumn x0 = null, s = null;
        for (int i = 0; i < summary.getSeriesCount(); i++) {
            if ((label + " x0").equals(summary.getSeriesAt(i).getName())) {
                x0 = summary.getSeriesAt(i);
            } else if (("s_" + label + " x0").equals(summary.getSeriesAt(i).getName())) {
                s = summary.getSeriesAt(i);
            }
        }
        assertNotNull("no centre column", x0);
        for (int k = 0; k < 3; k++) {
            assertTrue(s.getNumber(k) > 0);
            assertEquals(centres[k], x0.getNumber(k), 3 * s.getNumber(k));
        }
    }
}
