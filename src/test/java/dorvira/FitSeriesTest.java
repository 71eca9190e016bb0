package dorvira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.io.File;
import java.util.ArrayList;
import java.util.Random;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;

import org.junit.Test;

/**
 * Job 32: Import with Batch Processing copies a fitted template's fit plot for two more files and
 * opens the fitting series, which fits them in turn with the template's model (Process All Next);
 * Done collects the fitted parameters in a summary table.
 */
public class FitSeriesTest {

    @Test
    public void seriesFitsEveryColumnAndCollectsTheResults() throws Exception {
        MainWindow2 w = TestApp.start();
        double[] centres = { 4.5, 5.0, 5.5 };
        // The template table and its fit plot, fitted first; two more files go through Batch
        // Processing, which copies the table and the fit plot for each and opens the series.
        FitPlot template = FitGaussianTest.noisyGaussianPlot(w, 20, centres[0]);
        FitGaussianTest.guessGaussian(w, template);
        FitGaussianTest.fitBySum(w, template);
        String label = TestApp.onEdt(() -> ((Curve) template.getFitCurves().get(0)).getLabelName());
        File[] files = new File[2];
        Random random = new Random(21);
        for (int k = 0; k < 2; k++) {
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < 201; i++) {
                double x = i * 0.05, d = (x - centres[k + 1]) / FitGaussianTest.HWHM;
                text.append(x).append(' ').append(FitGaussianTest.HEIGHT * Math.exp(-Math.log(2) * d * d)
                        + FitGaussianTest.NOISE * random.nextGaussian()).append('\n');
            }
            files[k] = FilesImportTest.textFile("series" + k + ".txt", text.toString());
        }
        EventQueue.invokeLater(() -> w.showFitCurveDialog());
        JDialog chooserDialog = TestApp.waitForWindow(JDialog.class, "Batch Processing");
        JFileChooser chooser = TestApp.find(chooserDialog, JFileChooser.class, null);
        TestApp.onEdt(() -> {
            chooser.setSelectedFiles(files);
            chooser.approveSelection();
        });
        ImportWizard wizard = TestApp.waitForWindow(ImportWizard.class, "Batch Processing");
        TestApp.onEdt(() -> wizard.tabs.setSelectedIndex(1));
        ProjectTree tree = TestApp.find(wizard.templatePanel, ProjectTree.class, null);
        TestApp.onEdt(() -> tree.revealNode(template.getYData().getTable()));
        TestApp.click(wizard.importButton);

        FittingSeriesDialog dialog = TestApp.waitForWindow(FittingSeriesDialog.class, "Fitting Series");
        // Each entry of the list is named by its data's table.
        String[] names = { template.getTitle(), "series0", "series1" };
        assertEquals(names[1], TestApp.onEdt(() -> entryName(dialog, 1)));
        assertEquals(names[2], TestApp.onEdt(() -> entryName(dialog, 2)));
        processAllAndClose(dialog);

        Table summary = summaryTable(w);
        assertNotNull("no summary table", summary);
        DataColumn x0 = column(summary, label + " x0"), s = column(summary, "s_" + label + " x0");
        assertNotNull("no centre column", x0);
        // The summary's text column names the rows' data as the list does, and the series opened
        // again from it lists them by those names.
        DataColumn fitNames = null;
        for (int i = 0; i < summary.getSeriesCount(); i++) {
            if ("Fit Plot".equals(summary.getSeriesAt(i).getName())) {
                fitNames = summary.getSeriesAt(i);
            }
        }
        for (int k = 0; k < 3; k++) {
            assertEquals(names[k], new String(fitNames.getChars(k)));
        }
        FitSeriesEvaluator evaluator = (FitSeriesEvaluator) fitNames.getComputation();
        String reopened = TestApp.onEdt(() -> {
            FittingSeriesDialog again = new FittingSeriesDialog(w, evaluator);
            again.dispose();
            return entryName(again, 2);
        });
        assertEquals(names[2], reopened);
        for (int k = 0; k < 3; k++) {
            assertTrue(s.getNumber(k) > 0);
            assertEquals(centres[k], x0.getNumber(k), 3 * s.getNumber(k));
        }

        // Remove Formula on the centre column and its undo leave the column's users as they were.
        java.util.List users = x0.getChildren();
        TestApp.onEdt(() -> w.getOptions().showObject(summary));
        for (int i = 0; i < 100 && TestApp.onEdt(() -> w.activeTab == null || w.activeTab.getDataSet() != summary); i++) {
            Thread.sleep(50);
        }
        TestApp.onEdt(() -> {
            TableView view = (TableView) w.activeTab;
            view.selectCell(0, summary.getSeries().indexOf(x0));
            view.removeFormulaFromSelected();
            w.getListeners().undo();
        });
        assertEquals(evaluator, x0.getComputation());
        assertEquals(users, x0.getChildren());

        // After Save and Open, the series opened again from the summary and run once more fills
        // every row with the values it had.
        File file = new File(TestApp.home(), "series.mppz");
        double[] before = { x0.getNumber(0), x0.getNumber(1), x0.getNumber(2), s.getNumber(2) };
        TestApp.onEdt(() -> {
            w.getDocument().setFile(file);
            assertTrue(w.saveProject());
            w.getDocument().reset();
            w.openProjectFile(file);
        });
        Table loaded = TestApp.onEdt(() -> summaryTable(w));
        DataColumn x0Loaded = column(loaded, label + " x0");
        EventQueue.invokeLater(() -> new FittingSeriesDialog(w, (FitSeriesEvaluator) x0Loaded.getComputation()).setVisible(true));
        processAllAndClose(TestApp.waitForWindow(FittingSeriesDialog.class, "Fitting Series"));
        for (int k = 0; k < 3; k++) {
            assertEquals(before[k], x0Loaded.getNumber(k), 1e-3 * before[3]);
        }
        assertEquals(before[3], column(loaded, "s_" + label + " x0").getNumber(2), 1e-3 * before[3]);
    }

    /** Process All Next, waited for, then Done. */
    private static void processAllAndClose(FittingSeriesDialog dialog) throws Exception {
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
    }

    private static Table summaryTable(MainWindow2 w) throws Exception {
        return TestApp.onEdt(() -> {
            for (Folder f : (ArrayList<Folder>) w.getDocument().getPlots()) {
                if ("Batch Processing Summary".equals(f.getName())) {
                    return (Table) f.getColumns().get(0);
                }
            }
            return null;
        });
    }

    private static DataColumn column(Table table, String name) {
        for (int i = 0; i < table.getSeriesCount(); i++) {
            if (name.equals(table.getSeriesAt(i).getName())) {
                return table.getSeriesAt(i);
            }
        }
        return null;
    }

    /** The name the fitting series' list shows in the given row. */
    private static String entryName(FittingSeriesDialog dialog, int row) {
        return (String) ((CurveFitPanel) dialog.panels.get(0)).curveTable.getValueAt(row, 0);
    }
}
