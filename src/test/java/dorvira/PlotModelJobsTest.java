package dorvira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Jobs 23, 26 and 28 (the plot model's part), from the program's start. */
public class PlotModelJobsTest {

    /** Project › New Table, filled with x = 1..10 in A and y = x² in B. */
    private static TableView newTable() throws Exception {
        MainWindow2 w = TestApp.start();
        return TestApp.onEdt(() -> {
            ArrayList before = w.getOptions().listFrameContents();
            w.getOptions().newTable();
            TableView v = null;
            for (Object o : w.getOptions().listFrameContents()) {
                if (o instanceof TableView && !before.contains(o)) {
                    v = (TableView) o;
                }
            }
            Table t = v.getSheet();
            for (int i = 0; i < 10; i++) {
                t.setValue(0, i, i + 1);
                t.setValue(1, i, (i + 1) * (i + 1));
            }
            return v;
        });
    }

    /** Create Figure › Line on columns A and B: the insert dialog's Add to Figure. */
    private static Figure createFigure(TableView v) throws Exception {
        MainWindow2 w = TestApp.start();
        int figures = TestApp.onEdt(() -> w.getDocument().getFits().size());
        SwingUtilities.invokeLater(() -> v.showInsertDialog(v.getSheet(), null, new int[] {0, 1}, 0));
        AddDataDialog d = TestApp.waitForWindow(AddDataDialog.class, "Add Data");
        TestApp.click(TestApp.find(d, JButton.class, "Add to Figure"));
        long end = System.currentTimeMillis() + 10000;
        while (d.isShowing() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        return TestApp.onEdt(() -> {
            assertEquals(figures + 1, w.getDocument().getFits().size());
            return (Figure) w.getDocument().getFits().get(figures);
        });
    }

    private static PlotPanel canvasOf(Figure f) throws Exception {
        MainWindow2 w = TestApp.start();
        return TestApp.onEdt(() -> ((FigurePanel) w.getOptions().findFrameFor(f)).graph.getPlotCanvas());
    }

    /** The canvas, painted off screen (call on the event thread). */
    private static BufferedImage painted(PlotPanel p) {
        BufferedImage img = new BufferedImage(p.getWidth(), p.getHeight(), BufferedImage.TYPE_INT_RGB);
        p.paint(img.getGraphics());
        return img;
    }

    /** Pixels of the canvas, painted off screen, in the curve's color. */
    private static int pixelsOf(PlotPanel p, java.awt.Color c) throws Exception {
        BufferedImage img = TestApp.onEdt(() -> painted(p));
        int n = 0;
        for (int x = 0; x < img.getWidth(); x++) {
            for (int y = 0; y < img.getHeight(); y++) {
                if ((img.getRGB(x, y) & 0xffffff) == (c.getRGB() & 0xffffff)) {
                    n++;
                }
            }
        }
        return n;
    }

    /** Whether the canvas, painted off screen, has ink within a pixel of the data point (x, y). */
    private static boolean inkAt(PlotPanel p, double x, double y) throws Exception {
        return TestApp.onEdt(() -> {
            BufferedImage img = painted(p);
            int px = (int) p.getActiveSheet().xToPixel(x);
            int py = (int) p.getActiveSheet().yToPixel(y);
            for (int i = px - 1; i <= px + 1; i++) {
                for (int j = py - 1; j <= py + 1; j++) {
                    if ((img.getRGB(i, j) & 0xffffff) != 0xffffff) {
                        return true;
                    }
                }
            }
            return false;
        });
    }

    @Test
    public void job23_plotsFromSelectedColumns() throws Exception {
        MainWindow2 w = TestApp.start();
        TableView v = newTable();
        Table t = v.getSheet();
        // Create Figure: one data curve of B against A on the figure's axes.
        Figure f = createFigure(v);
        BaselineFit curve = TestApp.onEdt(() -> (BaselineFit) f.getCurves(0).get(0));
        assertSame(t.getColumn(0), curve.getGraphData().getXData());
        assertSame(t.getColumn(1), curve.getGraphData().getYData());
        assertNotNull(TestApp.onEdt(() -> w.getOptions().findFrameFor(f)));

        // Create Fit Plot › First Column as X: a fit plot in the table's folder.
        FitPlot plot = TestApp.onEdt(() -> {
            int before = t.getParent().getItems().size();
            v.grid.setColumnSelectionInterval(0, 1);
            v.addPlotFromSelection(0);
            assertEquals(before + 1, t.getParent().getItems().size());
            return t.getParent().getItem(before);
        });
        assertSame(t.getColumn(1), plot.getYData());
        // Its baseline column joins the table, so the data curve's Properties (Data tab) open.
        assertSame(t, plot.getBaselineYData().getTable());
        TestApp.onEdt(() -> w.getOptions().openWindowFor(plot.getBaselineCurve()).dispose());

        // Add to Selected Axes: the fit plot's data curve joins the figure's selected axes.
        TestApp.onEdt(() -> {
            GraphWindow gw = (GraphWindow) w.getOptions().findFrameFor(plot);
            ArrayList items = new ArrayList();
            items.add(plot.getBaselineCurve());
            new RemoveItemsListener(gw, items, f).actionPerformed(null);
            return null;
        });
        assertEquals(2, (int) TestApp.onEdt(() -> f.getCurves(0).size()));

        // A one-column table added from Figure Properties: Add Data plots its column as Y.
        Table one = newTable().getSheet();
        FigurePropertiesDialog props = TestApp.onEdt(() -> {
            one.setSeriesCount(1);
            FigurePropertiesDialog d = (FigurePropertiesDialog) w.getOptions().openWindowFor(f);
            d.addObjectsToAxes(new Object[] {one}, -1);
            return d;
        });
        TestApp.click(TestApp.find(TestApp.waitForWindow(AddDataDialog.class, "Add Data"), JButton.class, "Add to Figure"));
        assertEquals(3, (int) TestApp.onEdt(() -> f.getCurves(0).size()));
        assertSame(one.getColumn(0), TestApp.onEdt(() -> ((BaselineFit) f.getCurves(0).get(2)).getGraphData().getYData()));
        TestApp.onEdt(props::dispose);
    }

    @Test
    public void job26_axesScalesAndCurveStyles() throws Exception {
        MainWindow2 w = TestApp.start();
        Figure f = createFigure(newTable());
        PlotPanel p = canvasOf(f);
        BaselineFit curve = TestApp.onEdt(() -> (BaselineFit) f.getCurves(0).get(0));
        // The curve is drawn in its color on the axes, once the new window is laid out.
        int drawn = 0;
        for (int i = 0; i < 100 && (drawn = pixelsOf(p, curve.getColor())) <= 20; i++) {
            Thread.sleep(50);
        }
        assertTrue(drawn > 20);
        // Its properties list the curve with its style drawn in the Style column.
        TestApp.onEdt(() -> {
            FigurePropertiesDialog d = (FigurePropertiesDialog) w.getOptions().openWindowFor(f);
            assertTrue(d.componentTable.getCellRenderer(0, 0) instanceof ItemCellRenderer2);
            d.dispose();
            return null;
        });

        // An inset axes, then undo.
        TestApp.onEdt(() -> {
            new AddTitleAxesListener(f).actionPerformed(null);
            return null;
        });
        assertEquals(2, (int) TestApp.onEdt(() -> f.getAxesCount()));
        TestApp.onEdt(() -> {
            w.getListeners().undo();
            return null;
        });
        assertEquals(1, (int) TestApp.onEdt(() -> f.getAxesCount()));
        // Dual axes over the selected one, then undo.
        TestApp.onEdt(() -> {
            new AddDualAxesListener(f).actionPerformed(null);
            return null;
        });
        assertEquals(2, (int) TestApp.onEdt(() -> f.getAxesCount()));
        TestApp.onEdt(() -> {
            w.getListeners().undo();
            return null;
        });

        // Error columns at the point (5, 25): the negative x error 0.5 draws a bar left to x = 4.5,
        // the positive y error 25 a bar up to y = 50.
        TestApp.onEdt(() -> {
            Table t = curve.getGraphData().getXData().getTable();
            t.setSeriesCount(4);
            t.setValue(2, 4, 0.5);
            t.setValue(3, 4, 25);
            new SetPlotData(curve.getGraphData(), t.getColumn(2), 3).execute();
            new SetPlotData(curve.getGraphData(), t.getColumn(3), 4).execute();
        });
        assertTrue(inkAt(p, 4.7, 25) && !inkAt(p, 4.3, 25));
        assertTrue(inkAt(p, 5, 45) && !inkAt(p, 5, 55));

        // Log Y scale, markers and error bars on the curve.
        TestApp.onEdt(() -> {
            new AttributeSetter(f.getAxesProperties(0), "y_type", "1").execute();
            new AttributeSetter(curve.getLineStyle(), "mark", "true").execute();
            return null;
        });
        PlotRenderer r = TestApp.onEdt(() -> {
            p.refreshAll();
            return p.getActiveSheet();
        });
        assertTrue(r.getYScale() instanceof LogScale);
        assertTrue(pixelsOf(p, curve.getColor()) > 20);
    }

    @Test
    public void job28_pixelAndDataOnLinearAndLogAxes() throws Exception {
        Figure f = createFigure(newTable());
        PlotPanel p = canvasOf(f);
        PlotRenderer lin = TestApp.onEdt(() -> p.getActiveSheet());
        double px = TestApp.onEdt(() -> lin.xToPixel(4));
        assertEquals(4, TestApp.onEdt(() -> lin.screenToX(px)), 1e-9);
        // On a linear axis the middle value lies halfway between the pixels.
        double p2 = TestApp.onEdt(() -> lin.xToPixel(2));
        double p6 = TestApp.onEdt(() -> lin.xToPixel(6));
        assertEquals((p2 + p6) / 2, px, 1e-6);

        TestApp.onEdt(() -> {
            new AttributeSetter(f.getAxesProperties(0), "y_type", "1").execute();
            p.refreshAll();
            return null;
        });
        PlotRenderer log = TestApp.onEdt(() -> p.getActiveSheet());
        double y1 = TestApp.onEdt(() -> log.yToPixel(1));
        double y10 = TestApp.onEdt(() -> log.yToPixel(10));
        double y100 = TestApp.onEdt(() -> log.yToPixel(100));
        // Equal ratios take equal lengths on a log axis.
        assertEquals(y1 - y10, y10 - y100, 1e-6);
        assertEquals(10, TestApp.onEdt(() -> log.screenToY(y10)), 1e-9);

        // A column of equal negative values gets an upright y range around them.
        TableView neg = newTable();
        TestApp.onEdt(() -> {
            for (int i = 0; i < 10; i++) {
                neg.getSheet().setValue(1, i, -5);
            }
        });
        Figure g = createFigure(neg);
        double[] b = TestApp.onEdt(() -> g.computeBounds(0, g.getCurves(0)));
        assertTrue(b[1] < -5 && -5 < b[3]);
        PlotPanel q = canvasOf(g);
        double[] e = TestApp.onEdt(() -> q.getActiveSheet().computeScaledExtent());
        assertTrue(e[1] < -5 && -5 < e[3]);
    }
}
