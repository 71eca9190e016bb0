/*
 * Checks the static and instance helpers behind the window's menus and dialogs by feeding them
 * fixed inputs and comparing the returned text, files, fonts or rows. Each test builds its own
 * objects, so no state is shared between tests. The file test writes into a fresh temporary
 * directory, so that its name probing starts with no clashes. The shortcut and symbol tests build
 * small Swing frames and tables in memory and read results straight from them.
 */
package dorvira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Font;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.KeyStroke;

import org.junit.Test;

/**
 * Rules of the window helpers the menus and dialogs rest on: number display, file names, stored
 * fonts, the shortcut list and the copied symbols.
 */
public class WindowRulesTest {

    @Test
    public void numbersSwitchToScientificBeyondTheThresholds() {
        // A default formatter keeps 0.1 and -2.5 plain, prints negative zero without its sign, and
        // turns 1234567 and 0.0001234 into mantissa-exponent form.
        NumberFormats f = new NumberFormats();
        assertEquals("0.1", f.format(0.1));
        assertEquals("-2.5", f.format(-2.5));
        assertEquals("0", f.format(-0.0));
        assertEquals("1.234567E6", f.format(1234567));
        assertEquals("1.234E-4", f.format(0.0001234));
        assertEquals("NaN", f.format(Double.NaN));
        // Engineering mode keeps the exponent a multiple of three, so 12345678 becomes 12.345678E6
        // rather than 1.2345678E7.
        f.setEngineering();
        assertEquals("12.345678E6", f.format(12345678));
        f.setFixedPoint();
        assertEquals("12345678", f.format(12345678));
    }

    @Test
    public void labelsArePaddedToTheWidestFraction() {
        NumberFormats f = new NumberFormats();
        // 0.25 needs two fraction digits and 3 needs none, so a width of 2 pads 3 to 3.00.
        assertEquals(2, f.measureWidth(0.25));
        assertEquals(0, f.measure(3));
        f.setWidth(2);
        assertEquals("3.00", f.format(3));
        assertEquals("0.25", f.format(0.25));
        NumberFormats p = new NumberFormats();
        // Precision 3 counts significant digits, so pi keeps the 3 and two decimals.
        p.setPrecision(3);
        assertEquals("3.14", p.format(Math.PI));
        NumberFormats r = new NumberFormats();
        // A step of 0.5 calls for one decimal, so 0.25 is expected to appear as 0.3.
        r.setRange(0, 10, 0.5);
        assertEquals("0.3", r.format(0.25));
    }

    @Test
    public void fileNamesGetTheirExtensionOnce() throws Exception {
        // An existing extension is replaced, while the numeric tail in Data.1 is kept and the new
        // extension is added after it.
        assertEquals("plot.svg", FileChooserUtil.buildFileName("plot.png", "svg"));
        assertEquals("Data.1.png", FileChooserUtil.buildFileName("Data.1", ".png"));
        // The extension match ignores case, so table.TXT is returned unchanged.
        assertEquals("table.TXT", FileChooserUtil.withExtension("table.TXT", ".txt"));
        assertEquals("table.txt", FileChooserUtil.withExtension("table", ".txt"));
        assertEquals("project", FileChooserUtil.stripExtension("project.mppz"));
        assertEquals("noext", FileChooserUtil.stripExtension("noext"));
        File dir = Files.createTempDirectory("names").toFile();
        File a = new File(dir, "a.txt");
        // A missing file is returned as is, and each clash moves the counter on, giving a (2) and
        // then a (3).
        assertEquals(a, FileChooserUtil.nextAvailableFile(a));
        assertTrue(a.createNewFile());
        File b = FileChooserUtil.nextFreeName(a);
        assertEquals("a (2).txt", b.getName());
        assertTrue(b.createNewFile());
        assertEquals("a (3).txt", FileChooserUtil.nextAvailableFile(a).getName());
        String longName = "0123456789012345678901234567890123456789012345678901234567890.mppz";
        // The name has 61 digits plus .mppz, 66 characters in all, and is expected to be cut to
        // 56.
        assertEquals(56, FileChooserUtil.shortenName(longName).length());
    }

    @Test
    public void fontsReadBackAsTheyAreStored() {
        Font f = FontUtils.createFont("Serif Bold 14");
        assertEquals(Font.BOLD, f.getStyle());
        assertEquals(14f, f.getSize2D(), 0);
        assertEquals("Serif Bold 14", FontUtils.describeFont(f));
        // Round-tripping through describeFont keeps both style bits and the fractional size 10.5.
        Font g = FontUtils.createFont(FontUtils.describeFont(new Font("Monospaced", Font.BOLD | Font.ITALIC, 9).deriveFont(10.5f)));
        assertEquals(Font.BOLD | Font.ITALIC, g.getStyle());
        assertEquals(10.5f, g.getSize2D(), 0);
        // With no style word the font is plain, and with no size it is 12.
        assertEquals(Font.PLAIN, FontUtils.createFont("Serif 12").getStyle());
        assertEquals(12f, FontUtils.createFont("Serif").getSize2D(), 0);
    }

    @Test
    public void shortcutListNamesEveryAcceleratorOnce() {
        JFrame frame = new JFrame();
        JMenuBar bar = new JMenuBar();
        JMenu edit = new JMenu("Edit");
        JMenuItem undo = new JMenuItem("Undo");
        undo.setAccelerator(KeyStroke.getKeyStroke("control Z"));
        edit.add(undo);
        JMenu sub = new JMenu("Insert");
        JMenuItem rows = new JMenuItem("Rows");
        rows.setAccelerator(KeyStroke.getKeyStroke("control R"));
        sub.add(rows);
        edit.add(sub);
        edit.add(new JMenuItem("No key"));
        bar.add(edit);
        frame.setJMenuBar(bar);
        // Input map 2 is the when-in-focused-window map, and it repeats control Z. Since only two
        // rows are expected, the repeated key is listed once and the item without a key is left
        // out.
        frame.getLayeredPane().getInputMap(2).put(KeyStroke.getKeyStroke("control Z"), "Undo");
        frame.getLayeredPane().getActionMap().put("Undo", new javax.swing.AbstractAction() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
            }
        });
        ArrayList<String[]> rowsList = ShortcutsDialog.listShortcuts(frame);
        assertEquals(2, rowsList.size());
        assertEquals("Edit \u203a Undo", rowsList.get(0)[0]);
        assertEquals("Ctrl+Z", rowsList.get(0)[1]);
        assertEquals("Edit \u203a Insert \u203a Rows", rowsList.get(1)[0]);
        frame.dispose();
    }

    @Test
    public void aKeyCellCopiesTheSymbolNextToIt() {
        JTable table = new JTable(new Object[][] { { "a", "\u03b1", "8", "\u221e" }, { "b", "\u03b2", "", "" } },
                new Object[] { "k", "s", "k", "s" });
        table.setCellSelectionEnabled(true);
        table.changeSelection(0, 0, false, false);
        // Extending from (0,0) to (1,1) selects both key and symbol cells of the first pair. Each
        // row's symbol is still expected only once.
        table.changeSelection(1, 1, false, true);
        assertEquals("\u03b1\u03b2", SymbolTransferHandler.selectedSymbols(table));
        // Selecting only a key cell copies the symbol in the column to its right.
        table.changeSelection(0, 2, false, false);
        assertEquals("\u221e", SymbolTransferHandler.selectedSymbols(table));
        table.clearSelection();
        assertFalse(SymbolTransferHandler.selectedSymbols(table).length() > 0);
    }
}
