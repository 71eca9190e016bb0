/*
 * Runs the Templates tab of Figure Properties end to end on the event thread. A sine figure is
 * given a 300 width, an x_min, a bottom title and a red first curve, and saved as the template
 * "Wide red". A second sine figure then takes it through Apply Template. The test checks that
 * width and curve colour carry over while scale and title do not, and that one undo brings the old
 * width back.
 */
package dorvira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Job 30: in Figure Properties › Templates a template is created from one figure (Create
 * Template, named, saved to the templates folder) and applied to another (Apply Template): canvas
 * size, axes style and curve style follow, as one undoable step.
 */
public class FilesTemplateTest {

    /**
     * Opens the properties window for the figure, selects the tab whose title is Templates by
     * looking up its index, and returns the panel found in that dialog. The dialog stays open, so
     * the caller disposes it.
     */
    static TemplatePanel templatesTab(MainWindow2 w, Figure figure) throws Exception {
        JDialog dialog = TestApp.onEdt(() -> (JDialog) w.getOptions().openWindowFor(figure));
        JTabbedPane tabs = TestApp.find(dialog, JTabbedPane.class, null);
        TestApp.onEdt(() -> tabs.setSelectedIndex(tabs.indexOfTab("Templates")));
        return TestApp.find(dialog, TemplatePanel.class, null);
    }

    @Test
    public void templateMadeFromOneFigureAppliesToAnother() throws Exception {
        MainWindow2 w = TestApp.start();
        Figure source = FilesExportTest.sineFigure(w);
        TestApp.onEdt(() -> {
            source.getPageSettings().putDouble("width", 300);
            source.getAxesList().get(0).getSettings().putDouble("x_min", -7);
            source.getAxesList().get(0).getSettings().putString("b_title_text", "Time");
            source.getAxesList().get(0).getItems().get(0).setColor(Color.red);
        });
        TemplatePanel panel = templatesTab(w, source);
        TestApp.click(TestApp.find(panel, JButton.class, "Create Template"));
        JDialog naming = TestApp.waitForWindow(JDialog.class, "Save Template");
        JTextField name = TestApp.find(naming, JTextField.class, null);
        TestApp.onEdt(() -> name.setText("Wide red"));
        TestApp.click(TestApp.find(naming, JButton.class, "Save"));
        File file = TestApp.onEdt(() -> TemplateManager.getInstance().getTemplateFile("Wide red"));
        // Polls up to 100 × 50 ms, about five seconds, so the assert below does not run before the
        // template file is written.
        for (int i = 0; i < 100 && !file.isFile(); i++) {
            Thread.sleep(50);
        }
        assertTrue(file.isFile());
        TestApp.onEdt(() -> SwingUtilities.getWindowAncestor(panel).dispose());

        Figure target = FilesExportTest.sineFigure(w);
        // Read before the template is applied, so the undo at the end can be compared with the
        // target's own width.
        double width = target.getPageSettings().getWidth();
        TemplatePanel other = templatesTab(w, target);
        TestApp.click(TestApp.find(other, JButton.class, "Apply Template"));
        // An empty task on the event thread, so events queued by the Apply click are handled
        // before the values are read.
        TestApp.onEdt(() -> null);
        assertEquals(300, target.getPageSettings().getWidth(), 1e-9);
        GraphSettings axes = target.getAxesList().get(0).getSettings();
        assertEquals(Color.red, target.getAxesList().get(0).getItems().get(0).getColor());
        // scales and titles are off by default
        assertTrue(axes.getDouble("x_min") != -7);
        assertTrue(!"Time".equals(axes.getStringOrDefault("b_title_text", "")));

        TestApp.onEdt(() -> w.getListeners().undo());
        assertEquals(width, target.getPageSettings().getWidth(), 1e-9);
    }
}
