package dorvira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Test;
import org.xml.sax.SAXException;

/**
 * The rules project files, templates, palettes and text import rest on: values and names survive
 * the XML and binary round trip, damaged files are reported, and the importer splits fields and
 * skips header and comment lines as asked.
 */
public class FilesRulesTest {

    /** Close Project, so the shared window goes on without the opened file. */
    @After
    public void closeProject() throws Exception {
        MainWindow2 w = TestApp.start();
        TestApp.onEdt(() -> w.getDocument().reset());
    }

    /** A folder with one table of odd values and names, as Save Project writes it. */
    private static File savedProject(MainWindow2 w, String name) throws Exception {
        File file = new File(TestApp.home(), name);
        TestApp.onEdt(() -> {
            w.getDocument().reset();
            Table table = new Table(2, 4);
            double[] odd = { Double.NaN, Double.NEGATIVE_INFINITY, -0.0, 1e-300 };
            for (int i = 0; i < 4; i++) {
                table.setValue(0, i, odd[i]);
            }
            table.getSeriesAt(0).setName("a<b & \"c\" \u00b5 \\u41 \u0001");
            table.getSeriesAt(1).setTextMode(true);
            table.setChars(1, 0, "tab\there".toCharArray());
            table.setChars(1, 3, "\u03b1\u03b2 line\nbreak".toCharArray());
            AddFigureAction.create(w, table, null, null, "Odd").execute();
        });
        assertTrue(new ProjectFileIO(w).saveProject(file));
        return file;
    }

    @Test
    public void valuesNamesAndTextSurviveSaveAndOpen() throws Exception {
        MainWindow2 w = TestApp.start();
        File file = savedProject(w, "odd.mppz");
        ProjectFileIO io = new ProjectFileIO(w);
        io.openProject(file);
        assertTrue(io.getWarnings().toString(), !io.hasWarnings());
        Table table = w.getDocument().getFolders().get(0).getColumn(0);
        assertTrue(Double.isNaN(table.getNumber(0, 0)));
        assertEquals(Double.NEGATIVE_INFINITY, table.getNumber(0, 1), 0);
        assertEquals(Double.doubleToLongBits(-0.0), Double.doubleToLongBits(table.getNumber(0, 2)));
        assertEquals(1e-300, table.getNumber(0, 3), 0);
        assertEquals("a<b & \"c\" \u00b5 \\u41 \u0001", table.getSeriesAt(0).getName());
        assertTrue(table.getSeriesAt(1).isTextMode());
        assertEquals("an unnamed column stays unnamed", "", table.getSeriesAt(1).getLabel());
        // tabs and line breaks in text cells are stored as spaces
        assertEquals("tab here", new String(table.getChars(1, 0)));
        assertEquals("\u03b1\u03b2 line break", new String(table.getChars(1, 3)));
    }

    @Test
    public void damagedProjectsAreReported() throws Exception {
        MainWindow2 w = TestApp.start();
        File file = savedProject(w, "damaged.mppz");
        // the same project without its table data
        File damaged = new File(TestApp.home(), "nodata.mppz");
        try (ZipFile zip = new ZipFile(file); ZipOutputStream out = new ZipOutputStream(new FileOutputStream(damaged))) {
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();) {
                ZipEntry entry = e.nextElement();
                if (!entry.getName().startsWith("table")) {
                    out.putNextEntry(new ZipEntry(entry.getName()));
                    out.write(zip.getInputStream(entry).readAllBytes());
                }
            }
        }
        ProjectFileIO io = new ProjectFileIO(w);
        io.openProject(damaged);
        assertTrue(io.getWarnings().toString(), io.getWarnings().get(0).startsWith("Cannot read table data"));
        assertEquals(4, w.getDocument().getFolders().get(0).getColumn(0).getLength());

        File text = FilesImportTest.textFile("notes.mppz", "just some notes\n1 2 3\n");
        try {
            new ProjectFileIO(w).openProject(text);
            fail("a text file is no project");
        } catch (SAXException expected) {
        }
    }

    @Test
    public void templatesAndPalettesReadBackWhatWasWritten() throws Exception {
        MainWindow2 w = TestApp.start();
        Figure figure = FilesExportTest.sineFigure(w);
        File file = new File(TestApp.home(), "narrow.mppt");
        TestApp.onEdt(() -> {
            figure.getPageSettings().putDouble("width", 222);
            figure.getAxesList().get(0).getSettings().putString("b_title_text", "x & <y>");
            TemplateManager.getInstance().saveTemplate(w, figure, file);
            return null;
        });
        Template template = ProjectFileIO.loadTemplate(file);
        assertEquals(222, template.getPage().getWidth(), 0);
        AxesTemplate axes = (AxesTemplate) template.getAxesTemplates().get(0);
        assertEquals("x & <y>", axes.getSettings().getRaw("b_title_text"));
        assertEquals(1, axes.getCurveCount());
        // a template kept as plain XML (not zipped) reads the same
        File plain = new File(TestApp.home(), "plain.mppt");
        try (ZipFile zip = new ZipFile(file)) {
            Files.write(plain.toPath(), zip.getInputStream(zip.getEntry("template.xml")).readAllBytes());
        }
        assertEquals(222, ProjectFileIO.loadTemplate(plain).getPage().getWidth(), 0);

        ColorMapSelection palette = new ColorMapSelection(new double[] { 0, 0.25, 1 },
                new double[][] { { 0, 0, 1, 1 }, { 0.5, 0.5, 0.5, 0.75 }, { 1, 0, 0, 1 } }, "Blue & Red");
        palette.setLowerColor(new ColorPoint(0, 1, 0, 1));
        File paletteFile = new File(TestApp.home(), "blue-red.mppp");
        ProjectFileIO.savePalette(palette, paletteFile);
        ColorMapSelection read = ProjectFileIO.loadPalette(paletteFile);
        assertEquals("blue-red", read.getName());
        assertEquals(3, read.getPoints());
        assertEquals(0.25, read.getLevel(1), 0);
        assertEquals(0.75, read.getColor(1).getA(), 0);
        assertEquals(1, read.getLower().getG(), 0);
    }

    /** Imports text with the importer's settings as the wizard passes them. */
    private static Table imported(String text, int headerLines, int linesOption, String prefix, int decimal, int delimiterMode,
            String delimiter) throws Exception {
        File file = FilesImportTest.textFile("rules.txt", text);
        ImportResult result = TextImporter.importTable(new TextSource(file, StandardCharsets.UTF_8), headerLines, linesOption, prefix,
                decimal, delimiterMode, delimiter, null);
        result.trimLeadingRows();
        return result.getTable();
    }

    private static void assertRows(Table table, double[]... rows) {
        assertEquals(rows.length, table.getLength());
        assertEquals(rows[0].length, table.getSeriesCount());
        for (int i = 0; i < rows.length; i++) {
            for (int j = 0; j < rows[i].length; j++) {
                assertEquals("row " + i + " column " + j, rows[i][j], table.getNumber(j, i), 0);
            }
        }
    }

    @Test
    public void importSplitsFieldsAndSkipsHeaderAndCommentLines() throws Exception {
        TestApp.start();
        double[][] rows = { { 1.5, 2 }, { 3, 4 }, { 5, 6 } };
        // comma separated with a text header: detected separator, header not taken as data
        assertRows(imported("x,y\n1.5,2\n3,4\n5,6\n", 0, 0, "", 1, 1, ""), rows);
        // decimal comma: fields split at the semicolons only
        assertRows(imported("x;y\n1,5;2\n3;4\n5;6\n", 0, 0, "", 2, 1, ""), rows);
        // an explicit delimiter is a regular expression
        assertRows(imported("1.5  2\n3 4\n5    6\n", 0, 0, "", 1, 2, " +"), rows);
        // excluded header lines and ignored comment lines
        assertRows(imported("Title 1 2\nRun 7 8\n# 9 9\n1.5 2\n% 9 9\n3 4\n5 6\n", 2, 1, "", 1, 1, ""), rows);
        // only lines with the prefix, read without it
        assertRows(imported("##1.5\t2\nx 9\n##3\t4\n##5\t6\n", 0, 2, "##", 1, 1, ""), rows);
        // a line of only spaces among the data is skipped, not read as an empty row
        assertRows(imported("1.5 2\n   \n3 4\n5 6\n", 0, 0, "", 1, 1, ""), rows);
    }
}
