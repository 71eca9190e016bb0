/*
 * Drives the running program's main window as a user would, through TestApp's shared instance.
 * Menu items are found by opening their menu so its listener fills it, then clicked on the event
 * thread; toolbar buttons are found by tooltip. Each test then checks the project document, the
 * preferences, the clipboard, the active tab or the open windows. All tests share one program
 * instance, so counts are taken before an action and compared after it rather than assumed to
 * start at zero. Items that open modal dialogs go through TestApp.click, which leaves the test
 * thread free to answer them.
 */
package dorvira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import org.junit.Test;

/**
 * The main window's menus and toolbar, from the program's start: project items, closing, undo,
 * clipboard, properties, view options and the tools. Each item is reached the way a user reaches
 * it: its menu is opened (so the menu's listener fills it) and the item is clicked.
 */
public class WindowJobsTest {

    /** Opens the menu (its listener runs) and returns the item whose text starts with text. */
    static JMenuItem item(MainWindow2 w, String menu, String text) throws Exception {
        // The search runs on the event thread because menus are Swing components. A failed search
        // ends in an AssertionError.
        return TestApp.onEdt(() -> {
            JMenuBar bar = w.getFrame().getJMenuBar();
            for (int i = 0; i < bar.getMenuCount(); i++) {
                JMenu m = bar.getMenu(i);
                // Menu titles must match exactly; item texts match only by prefix.
                if (m.getText().equals(menu)) {
                    // Selecting and then deselecting the menu fires its selected and deselected
                    // events. This runs any listener that builds the items on opening before the
                    // search, and leaves the menu closed.
                    m.setSelected(true);
                    m.setSelected(false);
                    // If a menu with this title lacks the item, the loop goes on to any later menu
                    // with the same title.
                    JMenuItem found = find(m, text);
                    if (found != null) {
                        return found;
                    }
                }
            }
            // No menu held the item at the moment it was opened.
            throw new AssertionError("no item " + menu + " > " + text);
        });
    }

    /**
     * Depth-first in menu order: a submenu is searched as soon as it is met, so the first match in
     * that order wins.
     */
    private static JMenuItem find(JMenu m, String text) {
        for (int i = 0; i < m.getItemCount(); i++) {
            JMenuItem it = m.getItem(i);
            // getItem gives null for entries that are not menu items, such as separators. A
            // submenu whose own text starts with text is returned itself and not searched.
            if (it != null && it.getText().startsWith(text)) {
                return it;
            } else if (it instanceof JMenu) {
                JMenuItem sub = find((JMenu) it, text);
                if (sub != null) {
                    return sub;
                }
            }
        }
        return null;
    }

    static void run(JMenuItem item) throws Exception {
        TestApp.onEdt(() -> {
            // doClick(0) fires the item's action listeners at once with no press delay, and onEdt
            // waits until they return.
            item.doClick(0);
            return null;
        });
    }

    /**
     * Sums getColumns over each entry of getPlots. Each entry is cast to Folder, so any other
     * entry type makes the cast fail.
     */
    static int tableCount(MainWindow2 w) {
        int n = 0;
        for (Object f : w.getDocument().getPlots()) {
            n += ((Folder) f).getColumns().size();
        }
        return n;
    }

    static Table newTable(MainWindow2 w) throws Exception {
        run(item(w, "Project", "New Table"));
        // Relies on New Table making the new table's panel the active tab.
        return TestApp.onEdt(() -> ((DataTablePanel) w.activeTab).getSheet());
    }

    @Test
    public void projectItemsAddTablesFoldersFiguresAndPlots() throws Exception {
        MainWindow2 w = TestApp.start();
        // Counts are read first because the project is shared with every other test.
        int tables = tableCount(w);
        int folders = TestApp.onEdt(() -> w.getDocument().getPlots().size());
        int figures = TestApp.onEdt(() -> w.getDocument().getFits().size());
        Table table = newTable(w);
        assertEquals(tables + 1, tableCount(w));
        assertTrue(TestApp.onEdt(() -> w.activeTab instanceof TableView));
        run(item(w, "Project", "New Folder"));
        // The getPlots count grows by two across New Table and New Folder together.
        assertEquals(folders + 2, (int) TestApp.onEdt(() -> w.getDocument().getPlots().size()));
        TestApp.onEdt(() -> {
            w.getOptions().showObject(table);
            ((DataTablePanel) w.activeTab).getTable().selectAll();
            return null;
        });
        JMenuItem newPlot = item(w, "Project", "New Plot");
        assertTrue(newPlot.isEnabled());
        run(newPlot);
        // The new plot goes into the table's folder as its only item.
        assertEquals(1, (int) TestApp.onEdt(() -> table.getFolder().getItems().size()));
        assertTrue(TestApp.onEdt(() -> w.activeTab instanceof GraphWindow));
        run(item(w, "Project", "New Figure"));
        assertEquals(figures + 1, (int) TestApp.onEdt(() -> w.getDocument().getFits().size()));
        assertTrue(TestApp.onEdt(() -> w.activeTab instanceof PlotWindow));
    }

    /** The toolbar button whose tooltip starts with tip. */
    static javax.swing.AbstractButton button(MainWindow2 w, String tip) throws Exception {
        // Only direct children of the toolbar are searched, by tooltip prefix. Buttons without a
        // tooltip are skipped.
        return TestApp.onEdt(() -> {
            for (java.awt.Component c : w.toolbar.getComponents()) {
                if (c instanceof javax.swing.AbstractButton && ((javax.swing.AbstractButton) c).getToolTipText() != null
                        && ((javax.swing.AbstractButton) c).getToolTipText().startsWith(tip)) {
                    return (javax.swing.AbstractButton) c;
                }
            }
            throw new AssertionError("no button " + tip);
        });
    }

    @Test
    public void toolbarButtonsReachTheirCode() throws Exception {
        MainWindow2 w = TestApp.start();
        int tables = tableCount(w);
        javax.swing.AbstractButton create = button(w, "Create new Table");
        TestApp.onEdt(() -> {
            // Clicked on the event thread and waited for, so the new table exists when the count
            // is read.
            create.doClick(0);
            return null;
        });
        assertEquals(tables + 1, tableCount(w));
        javax.swing.AbstractButton undo = button(w, "Undo");
        // Creating the table left a command to undo.
        assertTrue(TestApp.onEdt(() -> undo.isEnabled()));
        TestApp.onEdt(() -> {
            undo.doClick(0);
            return null;
        });
        assertEquals(tables, tableCount(w));
        // Undone, so the toolbar offers Redo with the command's name.
        javax.swing.AbstractButton redo = button(w, "Redo ");
        assertTrue(TestApp.onEdt(() -> redo.isEnabled()));
    }

    @Test
    public void undoAndRedoReplayTheLastCommand() throws Exception {
        MainWindow2 w = TestApp.start();
        int tables = tableCount(w);
        Table table = newTable(w);
        assertEquals(tables + 1, tableCount(w));
        // Undo removes the table just made; Redo then adds it back.
        JMenuItem undo = item(w, "Edit", "Undo");
        assertTrue(undo.isEnabled());
        run(undo);
        assertEquals(tables, tableCount(w));
        run(item(w, "Edit", "Redo"));
        assertEquals(tables + 1, tableCount(w));
        // Undoing a window that is not the active one leaves the active view in place.
        run(item(w, "Project", "New Figure"));
        TestApp.onEdt(() -> w.getOptions().showObject(table));
        run(item(w, "Edit", "Undo"));
        // Lets events queued by the undo run before the active tab is read.
        TestApp.onEdt(() -> null);
        assertTrue(TestApp.onEdt(() -> w.activeTab instanceof TableView));
        run(item(w, "Edit", "History"));
        // History opens a HistoryDialog, which is then disposed so it does not stay open for later
        // tests.
        assertNotNull(TestApp.waitForWindow(HistoryDialog.class, null));
        TestApp.onEdt(() -> {
            for (java.awt.Window x : java.awt.Window.getWindows()) {
                if (x instanceof HistoryDialog) {
                    x.dispose();
                }
            }
            return null;
        });
    }

    @Test
    public void closingAnUnsavedProjectAsksFirst() throws Exception {
        MainWindow2 w = TestApp.start();
        newTable(w);
        // The new table leaves the project unsaved, which is what makes closing ask first.
        assertFalse(TestApp.onEdt(() -> w.getModel().isSaved()));
        // click rather than run: the item opens a modal question, so it is queued on the event
        // thread while this thread answers through closeMessage.
        TestApp.click(item(w, "Project", "Close All and"));
        assertTrue(TestApp.closeMessage("Cancel").contains("save"));
        // Cancel kept the project, so its tables remain.
        assertTrue(tableCount(w) > 0);
        TestApp.click(item(w, "Project", "Close Project"));
        // Answering No closes without saving.
        assertTrue(TestApp.closeMessage("No").contains("Project is not saved"));
        // Lets the reset queued by closing finish before the counts are read.
        TestApp.onEdt(() -> null);
        // The only window is reset, not closed.
        assertEquals(0, tableCount(w));
        assertTrue(TestApp.onEdt(() -> w.getFrame().isShowing()));
    }

    @Test
    public void editMenuCopiesAndClearsTableCells() throws Exception {
        MainWindow2 w = TestApp.start();
        Table table = newTable(w);
        // Cell (0,0) is selected first. changeSelection with extend set then widens the selection
        // to (0,1), covering both values.
        TestApp.onEdt(() -> {
            table.setValue(0, 0, 1.5);
            table.setValue(1, 0, 2.5);
            ((DataTablePanel) w.activeTab).getTable().changeSelection(0, 0, false, false);
            ((DataTablePanel) w.activeTab).getTable().changeSelection(0, 1, false, true);
            return null;
        });
        run(item(w, "Edit", "Copy"));
        // The system clipboard is read right after Copy, since run has waited for the action.
        String text = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
        assertTrue(text, text.contains("1.5") && text.contains("2.5"));
        JMenuItem clear = item(w, "Edit", "Clear Selected");
        assertTrue(clear.isEnabled());
        run(clear);
        // Clear Selected leaves NaN, the table's empty value.
        assertTrue(Double.isNaN(TestApp.onEdt(() -> table.getValue(0, 0))));
    }

    @Test
    public void figureWindowCopiesAsImageAndOpensItsProperties() throws Exception {
        MainWindow2 w = TestApp.start();
        run(item(w, "Project", "New Figure"));
        assertTrue(TestApp.onEdt(() -> w.activeTab instanceof PlotWindow));
        run(item(w, "Edit", "Copy as Raster Image"));
        Transferable t = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
        // Copy as Raster Image puts an image flavor on the clipboard.
        assertTrue(t.isDataFlavorSupported(DataFlavor.imageFlavor));
        // Copy as Vector Image where it gives EMF (no PDF on the clipboard): its picture frame
        // (0.01 mm, right and bottom at offsets 32 and 36) is the page's size, as Export gives.
        PlotPanel canvas = TestApp.onEdt(() -> ((PlotWindow) w.activeTab).getPlotView().getPlotCanvas());
        // renderToStream is private, so reflection reaches it. It is invoked with the EMF export
        // type to get the bytes a vector copy would hold.
        java.lang.reflect.Method render = ImageClipboardTransferable.class.getDeclaredMethod("renderToStream",
                org.freehep.graphicsio.exportchooser.AbstractExportFileType.class, PlotPanel.class);
        render.setAccessible(true);
        java.io.ByteArrayInputStream emf = TestApp.onEdt(() -> (java.io.ByteArrayInputStream) render.invoke(
                new ImageClipboardTransferable(canvas, false), new org.freehep.graphicsio.emf.EMFExportFileType(), canvas));
        // EMF header fields are stored little-endian.
        java.nio.ByteBuffer header = java.nio.ByteBuffer.wrap(emf.readAllBytes()).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        // Page points become 0.01 mm as points * 25.4 / 72 * 100, so a 72-point width would give
        // 2540. The tolerance of 1 allows for rounding.
        assertEquals(canvas.getPageFormat().getWidth() * 25.4 / 72 * 100, header.getInt(32), 1);
        assertEquals(canvas.getPageFormat().getHeight() * 25.4 / 72 * 100, header.getInt(36), 1);
        JMenuItem properties = item(w, "Edit", "Figure Properties");
        assertTrue(properties.isEnabled());
        run(properties);
        FigurePropertiesDialog d = TestApp.waitForWindow(FigurePropertiesDialog.class, null);
        // The Canvas tab opens with the figure's values: background and pixel size.
        javax.swing.JTabbedPane tabs = TestApp.find(d, javax.swing.JTabbedPane.class, null);
        // Index 0 is the Canvas tab.
        TestApp.onEdt(() -> tabs.setSelectedIndex(0));
        assertTrue(TestApp.find(d, javax.swing.JRadioButton.class, "Fill Canvas").isSelected());
        TestApp.onEdt(() -> {
            d.dispose();
            return null;
        });
        // A fit plot's Fit Plot Properties item opens its properties dialog.
        FitPlot plot = FitGaussianTest.noisyGaussianPlot(w, 4, 5);
        TestApp.onEdt(() -> {
            w.getOptions().showObject(plot);
            // The listener is called directly on the plot's window instead of through a menu.
            new ShowFigureListener((GraphWindow) w.getOptions().findFrameFor(plot)).actionPerformed(null);
            return null;
        });
        GraphPropertiesDialog plotProperties = TestApp.waitForWindow(GraphPropertiesDialog.class, null);
        // Its Axes General X Maximum, typed and entered, is one step of the project's history.
        java.lang.reflect.Field panel = GraphPropertiesDialog.class.getDeclaredField("axisPanel");
        panel.setAccessible(true);
        java.lang.reflect.Field field = AxesPanel.class.getDeclaredField("xMaxField");
        field.setAccessible(true);
        ExpressionField xMax = (ExpressionField) field.get(panel.get(plotProperties));
        // Read before the change so that undo can be checked against it.
        double before = plot.getPlotStyle().getDouble("x_max");
        TestApp.onEdt(() -> {
            xMax.setText("20");
            // postActionEvent fires the field's action as Enter would.
            xMax.postActionEvent();
        });
        assertEquals(20, plot.getPlotStyle().getDouble("x_max"), 0);
        // The edit became one undoable command named after the changed key.
        assertEquals("Changing x_max", TestApp.onEdt(() -> w.getListeners().getUndoCommand().getDescription()));
        TestApp.onEdt(() -> w.getListeners().undo());
        assertEquals(before, plot.getPlotStyle().getDouble("x_max"), 0);
        TestApp.onEdt(() -> w.getListeners().redo());
        assertEquals(20, plot.getPlotStyle().getDouble("x_max"), 0);
        // Disposed so the dialog does not outlast the test.
        TestApp.onEdt(plotProperties::dispose);
    }

    /** A curve copied from one figure is pasted, visible, into another. */
    @Test
    public void curveCopiedFromOneFigurePastesIntoAnother() throws Exception {
        MainWindow2 w = TestApp.start();
        Figure from = FilesExportTest.sineFigure(w);
        Figure to = FilesExportTest.sineFigure(w);
        // The first curve of from is selected and copied from its canvas. Then to is shown so that
        // Paste goes into it.
        TestApp.onEdt(() -> {
            ((GraphItem) from.getCurves(0).get(0)).setSelected(true);
            ((PlotWindow) w.getOptions().findFrameFor(from)).getPlotView().getPlotCanvas().copySelection();
            w.getOptions().showObject(to);
        });
        run(item(w, "Edit", "Paste"));
        // The pasted curve joins the one curve to already had.
        assertEquals(2, (int) TestApp.onEdt(() -> to.getCurves(0).size()));
        assertTrue(TestApp.onEdt(() -> ((GraphItem) to.getCurves(0).get(1)).isVisible()));
        // so is a fit curve
        FitPlot plot = FitGaussianTest.noisyGaussianPlot(w, 4, 5);
        FitGaussianTest.guessGaussian(w, plot);
        // A fit curve is pasted straight through acceptClipboard, with a CurveClipboard holding
        // the plot's fit curves, without the menu.
        TestApp.onEdt(() -> to.acceptClipboard(new CurveClipboard(plot, new java.util.ArrayList<Object>(plot.getFitCurves()))));
        // Index 2 comes after the original curve and the one pasted above.
        assertTrue(TestApp.onEdt(() -> ((GraphItem) to.getCurves(0).get(2)).isVisible()));
    }

    @Test
    public void viewOptionsAreStoredInThePreferences() throws Exception {
        MainWindow2 w = TestApp.start();
        PlotProperties p = Application.getPreferences();
        // Each value is read first because the shared preferences may already hold either state.
        // Each item is then checked to flip its value.
        boolean crosshair = p.getBooleanOr("crosshair", false);
        run(item(w, "View", "Crosshair Cursor"));
        assertEquals(!crosshair, p.getBooleanOr("crosshair", false));
        // The ticks show what the drawing does (PlotRenderer and PlotPanel read these keys).
        assertEquals(p.getBooleanOr("antialiasing", true), item(w, "View", "Curves Antialiasing").isSelected());
        assertEquals(p.getBooleanOr("stick", true), item(w, "View", "Denote Point").isSelected());
        boolean stick = p.getBooleanOr("stick", false);
        run(item(w, "View", "Denote Point"));
        assertEquals(!stick, p.getBooleanOr("stick", false));
        boolean labels = p.getBooleanOr("control_points_labels", false);
        run(item(w, "View", "Show Curves Control Labels"));
        assertEquals(!labels, p.getBooleanOr("control_points_labels", false));
        run(item(w, "View", "Dark Gray"));
        // Dark Gray stores 2 and Light Gray stores 0 under transparency_color.
        assertEquals(2, p.getIntOr("transparency_color", 0));
        run(item(w, "View", "Light Gray"));
        assertEquals(0, p.getIntOr("transparency_color", 0));
    }

    /** Show Curves Control Labels names the handles of the fit curve chosen for editing. */
    @Test
    public void controlLabelsNameTheHandlesOfTheEditedCurve() throws Exception {
        MainWindow2 w = TestApp.start();
        FitPlot plot = FitGaussianTest.noisyGaussianPlot(w, 3, 5);
        FitGaussianTest.guessGaussian(w, plot);
        GraphWindow window = TestApp.onEdt(() -> {
            w.getOptions().showObject(plot);
            return (GraphWindow) w.getOptions().findFrameFor(plot);
        });
        CurveTable curves = TestApp.find(window, CurveTable.class, null);
        // Selecting the first row of the curve table picks that curve for editing.
        TestApp.onEdt(() -> curves.setRowSelectionInterval(0, 0));
        java.awt.image.BufferedImage[] shots = new java.awt.image.BufferedImage[2];
        // Each pass flips the labels option and paints the canvas into an image. One shot
        // therefore has the labels and the other does not, whichever state the preferences started
        // in.
        for (int k = 0; k < 2; k++) {
            run(item(w, "View", "Show Curves Control Labels"));
            shots[k] = TestApp.onEdt(() -> {
                PlotPanel c = window.getPlotCanvas();
                // Type 1 is BufferedImage.TYPE_INT_RGB.
                java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(c.getWidth(), c.getHeight(), 1);
                c.paint(img.getGraphics());
                return img;
            });
        }
        // Counts pixels that differ between the two shots.
        int differ = 0;
        for (int x = 0; x < shots[0].getWidth(); x++) {
            for (int y = 0; y < shots[0].getHeight(); y++) {
                differ += shots[0].getRGB(x, y) != shots[1].getRGB(x, y) ? 1 : 0;
            }
        }
        assertTrue("labels drawn beside the handles", differ > 20);
    }

    @Test
    public void toolsMenuOpensTheTools() throws Exception {
        MainWindow2 w = TestApp.start();
        run(item(w, "Tools", "Calculator"));
        CalculatorDialog calculator = TestApp.waitForWindow(CalculatorDialog.class, "Calculator");
        run(item(w, "Tools", "Insert Greek"));
        GreekMathDialog greek = TestApp.waitForWindow(GreekMathDialog.class, null);
        run(item(w, "Tools", "Descriptive Statistics"));
        StatisticsDialog statistics = TestApp.waitForWindow(StatisticsDialog.class, null);
        run(item(w, "Tools", "Quick Plot"));
        QuickPlotDialog quick = TestApp.waitForWindow(QuickPlotDialog.class, null);
        run(item(w, "Tools", "Drawing Dimensions"));
        PlotDimensionsDialog dimensions = TestApp.waitForWindow(PlotDimensionsDialog.class, null);
        // Opening Drawing Dimensions also records dimensions_toolbar as true in the preferences.
        assertTrue(Application.getPreferences().getBooleanOr("dimensions_toolbar", false));
        TestApp.onEdt(() -> {
            calculator.setVisible(false);
            greek.setVisible(false);
            // These three are closed through WINDOW_CLOSING events, so their closing listeners run
            // as on a user's close; the other two are only hidden.
            statistics.dispatchEvent(new java.awt.event.WindowEvent(statistics, java.awt.event.WindowEvent.WINDOW_CLOSING));
            quick.dispatchEvent(new java.awt.event.WindowEvent(quick, java.awt.event.WindowEvent.WINDOW_CLOSING));
            dimensions.dispatchEvent(new java.awt.event.WindowEvent(dimensions, java.awt.event.WindowEvent.WINDOW_CLOSING));
            return null;
        });
    }

    @Test
    public void imagePreviewShowsThePageUntilClosed() throws Exception {
        MainWindow2 w = TestApp.start();
        run(item(w, "Project", "New Figure"));
        run(item(w, "Project", "Image Preview"));
        // Image Preview swaps the frame's content pane for the preview and removes the menu bar.
        assertTrue(TestApp.onEdt(() -> w.getFrame().getContentPane() instanceof ImagePreviewPanel));
        assertTrue(TestApp.onEdt(() -> w.getFrame().getJMenuBar() == null));
        // The page is painted over the gray ground.
        int center = TestApp.onEdt(() -> {
            java.awt.Container pane = w.getFrame().getContentPane();
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(pane.getWidth(), pane.getHeight(),
                    java.awt.image.BufferedImage.TYPE_INT_RGB);
            pane.paint(img.getGraphics());
            // The centre pixel of the pane painted off screen, with the alpha byte masked off so
            // it compares with Color.gray's RGB.
            return img.getRGB(pane.getWidth() / 2, pane.getHeight() / 2) & 0xFFFFFF;
        });
        assertTrue(Integer.toHexString(center), center != (java.awt.Color.gray.getRGB() & 0xFFFFFF));
        // Queued for later; the following onEdt(() -> null) waits until the click has run.
        TestApp.click(TestApp.find(w.getFrame().getContentPane(), javax.swing.JButton.class, "Close Preview"));
        TestApp.onEdt(() -> null);
        assertFalse(TestApp.onEdt(() -> w.getFrame().getContentPane() instanceof ImagePreviewPanel));
        // Closing the preview brings back the menu bar.
        assertNotNull(TestApp.onEdt(() -> w.getFrame().getJMenuBar()));
    }

    @Test
    public void windowMenuClosesOneOrTheOtherWindows() throws Exception {
        MainWindow2 w = TestApp.start();
        newTable(w);
        run(item(w, "Project", "New Figure"));
        // The desktop holding the internal frames, found among the content pane's showing
        // components.
        DesktopPanel desktop = TestApp.find(w.getFrame().getContentPane(), DesktopPanel.class, null);
        DocumentFrame kept = TestApp.onEdt(() -> {
            assertTrue(desktop.getAllFrames().length >= 2);
            // Close All Other keeps activeFrame, so it is first set to the frame the desktop has
            // selected.
            desktop.activeFrame = (DocumentFrame) desktop.getDesktop().getSelectedFrame();
            windowItem(desktop, "Close All Other").doClick(0);
            return desktop.activeFrame;
        });
        assertEquals(1, (int) TestApp.onEdt(() -> desktop.getAllFrames().length));
        assertTrue(TestApp.onEdt(() -> desktop.getAllFrames()[0] == kept));
        TestApp.onEdt(() -> {
            windowItem(desktop, "Close Window").doClick(0);
            return null;
        });
        // Close Window then closes the one remaining frame.
        assertEquals(0, (int) TestApp.onEdt(() -> desktop.getAllFrames().length));
    }

    /**
     * Matches exact text on the direct components of the desktop's window menu, unlike the prefix
     * match used for the main menus.
     */
    private static JMenuItem windowItem(DesktopPanel desktop, String text) {
        for (java.awt.Component c : desktop.windowMenu.getComponents()) {
            if (c instanceof JMenuItem && ((JMenuItem) c).getText().equals(text)) {
                return (JMenuItem) c;
            }
        }
        throw new AssertionError(text);
    }

    @Test
    public void sortDialogSortsByItsKeyAndCancelUndoesIt() throws Exception {
        MainWindow2 w = TestApp.start();
        Table table = newTable(w);
        TestApp.onEdt(() -> {
            // B holds ten times A, so rows can be followed through the sort: 3,1,2 with 30,10,20.
            double[] a = { 3, 1, 2 };
            for (int i = 0; i < 3; i++) {
                table.setValue(0, i, a[i]);
                table.setValue(1, i, 10 * a[i]);
            }
            ((DataTablePanel) w.activeTab).getTable().changeSelection(0, 0, false, false);
            return null;
        });
        // The Sort Table dialog is modal, so it is opened with click and found by its title.
        TestApp.click(item(w, "Table", "Sort Table"));
        GraphSettingsDialog d = TestApp.waitForWindow(GraphSettingsDialog.class, "Sort Table");
        TestApp.click(TestApp.find(d, javax.swing.JButton.class, "Apply"));
        TestApp.onEdt(() -> null);
        assertEquals(1.0, TestApp.onEdt(() -> table.getValue(0, 0)), 0);
        // After sorting by A ascending, row 2 holds A = 3 and so B = 30.
        assertEquals(30.0, TestApp.onEdt(() -> table.getValue(1, 2)), 0);
        // Empty cells stay below the values.
        assertTrue(Double.isNaN(TestApp.onEdt(() -> table.getValue(0, 3))));
        // Cancel closes the dialog and takes back the applied sort: A[0] is 3 again and B[1] is
        // 10.
        TestApp.click(TestApp.find(d, javax.swing.JButton.class, "Cancel"));
        TestApp.onEdt(() -> null);
        assertFalse(TestApp.onEdt(() -> d.isShowing()));
        assertEquals(3.0, TestApp.onEdt(() -> table.getValue(0, 0)), 0);
        assertEquals(10.0, TestApp.onEdt(() -> table.getValue(1, 1)), 0);
    }

    @Test
    public void menusFillThemselvesWhenOpened() throws Exception {
        MainWindow2 w = TestApp.start();
        // A table is opened first; each item below is looked up only after item has opened its
        // menu.
        newTable(w);
        assertNotNull(item(w, "Processing", "Phase Correction"));
        assertNotNull(item(w, "Processing", "Transform Plot Data"));
        // "X" is a prefix, so any Processing item starting with X matches.
        assertNotNull(item(w, "Processing", "X"));
        assertNotNull(item(w, "Table", "Set Column Type"));
        assertNotNull(item(w, "Edit", "Clear Selected"));
        assertNotNull(item(w, "Help", "Keyboard Shortcuts"));
        run(item(w, "Help", "Keyboard Shortcuts"));
        ShortcutsDialog keys = TestApp.waitForWindow(ShortcutsDialog.class, null);
        // listShortcuts gives more than 20 entries for the main frame.
        assertTrue(TestApp.onEdt(() -> ShortcutsDialog.listShortcuts(w.getFrame()).size()) > 20);
        TestApp.onEdt(() -> {
            // Hidden so the dialog does not stay open for later tests.
            keys.setVisible(false);
            return null;
        });
    }
}
