/*
 * Checks Import Text Table from each entry point that opens the import wizard: a chosen file, the
 * clipboard, files dropped on the project explorer, and Batch Processing. It also checks the
 * preview panel's page. Each test records the number of folders or figures first, opens the wizard
 * with invokeLater, waits for its window, clicks its controls, and then finds the result at the
 * recorded index. Calls to TestApp.onEdt(() -> null) run after the events already queued, so they
 * let the wizard's work finish before anything is read.
 */
package dorvira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.TransferHandler;

import org.junit.Test;

/**
 * Job 13: Import Text Table. A text file with a header row goes through the import wizard (column
 * names from line 1, delimiter detected) into a new folder of the project; so do the clipboard's
 * text, files dropped on the explorer, and files run through Batch Processing.
 */
public class FilesImportTest {

    /**
     * Writes the text as UTF-8 into the test home directory and replaces any file of that name;
     * FilesRulesTest uses it too.
     */
    static File textFile(String name, String text) throws Exception {
        File file = new File(TestApp.home(), name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void textTableWithHeaderRowImportsThroughTheWizard() throws Exception {
        MainWindow2 w = TestApp.start();
        File file = textFile("spectrum.txt", "Time\tSignal\tLabel\n1\t2.5\ta\n2\t3.5\tb\n3\t-4.5e1\tc\n");
        // New folders are appended, so the imported one is expected at this index.
        int folders = TestApp.onEdt(() -> w.getDocument().getFolders().size());
        // showOrAddFiles opens the wizard window, so it runs through invokeLater and the test
        // waits for the window to appear.
        EventQueue.invokeLater(() -> ImportWizard.showOrAddFiles(w, new File[] { file }, null));
        ImportWizard wizard = TestApp.waitForWindow(ImportWizard.class, "Import Text Table");
        JCheckBox names = TestApp.find(wizard, JCheckBox.class, "Get column names from line");
        // The check box may already be on from an earlier import, so it is clicked only when off;
        // a blind click would turn it off.
        if (!names.isSelected()) {
            TestApp.click(names);
        }
        TestApp.onEdt(() -> null);
        assertEquals("Signal", TestApp.onEdt(() -> wizard.importedTable.getSeriesAt(1).getName()));
        TestApp.click(TestApp.find(wizard, JButton.class, "Import"));
        TestApp.onEdt(() -> null);
        // Two round trips to the event thread let the import and the events it queues run before
        // the project is read.
        TestApp.onEdt(() -> null);

        Folder folder = TestApp.onEdt(() -> w.getDocument().getFolders().get(folders));
        // The folder keeps the full file name, while the table's title drops the extension.
        assertEquals("spectrum.txt", folder.getName());
        Table table = folder.getColumn(0);
        assertEquals("spectrum", table.getTitle());
        assertEquals(3, table.getSeriesCount());
        assertEquals(3, table.getLength());
        assertEquals("Time", table.getSeriesAt(0).getName());
        assertEquals("Signal", table.getSeriesAt(1).getName());
        assertEquals("Label", table.getSeriesAt(2).getName());
        // getNumber takes the column, then the row: column 0 of row 2 is 3, and "-4.5e1" in column
        // 1 is read as -45.
        assertEquals(3, table.getNumber(0, 2), 0);
        assertEquals(-45, table.getNumber(1, 2), 0);
        // The Label column holds letters, so it becomes a text column, and row 1 reads back as
        // "b".
        assertTrue(table.getSeriesAt(2).isTextMode());
        assertEquals("b", new String(table.getChars(2, 1)));
        // After the import, a table window shows the new table.
        assertTrue(TestApp.onEdt(() -> w.getOptions().findFrameFor(table)) instanceof TableView);

        // a file of a single column takes its name from the header row too
        File single = textFile("signal.txt", "Signal\n1\n2\n3\n");
        EventQueue.invokeLater(() -> ImportWizard.showOrAddFiles(w, new File[] { single }, null));
        ImportWizard one = TestApp.waitForWindow(ImportWizard.class, "Import Text Table");
        if (!TestApp.find(one, JCheckBox.class, "Get column names from line").isSelected()) {
            TestApp.click(TestApp.find(one, JCheckBox.class, "Get column names from line"));
        }
        TestApp.onEdt(() -> null);
        assertEquals("Signal", TestApp.onEdt(() -> one.importedTable.getSeriesAt(0).getName()));
        TestApp.click(TestApp.find(one, JButton.class, "Import"));
        TestApp.onEdt(() -> null);
        TestApp.onEdt(() -> null);
        // The second import appends the next folder, at folders + 1.
        Table signal = TestApp.onEdt(() -> w.getDocument().getFolders().get(folders + 1).getColumn(0));
        assertEquals(3, signal.getLength());
        assertEquals("Signal", signal.getSeriesAt(0).getName());
    }

    /** The wizard's plot preview draws the fit plot on the plot's own page, with no interval bands. */
    @Test
    public void previewPlotShowsTheFitPlotOnItsPage() throws Exception {
        MainWindow2 w = TestApp.start();
        TestApp.onEdt(() -> {
            Table t = new Table(2, 3);
            FitPlot plot = new FitPlot(w, t.getSeriesAt(0), t.getSeriesAt(1));
            ResidualPlotPanel preview = new ResidualPlotPanel(w, false);
            preview.setFit(plot);
            // The comparison uses ==, so the preview canvas uses the plot's own PageSettings
            // object and not an equal copy.
            assertTrue(plot.getPageSettings() == preview.getPlotCanvas().getPageFormat());
            // No sheet style is set on the preview canvas.
            assertTrue(preview.getPlotCanvas().getSheetStyle() == null);
        });
    }

    /** Import from Clipboard: the copied text goes through the same wizard. */
    @Test
    public void clipboardTextImportsAsTable() throws Exception {
        MainWindow2 w = TestApp.start();
        // Three rows of two fields separated by semicolons; the wizard opens on this text without
        // choosing a delimiter.
        TestApp.onEdt(() -> Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection("7;8\n9;10\n11;12\n"), null));
        int folders = TestApp.onEdt(() -> w.getDocument().getFolders().size());
        // The action is chosen by its command name; a null event is enough for it to open the
        // wizard.
        EventQueue.invokeLater(() -> new ProjectSettingsAction(w, "Import from Clipboard...").actionPerformed(null));
        ImportWizard wizard = TestApp.waitForWindow(ImportWizard.class, "Import Text Table");
        TestApp.click(TestApp.find(wizard, JButton.class, "Import"));
        TestApp.onEdt(() -> null);
        Table table = TestApp.onEdt(() -> w.getDocument().getFolders().get(folders).getColumn(0));
        // Text that comes from no file gets the title "Pasted"; column 1 of row 2 is 12.
        assertEquals("Pasted", table.getTitle());
        assertEquals(2, table.getSeriesCount());
        assertEquals(12, table.getNumber(1, 2), 0);
    }

    /** Files dropped on the project explorer open the wizard; Figure makes one figure of all. */
    @Test
    public void droppedFilesImportTogetherIntoOneFigure() throws Exception {
        MainWindow2 w = TestApp.start();
        File a = textFile("run1.dat", "1 10\n2 20\n3 30\n");
        File b = textFile("run2.dat", "1 11\n2 21\n3 31\n4 41\n");
        int folders = TestApp.onEdt(() -> w.getDocument().getFolders().size());
        int figures = TestApp.onEdt(() -> w.getDocument().getFigures().size());
        ProjectTree tree = TestApp.onEdt(() -> w.getOptions().getTree());
        // The drop is made with no explorer node selected.
        TestApp.onEdt(() -> tree.clearSelection());
        Transferable drop = new Transferable() {
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[] { DataFlavor.javaFileListFlavor };
            }

            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return DataFlavor.javaFileListFlavor.equals(flavor);
            }

            public Object getTransferData(DataFlavor flavor) {
                return Arrays.asList(a, b);
            }
        };
        // importData is called as a drop would call it and must accept the files; the wizard then
        // opens through its own event.
        assertTrue(TestApp.onEdt(() -> tree.getTransferHandler().importData(new TransferHandler.TransferSupport(tree, drop))));
        ImportWizard wizard = TestApp.waitForWindow(ImportWizard.class, "Import Text Table");
        // Clicking the Figure check box asks for one figure of all imported files.
        TestApp.click(TestApp.find(wizard, JCheckBox.class, "Figure"));
        TestApp.onEdt(() -> null);
        TestApp.click(TestApp.find(wizard, JButton.class, "Import"));
        // The figure is made after the import, so the test polls every 50 ms, up to about 10 s,
        // until the figure count changes.
        for (int i = 0; i < 200 && TestApp.onEdt(() -> w.getDocument().getFigures().size()) == figures; i++) {
            Thread.sleep(50);
        }
        TestApp.onEdt(() -> null);
        Project p = w.getDocument();
        assertEquals(folders + 2, p.getFolders().size());
        assertEquals("run2", p.getFolders().get(folders + 1).getColumn(0).getTitle());
        // Each file gets its own folder in drop order; run2 has four rows, and column 1 of row 3
        // is 41.
        assertEquals(41, p.getFolders().get(folders + 1).getColumn(0).getNumber(1, 3), 0);
        Figure figure = p.getFigures().get(figures);
        // The one new figure holds one curve per dropped file on its first axes.
        assertEquals(2, figure.getCurves(0).size());
    }

    /**
     * Import with Batch Processing: each file goes into a copy of the template table, whose
     * formula column is recalculated; the figure of the template gets a curve per file.
     */
    @Test
    public void batchProcessingRunsEachFileThroughTheTemplateTable() throws Exception {
        MainWindow2 w = TestApp.start();
        File a = textFile("batch1.txt", "1 5\n2 6\n3 7\n");
        File b = textFile("batch2.txt", "1 -1\n2 -2\n");
        Table template = TestApp.onEdt(() -> {
            // Column 0 holds i and column 1 holds 10 i; column 2 is filled by the formula, so each
            // copy recalculates it from its own imported column B.
            Table t = new Table(3, 3);
            t.setTitle("Template");
            for (int i = 0; i < 3; i++) {
                t.setValue(0, i, i);
                t.setValue(1, i, 10 * i);
            }
            AddFigureAction.create(w, t, null, null, "Batch").execute();
            // Any error from setting the formula fails the test at once.
            ColumnFormula.setFormula(t.getColumn(2), "col(B) * 2", -1, -1, Boolean.TRUE, e -> fail(e.getMessage()));
            Figure figure = new Figure();
            new AddFigureAction(w, figure).execute();
            // The template's figure starts with a single curve, column 0 against column 2.
            figure.addItem(0, new BaselineFit(new GraphData(null, "doubled", t.getSeriesAt(0), t.getSeriesAt(2))));
            return t;
        });
        // The template's figure is the one most recently added to the project.
        Figure figure = TestApp.onEdt(() -> w.getDocument().getFigures().get(w.getDocument().getFigures().size() - 1));

        // This call opens the Batch Processing file chooser, where both files are selected.
        EventQueue.invokeLater(() -> w.showFitCurveDialog());
        JDialog chooserDialog = TestApp.waitForWindow(JDialog.class, "Batch Processing");
        JFileChooser chooser = TestApp.find(chooserDialog, JFileChooser.class, null);
        TestApp.onEdt(() -> {
            chooser.setSelectedFiles(new File[] { a, b });
            chooser.approveSelection();
        });
        ImportWizard wizard = TestApp.waitForWindow(ImportWizard.class, "Batch Processing");
        // Tab 1 holds the template panel; revealing the template in its tree makes it the selected
        // table, as the next assertion checks.
        TestApp.onEdt(() -> wizard.tabs.setSelectedIndex(1));
        ProjectTree tree = TestApp.find(wizard.templatePanel, ProjectTree.class, null);
        TestApp.onEdt(() -> tree.revealNode(template));
        assertEquals(template, wizard.templatePanel.getSelectedTable());
        TestApp.click(wizard.importButton);
        Folder folder = template.getParent();
        // The copies are added to the template's folder; polling waits, up to about 10 s, for the
        // template plus the first copies.
        for (int i = 0; i < 200 && TestApp.onEdt(() -> folder.getColumns().size()) < 3; i++) {
            Thread.sleep(50);
        }
        TestApp.onEdt(() -> null);
        assertEquals(3, folder.getColumns().size());
        Table first = folder.getColumn(1), second = folder.getColumn(2);
        assertEquals("batch1", first.getTitle());
        assertEquals(3, first.getLength());
        assertEquals(7, first.getNumber(1, 2), 0);
        // In batch1, column 1 of row 2 is 7, and the formula doubles it to 14 in column 2.
        assertEquals(14, first.getNumber(2, 2), 0);
        assertEquals("batch2", second.getTitle());
        assertEquals(2, second.getLength());
        // In batch2, -2 in row 1 becomes -4 in the formula column.
        assertEquals(-4, second.getNumber(2, 1), 0);
        // The template's one curve plus one curve per file gives 3; the last one plots batch2's
        // formula column.
        assertEquals(3, figure.getCurves(0).size());
        assertEquals(second.getSeriesAt(2), ((BaselineFit) figure.getCurves(0).get(2)).getData().getYData());
    }
}
