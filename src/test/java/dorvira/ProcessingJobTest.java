/*
 * Runs processing operations through the live application. Each test starts the shared window,
 * fills a new table on the event thread and clicks menu items. It then waits for the processing
 * dialog and presses OK. Results appear only after the event thread has handled them, so each test
 * polls the table or the active tab in 50 ms steps before asserting. The tests cover Integral,
 * Fast Fourier Transform and Phase Correction on columns and fit plots, and a matrix drawn as a
 * color map with its palette editor.
 */
package dorvira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;

import javax.swing.JButton;

import org.junit.Test;

/** Jobs 24 and 29: a Processing menu entry on table columns, and a matrix shown as a color map. */
public class ProcessingJobTest {

  /**
   * Asks for a new table, then polls the active tab for up to 100 × 50 ms until it is a TableView.
   * Each check runs on the event thread.
   */
  private static TableView newTable(MainWindow2 w) throws Exception {
    TestApp.onEdt(() -> { w.getOptions().newTable(); return null; });
    for (int i = 0; i < 100; i++) {
      TableView view = TestApp.onEdt(() -> w.activeTab instanceof TableView ? (TableView) w.activeTab : null);
      if (view != null) {
        return view;
      }
      Thread.sleep(50);
    }
    throw new AssertionError("no table view");
  }

  private static void showPlot(MainWindow2 w, FitPlot plot) throws Exception {
    TestApp.onEdt(() -> { w.getOptions().showObject(plot); return null; });
    // Returns quietly when the wait runs out, so a plot that never appears only shows up when a
    // later step fails.
    for (int i = 0; i < 100 && TestApp.onEdt(() -> w.activeTab == null || w.activeTab.getDataSet() != plot); i++) {
      Thread.sleep(50);
    }
  }

  @Test
  public void integrateMenuWritesTheIntegralOfTheSelectedColumns() throws Exception {
    MainWindow2 w = TestApp.start();
    TableView view = newTable(w);
    TestApp.onEdt(() -> {
      Table table = (Table) view.getDataSet();
      for (int i = 0; i < table.getLength(); i++) {
        table.getSeriesAt(0).setNumber(i, i);
        table.getSeriesAt(1).setNumber(i, 2 * i);
      }
      view.selectColumn(0);
      view.selectColumn(1);
      return null;
    });
    TestApp.click(w.integrateItem);
    ProcessingDialog dialog = TestApp.waitForWindow(ProcessingDialog.class, "Integral");
    TestApp.click(TestApp.find(dialog, JButton.class, "OK"));
    // One output column: it joins the input table.
    Table table = TestApp.onEdt(() -> (Table) view.getDataSet());
    // Waits until the output column appears as the third series.
    for (int i = 0; i < 100 && TestApp.onEdt(() -> table.getSeriesCount()) < 3; i++) {
      Thread.sleep(50);
    }
    DataColumn out = table.getSeriesAt(2);
    // y = 2x integrates to x^2.
    for (int i = 0; i < 30; i++) {
      assertEquals(i * i, out.getNumber(i), 1e-9);
    }

    // Edit Parameters on the result column keeps it following its input, with no false cycle.
    TestApp.onEdt(() -> { view.clearTableSelection(); view.selectCell(0, 2); return null; });
    // This is queued rather than run through onEdt, which leaves the test thread free to wait for
    // the dialog it opens and click OK.
    javax.swing.SwingUtilities.invokeLater(view::editFormulaOfSelected);
    ProcessingDialog edit = TestApp.waitForWindow(ProcessingDialog.class, "Edit Integral");
    TestApp.click(TestApp.find(edit, JButton.class, "OK"));
    assertFalse(TestApp.onEdt(() -> out.getComputation().isCycleDetected()));
    TestApp.onEdt(() -> { table.getSeriesAt(1).setNumber(29, 0); return null; });
    // The integral up to x = 28 is 784. The last trapezoid now runs from y = 56 down to 0 and adds
    // 28, giving 812. This shows the result column recomputed from its input.
    assertEquals(28 * 28 + 28, out.getNumber(29), 1e-9);

    // Remove Formula on one column of a Fast Fourier Transform leaves the others following the input.
    TestApp.onEdt(() -> {
      // Sets x = 0..7 and y = 1, 2, 3, 4, 0, 0, 0, 0, and the DeleteRows below cuts the table to
      // these 8 rows.
      for (int i = 0; i < 8; i++) {
        table.getSeriesAt(0).setNumber(i, i);
        table.getSeriesAt(1).setNumber(i, i < 4 ? i + 1 : 0);
      }
      new DeleteRows(table, java.util.stream.IntStream.range(8, table.getLength()).toArray()).execute();
      view.clearTableSelection();
      view.selectColumn(0);
      view.selectColumn(1);
    });
    TestApp.click(w.fftItem);
    TestApp.click(TestApp.find(TestApp.waitForWindow(ProcessingDialog.class, "Fast Fourier Transform"), JButton.class, "OK"));
    // Waits until a new tab, the transform's output table, replaces the input view.
    for (int i = 0; i < 100 && TestApp.onEdt(() -> w.activeTab == view); i++) {
      Thread.sleep(50);
    }
    TableView fftView = (TableView) w.activeTab;
    Table fft = TestApp.onEdt(() -> (Table) fftView.getDataSet());
    TestApp.onEdt(() -> {
      fftView.selectCell(0, 3);
      fftView.removeFormulaFromSelected();
      table.getSeriesAt(1).setNumber(1, 6);
    });
    // With y[1] changed to 6, the sum at index 0 becomes 1+6+3+4 = 14. At k = 1 the imaginary part
    // is -(6·0.7071 + 3 + 4·0.7071) ≈ -10.0711.
    assertEquals(14, fft.getSeriesAt(1).getNumber(0), 1e-9);
    assertEquals(-10.0711, fft.getSeriesAt(2).getNumber(1), 1e-4);
    // Amplitude at index 0 stays at the old sum 1+2+3+4 = 10, because its formula was removed
    // before the input changed.
    assertEquals(10, fft.getSeriesAt(3).getNumber(0), 1e-9);
    // Undo brings the transform back on Amplitude.
    TestApp.onEdt(() -> {
      w.getListeners().undo();
      table.getSeriesAt(1).setNumber(1, 7);
    });
    // After undo, Amplitude follows the input again: 1+7+3+4 = 15.
    assertEquals(15, fft.getSeriesAt(3).getNumber(0), 1e-9);
  }

  @Test
  public void processingOnAPlotCurveWritesItsResult() throws Exception {
    MainWindow2 w = TestApp.start();
    TableView view = newTable(w);
    Table table = TestApp.onEdt(() -> (Table) view.getDataSet());
    TestApp.onEdt(() -> {
      for (int i = 0; i < table.getLength(); i++) {
        table.getSeriesAt(0).setNumber(i, i);
        table.getSeriesAt(1).setNumber(i, 2 * i);
      }
      view.selectColumn(0);
      view.selectColumn(1);
      // The new fit plot becomes the last item of the table's folder, which is where the next
      // statement picks it up.
      view.addPlotFromSelection(0);
      return null;
    });
    FitPlot plot = TestApp.onEdt(() -> table.getParent().getItem(table.getParent().getItems().size() - 1));
    // Integrate on the fit plot's curve: its result column joins the curve's table.
    int columns = TestApp.onEdt(() -> table.getSeriesCount());
    showPlot(w, plot);
    TestApp.click(w.integrateItem);
    TestApp.click(TestApp.find(TestApp.waitForWindow(ProcessingDialog.class, "Integral"), JButton.class, "OK"));
    for (int i = 0; i < 100 && TestApp.onEdt(() -> table.getSeriesCount()) == columns; i++) {
      Thread.sleep(50);
    }
    // The integral of 2x from 0 to 9 is 81.
    assertEquals(81, table.getSeriesAt(columns).getNumber(9), 1e-9);
    // Phase Correction on one curve: the required Imaginary link takes that curve too.
    showPlot(w, plot);
    TestApp.click(w.phaseCorrectionItem);
    ProcessingDialog phase = TestApp.waitForWindow(ProcessingDialog.class, "Phase Correction");
    // A constant phase of 1.5 rad, typed in its parameters, turns the result.
    ExpressionField constPhase = TestApp.find(TestApp.find(phase, PhaseCorrectionPanel.class, null), ExpressionField.class, null);
    TestApp.onEdt(() -> {
      constPhase.setText("1.5");
      // Posting the action event commits the typed value, so the panel holds 1.5 before OK is
      // read.
      constPhase.postActionEvent(); // Enter
    });
    TestApp.click(TestApp.find(phase, JButton.class, "OK"));
    // The count is columns + 1 after the Integral column. The loop waits for it to change, and
    // Phase Correction then adds two more columns.
    for (int i = 0; i < 100 && TestApp.onEdt(() -> table.getSeriesCount()) == columns + 1; i++) {
      Thread.sleep(50);
    }
    assertEquals(columns + 3, (int) TestApp.onEdt(() -> table.getSeriesCount()));
    // Real and imaginary inputs are the same curve, with value 18 at row 9, so the first output is
    // 18·(cos 1.5 + sin 1.5).
    assertEquals(18 * (Math.cos(1.5) + Math.sin(1.5)), table.getSeriesAt(columns + 1).getNumber(9), 1e-9);
    // Transform Plot Data › X edits the formula of the plot's X column.
    showPlot(w, plot);
    TestApp.click(w.transformXItem);
    FormulaDialog x = TestApp.waitForWindow(FormulaDialog.class, null);
    assertEquals("Set Formula for Column 'A'", x.getTitle());
    TestApp.onEdt(() -> { x.dispose(); return null; });
  }

  @Test
  public void matrixShowsAsAColorMapWhosePaletteCanBeEdited() throws Exception {
    MainWindow2 w = TestApp.start();
    TableView view = newTable(w);
    Table table = TestApp.onEdt(() -> (Table) view.getDataSet());
    TestApp.onEdt(() -> {
      for (int i = 0; i < table.getLength(); i++) {
        // Only the first three rows hold values, 1..3 and 4..6. The rest are NaN, and the asserted
        // range of 1..6 shows they are left out.
        table.getSeriesAt(0).setNumber(i, i < 3 ? i + 1 : Double.NaN);
        table.getSeriesAt(1).setNumber(i, i < 3 ? i + 4 : Double.NaN);
      }
      new NewPlotListener(view, null).actionPerformed(null);
      return null;
    });
    // Scans the open frames for a Figure whose first axes hold the ColorMapSeries made by the new
    // plot.
    ColorMapSeries map = TestApp.onEdt(() -> {
      for (Object p : w.getOptions().listFrameContents()) {
        DataSet d = ((CurvePanel) p).getDataSet();
        if (d instanceof Figure) {
          for (Object item : ((Figure) d).getCurves(0)) {
            if (item instanceof ColorMapSeries) {
              return (ColorMapSeries) item;
            }
          }
        }
      }
      return null;
    });
    assertNotNull(map);
    assertEquals(1, map.getColorDataRange().getMin(), 0);
    assertEquals(6, map.getColorDataRange().getMax(), 0);

    // Drawn: the lowest value takes the palette's first color.
    double[] low = new double[4];
    // Fills low with the palette's RGBA fractions at position 0, the color of the lowest value.
    map.getColorScale().evaluate(0, low);
    CurvePanel panel = TestApp.onEdt(() -> w.getOptions().findFrameFor(map.getGroup().getOwner()));
    BufferedImage image = TestApp.onEdt(() -> {
      // BufferedImage rejects a zero width or height, so the size is clamped to at least 1 in case
      // the panel is not yet laid out.
      BufferedImage img = new BufferedImage(Math.max(1, panel.getWidth()), Math.max(1, panel.getHeight()),
          BufferedImage.TYPE_INT_RGB);
      panel.paint(img.getGraphics());
      return img;
    });
    assertTrue(contains(image, low));

    // The palette editor: point 1's color typed as hex recolors the map, and undo restores it.
    PaletteEditorDialog dialog = TestApp.onEdt(() -> {
      PaletteEditorDialog d = new PaletteEditorDialog(w, w.getFrame(), map);
      d.setVisible(true);
      return d;
    });
    MainWindow editor = TestApp.find(dialog, MainWindow.class, null);
    // The edit goes through the table model, just as a typed cell would, so it passes through the
    // editor's undoable change.
    TestApp.onEdt(() -> { editor.table.getModel().setValueAt("#FF0000", 0, 7); return null; });
    double[] c = new double[4];
    map.getColorScale().evaluate(0, c);
    assertEquals(1, c[0], 1e-9);
    assertEquals(0, c[1], 1e-9);
    TestApp.onEdt(() -> { w.getListeners().undo(); return null; });
    map.getColorScale().evaluate(0, c);
    assertEquals(low[0], c[0], 1e-9);
    TestApp.onEdt(() -> { dialog.dispose(); return null; });
  }

  /**
   * Scales the RGB fractions to 0..255 and looks for any pixel within 2 on each channel, which
   * absorbs rounding and smoothing. Alpha is ignored.
   */
  private static boolean contains(BufferedImage image, double[] rgba) {
    int r = (int) Math.round(rgba[0] * 255);
    int g = (int) Math.round(rgba[1] * 255);
    int b = (int) Math.round(rgba[2] * 255);
    for (int y = 0; y < image.getHeight(); y++) {
      for (int x = 0; x < image.getWidth(); x++) {
        int p = image.getRGB(x, y);
        if (Math.abs(((p >> 16) & 255) - r) <= 2 && Math.abs(((p >> 8) & 255) - g) <= 2 && Math.abs((p & 255) - b) <= 2) {
          return true;
        }
      }
    }
    return false;
  }
}
