package dorvira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import org.junit.Test;

/**
 * Job 15: Print… of the active figure goes to java.awt.print; on a machine without a printer the
 * print dialog (its "no print service" message) is where the run ends. The figure itself prints
 * as one page. Image Preview shows the figure in place of the workspace and leaves again.
 */
public class FilesPrintTest {

    @Test
    public void printReachesThePrintDialogAndTheFigurePrintsOnePage() throws Exception {
        MainWindow2 w = TestApp.start();
        Figure figure = FilesExportTest.sineFigure(w);
        PlotPanel canvas = TestApp.onEdt(() -> ((PlotWindow) w.getOptions().findFrameFor(figure)).getPlotView().getPlotCanvas());

        EventQueue.invokeLater(() -> w.printActive());
        String message = TestApp.closeMessage("OK");
        assertTrue(message, message.toLowerCase().contains("print"));
        TestApp.onEdt(() -> null);

        BufferedImage page = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = page.createGraphics();
        g.setColor(java.awt.Color.white);
        g.fillRect(0, 0, 612, 792);
        PageFormat format = new PageFormat();
        assertEquals(Printable.PAGE_EXISTS, canvas.print(g, format, 0));
        assertEquals(Printable.NO_SUCH_PAGE, canvas.print(g, format, 1));
        int dark = 0;
        for (int x = 0; x < 612; x += 2) {
            for (int y = 0; y < 792; y += 2) {
                dark += (page.getRGB(x, y) & 0xff) < 128 ? 1 : 0;
            }
        }
        assertTrue("the figure is drawn on the page", dark > 100);

        TestApp.onEdt(() -> w.showImagePreview());
        assertTrue(TestApp.onEdt(() -> w.getFrame().getContentPane() instanceof ImagePreviewPanel));
        TestApp.onEdt(() -> w.showImagePreview());
        assertFalse(TestApp.onEdt(() -> w.getFrame().getContentPane() instanceof ImagePreviewPanel));
    }
}
