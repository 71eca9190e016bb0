/*
 * Exports one sine figure through the export dialog in each format and checks that each file is
 * well formed: the PNG's pixel size, the PDF's first and last markers, the SVG's root element, the
 * EPS header, and the EMF header record. sineFigure builds the data and the figure, and
 * FilesPrintTest and FilesRulesTest use it too. export drives the dialog like a user and returns
 * once the written file has stopped growing.
 */
package dorvira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.filechooser.FileFilter;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;

/**
 * Job 14: the active figure is exported (File › Export) through the export dialog as PNG, PDF,
 * SVG, EPS and EMF; each file is written in its format and opens.
 */
public class FilesExportTest {

    /**
     * A 2 x 50 table holds x = i in column 0 and sin(i / 5) in column 1; the figure titled "Sine"
     * gets one curve of these two columns and is shown last.
     */
    static Figure sineFigure(MainWindow2 w) throws Exception {
        return TestApp.onEdt(() -> {
            Table table = new Table(2, 50);
            for (int i = 0; i < 50; i++) {
                table.setValue(0, i, i);
                table.setValue(1, i, Math.sin(i / 5.0));
            }
            AddFigureAction.create(w, table, null, null, "Sine").execute();
            Figure figure = new Figure();
            figure.setTitle("Sine");
            new AddFigureAction(w, figure).execute();
            // The curve is added at index 0, the figure's first axes.
            figure.addItem(0, new BaselineFit(new GraphData(null, "sine", table.getSeriesAt(0), table.getSeriesAt(1))));
            w.getOptions().showObject(figure);
            return figure;
        });
    }

    /** Export › choose the format's filter and the file name › Save, as a user does. */
    static File export(MainWindow2 w, String ext) throws Exception {
        // Only the bare name "figure" is selected below, so the file with the extension is
        // expected to come from the chosen format's filter.
        File file = new File(TestApp.home(), "figure." + ext);
        // The export dialog is modal, so it is opened with invokeLater; calling it through onEdt
        // could block the test thread until the dialog closed.
        EventQueue.invokeLater(() -> w.exportActive());
        ExportDialog dialog = TestApp.waitForWindow(ExportDialog.class, "Export Image");
        TestApp.onEdt(() -> {
            dialog.chooser.setFileFilter((FileFilter) ImageExporter.formats.get(ext));
            dialog.chooser.setSelectedFile(new File(TestApp.home(), "figure"));
            dialog.chooser.approveSelection();
        });
        // done when the dialogs are gone and the file stays the same size
        for (int i = 0, stable = 0; i < 600 && stable < 3; i++) {
            long size = file.length();
            Thread.sleep(50);
            // Any round that fails a check sets the count back to zero, so the three good rounds
            // must come one after another.
            stable = size > 0 && size == file.length() && TestApp.onEdt(() -> !dialog.isShowing() && noProgress()) ? stable + 1 : 0;
        }
        // After a timeout the file is returned as it is, and the assertions find it incomplete.
        return file;
    }

    private static boolean noProgress() {
        for (java.awt.Window x : java.awt.Window.getWindows()) {
            if (x instanceof ProgressDialog && x.isShowing()) {
                return false;
            }
        }
        return true;
    }

    /**
     * ISO-8859-1 maps each byte to one char, so the first n bytes come back unchanged; the
     * Math.min call also covers files shorter than n.
     */
    private static String head(File file, int n) throws Exception {
        byte[] b = Files.readAllBytes(file.toPath());
        return new String(b, 0, Math.min(n, b.length), StandardCharsets.ISO_8859_1);
    }

    @Test
    public void figureExportsToPngPdfSvgEpsAndEmf() throws Exception {
        MainWindow2 w = TestApp.start();
        Figure figure = sineFigure(w);
        PageSettings page = figure.getPageSettings();

        BufferedImage png = ImageIO.read(export(w, "png"));
        // The PNG is rendered at the page size, one pixel per page unit.
        assertEquals(page.getSize().width, png.getWidth());
        assertEquals(page.getSize().height, png.getHeight());
        assertTrue(head(export(w, "pdf"), 5).startsWith("%PDF-"));
        // The whole PDF is read again to check its end marker after any trailing whitespace.
        String pdf = new String(Files.readAllBytes(new File(TestApp.home(), "figure.pdf").toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(pdf.trim().endsWith("%%EOF"));
        DocumentBuilderFactory xml = DocumentBuilderFactory.newInstance();
        // Loading of external DTDs is turned off, so parsing does not try to fetch a DTD the SVG
        // may name.
        xml.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        assertEquals("svg", xml.newDocumentBuilder().parse(export(w, "svg")).getDocumentElement().getNodeName());
        assertTrue(head(export(w, "eps"), 30).startsWith("%!PS-Adobe-3.0 EPSF"));
        byte[] emf = Files.readAllBytes(export(w, "emf").toPath());
        // EMR_HEADER record first, with the " EMF" signature at offset 40
        assertEquals(1, emf[0]);
        assertEquals(" EMF", new String(emf, 40, 4, StandardCharsets.ISO_8859_1));
        // its frame (0.01 mm, right and bottom at offsets 32 and 36) is the page's size
        java.nio.ByteBuffer header = java.nio.ByteBuffer.wrap(emf).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        // The page is in points (1/72 inch) and the frame in 0.01 mm, so the width is scaled by
        // 25.4 / 72 * 100; a 612 pt page gives 21590, within 1.
        assertEquals(page.getWidth() * 25.4 / 72 * 100, header.getInt(32), 1);
        assertEquals(page.getHeight() * 25.4 / 72 * 100, header.getInt(36), 1);
    }
}
