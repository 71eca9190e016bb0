/*
 * Builds a project with a table, a fitted Gaussian plot, a figure and a history setting, saves it,
 * closes it, opens the file again, and compares everything that comes back with what was saved,
 * open windows included. The test runs on the one shared window that TestApp.start returns, so
 * closeProject resets its project before the test and after it. saveButton finds the toolbar's
 * Save by its tooltip so that its enabled state can be checked around the save.
 */
package dorvira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Test;

/**
 * Job 10: a project with a table, a fit plot with a Gaussian fit curve and a figure, their windows
 * open, is saved (Save Project), closed and opened again (Open Project): all of it comes back
 * equal, windows included.
 */
public class FilesProjectTest {

    /** Close Project, so the shared window goes on without the opened file. */
    @After
    public void closeProject() throws Exception {
        MainWindow2 w = TestApp.start();
        // Reset runs on the event thread because it changes the window's project.
        TestApp.onEdt(() -> w.getDocument().reset());
    }

    /**
     * String.valueOf turns a missing tooltip into "null", so buttons without a tooltip are skipped
     * instead of throwing; if no button matches, the test fails.
     */
    private static javax.swing.JButton saveButton(MainWindow2 w) {
        for (java.awt.Component c : w.toolbar.getComponents()) {
            if (c instanceof javax.swing.JButton && String.valueOf(((javax.swing.JButton) c).getToolTipText()).startsWith("Save Project")) {
                return (javax.swing.JButton) c;
            }
        }
        throw new AssertionError("no Save button");
    }

    @Test
    public void savedProjectReopensWithTableFitAndFigure() throws Exception {
        MainWindow2 w = TestApp.start();
        // The project is emptied first, so the plot's folder is at index 0 when the file is opened
        // again.
        closeProject();
        FitPlot plot = FitGaussianTest.noisyGaussianPlot(w, 7, 5);
        GaussianFit gauss = FitGaussianTest.guessGaussian(w, plot);
        File file = new File(TestApp.home(), "saved.mppz");
        double[] params = TestApp.onEdt(() -> {
            Table table = plot.getYData().getTable();
            table.getSeriesAt(0).setName("Energy");
            table.addSeries(new DataColumn());
            // The added fourth column (index 3) is a text column, with "peak" in row 2.
            table.getSeriesAt(3).setTextMode(true);
            table.setChars(3, 2, "peak".toCharArray());
            Figure figure = new Figure();
            figure.setTitle("Overview");
            new AddFigureAction(w, figure).execute();
            figure.addItem(0, new BaselineFit(new GraphData(null, "data", table.getSeriesAt(0), table.getSeriesAt(1))));
            figure.addItem(0, new Curve(gauss));
            // The setting contains XML special characters and quotes, so it checks that the
            // project file escapes and restores them.
            w.getDocument().getHistory().putString("note", "a <kept> & \"quoted\" setting");
            w.getOptions().showObject(plot);
            w.getOptions().showObject(figure);
            // With a file set, saveProject writes straight to it, and afterwards the project
            // counts as unmodified.
            w.getDocument().setFile(file);
            // The toolbar's Save follows the project's state, as the Project menu's Save does.
            assertTrue(saveButton(w).isEnabled());
            assertTrue(w.saveProject());
            assertFalse(saveButton(w).isEnabled());
            // The fitted parameters are read before closing, so they can be compared exactly with
            // the reloaded fit.
            return new double[] { gauss.getParameterValue(0), gauss.getParameterValue(1), gauss.getParameterValue(2) };
        });
        try (ZipFile zip = new ZipFile(file)) {
            // The saved file is a zip that holds the project XML and the table data as separate
            // entries.
            assertTrue(zip.getEntry("project.xml") != null && zip.getEntry("table1.dat") != null);
        }

        TestApp.onEdt(() -> {
            w.getDocument().reset(); // Close Project of the only window
            assertEquals(0, w.getDocument().getFolders().size());
            w.openProjectFile(file);
            return null;
        });
        // One more round trip lets the events queued while opening, such as reopening windows, run
        // first.
        TestApp.onEdt(() -> null);

        Project p = w.getDocument();
        assertEquals(file, p.getFile());
        assertEquals("a <kept> & \"quoted\" setting", p.getHistory().getString("note"));
        Folder folder = p.getFolders().get(0);
        Table table = folder.getColumn(0);
        assertEquals("Gauss 7", table.getTitle());
        assertEquals(4, table.getSeriesCount());
        assertEquals(201, table.getLength());
        assertEquals("Energy", table.getSeriesAt(0).getName());
        // Row 17 of column 0 is 0.05 * 17, checked within 1e-12.
        assertEquals(0.05 * 17, table.getNumber(0, 17), 1e-12);
        // The y values are compared with delta 0, so they are restored exactly.
        assertEquals(plot.getYData().getNumber(100), table.getNumber(1, 100), 0);
        assertEquals("peak", new String(table.getChars(3, 2)));

        FitPlot loaded = folder.getItem(0);
        // The loaded plot refers to column 1 of the reloaded table, not to the table from before
        // the close.
        assertEquals(table.getSeriesAt(1), loaded.getYData());
        assertEquals(1, loaded.getFitCurves().size());
        FunctionModel f = loaded.getFitCurves().get(0).getFunction();
        assertTrue(f instanceof GaussianFit);
        for (int i = 0; i < 3; i++) {
            // A delta of 0: each fit parameter must read back exactly as it was saved.
            assertEquals(params[i], f.getParameterValue(i), 0);
        }

        Figure figure = p.getFigures().get(0);
        assertEquals("Overview", figure.getTitle());
        assertEquals(2, figure.getCurves(0).size());
        assertEquals(table.getSeriesAt(1), ((BaselineFit) figure.getCurves(0).get(0)).getData().getYData());
        // The figure's second curve shares the reloaded fit plot's function object.
        assertEquals(f, ((Curve) figure.getCurves(0).get(1)).getFunction());
        // the windows that were open are open again
        List<?> windows = TestApp.onEdt(() -> w.getOptions().listFrameContents());
        // Exactly two windows reopen: a GraphWindow for the fit plot and a PlotWindow for the
        // figure, each matched to its reloaded data set by ==.
        assertEquals(2, windows.size());
        assertTrue(windows.stream().anyMatch(x -> x instanceof GraphWindow && ((CurvePanel) x).getDataSet() == loaded));
        assertTrue(windows.stream().anyMatch(x -> x instanceof PlotWindow && ((CurvePanel) x).getDataSet() == figure));
    }
}
