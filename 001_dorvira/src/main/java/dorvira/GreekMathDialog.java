/*
 * Builds a modeless dialog that lists the keyboard shortcuts for Greek letters and math symbols.
 * createSymbolPanel reads SymbolKeyMapper.greekMap and mathMap, sorts each map's keys, and
 * collects the matching values in the same order. It hands the four lists to SymbolTableModel,
 * whose String cells FontSwitchingCellRenderer draws, and adds a sized scroll pane, two lines of
 * help text and a Copy popup. The constructor places that panel above a Close row, then installs
 * Escape closing and restores the window under the math_and_greek_dialog key.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class GreekMathDialog extends JDialog {

    /**
     * Builds a new panel on each call. The table, popup and listeners are created here.
     */
    private static JComponent createSymbolPanel() {
        JTable table;
        JPopupMenu popup; // right click menu for copy
        JMenuItem copy;
        ArrayList greekReplace = new ArrayList();
        ArrayList greekValues = new ArrayList();

        // Integer keys become Characters so that Collections.sort orders them by character value;
        // for example, keys 98 and 97 end up in the order 97, 98.
        for (Iterator it = SymbolKeyMapper.greekMap.keySet().iterator(); it.hasNext();) {
            Integer key = (Integer) it.next();
            greekReplace.add(Character.valueOf((char) key.intValue()));
        }
        Collections.sort(greekReplace);

        char key;
        // Each value is looked up by its sorted key, so greekValues[i] is the symbol for
        // greekReplace[i]. The table relies on this pairing by index.
        for (Iterator it = greekReplace.iterator(); it.hasNext();) {
            key = ((Character) it.next()).charValue();
            greekValues.add(Character.valueOf((char) ((Integer) SymbolKeyMapper.greekMap.get(Integer.valueOf(key))).intValue()));
        }

        ArrayList mathReplace = new ArrayList();
        ArrayList mathValues = new ArrayList();

        // Same key-then-value build for the math shortcuts, which keeps mathValues aligned with
        // the sorted mathReplace.
        for (Iterator it = SymbolKeyMapper.mathMap.keySet().iterator(); it.hasNext();) {
            Integer code = (Integer) it.next();
            mathReplace.add(Character.valueOf((char) code.intValue()));
        }
        Collections.sort(mathReplace);

        for (Iterator it = mathReplace.iterator(); it.hasNext();) {
            key = ((Character) it.next()).charValue();
            mathValues.add(Character.valueOf((char) ((Integer) SymbolKeyMapper.mathMap.get(Integer.valueOf(key))).intValue()));
        }

        SymbolTableModel tableModel = new SymbolTableModel(greekReplace, mathReplace, greekValues, mathValues);
        table = new JTable(tableModel);
        // Both fonts are Dialog, plain, size 15, and the renderer chooses between them per column.
        final Font plainFont = new Font("Dialog", 0, 15);
        final Font symbolFont = new Font("Dialog", 0, 15);
        table.setFont(plainFont);
        // Registered for String.class, the class every SymbolTableModel column reports, so it
        // draws every cell.
        table.setDefaultRenderer(String.class, new FontSwitchingCellRenderer(plainFont, symbolFont));

        table.setRowHeight(21);
        table.setShowGrid(true);
        table.setGridColor(Color.lightGray);
        table.setRowSelectionAllowed(true);
        table.setColumnSelectionAllowed(true);
        ((JTable)table).setFillsViewportHeight(true);
        TableColumn column = null;
        // Spacing is counted on both sides of a cell.
        int intercellSpacing = table.getIntercellSpacing().width * 2;
        final int intercellEpsilon = 10;
        // A column's preferred width is its widest rendered cell plus the two-sided spacing plus
        // 10, and never less than 50. For example, with 1-pixel spacing a 30-pixel cell gives 42
        // and the column stays at 50, while a 60-pixel cell gives 72.
        for (int i = 0; i < table.getColumnCount(); i++) {
            // guess the width from the contents
            int width = 50;
            for (int j = 0; j < table.getRowCount(); j++) {
                TableCellRenderer renderer = table.getCellRenderer(j, i);
                Component comp = renderer.getTableCellRendererComponent(table, table.getValueAt(j, i), false, false, j, i);
                width = Math.max(width, comp.getPreferredSize().width+intercellSpacing+intercellEpsilon);
            }
            column = table.getColumnModel().getColumn(i);
            column.setPreferredWidth(width);
        }
        JPanel tablePanel;
        Box text;
        tablePanel = new JPanel(new BorderLayout());
        JScrollPane scroll = new JScrollPane(table);
        // The scroll pane is as wide as the table's preferred width, built from the column widths
        // set above, and 200 pixels tall.
        scroll.setPreferredSize(new Dimension(table.getPreferredSize().width, 200));
        tablePanel.add(scroll, BorderLayout.CENTER);
        text = Box.createVerticalBox();
        text.add(Box.createVerticalStrut(5));
        ComponentGroups.addRow(text, new Component[] {
                new JLabel("Use these shortcuts to enter Greek letters and math symbols in text labels."),
        });
        ComponentGroups.addRow(text, new Component[] {
                new JLabel("You can also copy selected symbols to clipboard (double click) and paste anywhere."),
        });
        text.add(Box.createVerticalStrut(5));
        tablePanel.add(text, BorderLayout.NORTH);
        popup = new JPopupMenu();
        copy = new JMenuItem("Copy");
        // The accelerator is C with the platform's menu shortcut modifier.
        copy.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        popup.add(copy);
        popup.setInvoker(table);

        // Copying is reached three ways: the Copy item, the mouse listener that shows the popup,
        // and the table's transfer handler.
        copy.addActionListener(new CopySymbolsListener(table));
        table.addMouseListener(new SymbolPopupMouseListener(popup, table));
        table.setTransferHandler(new SymbolTransferHandler(table));
        return tablePanel;
    }

    public GreekMathDialog(Window parentWindow) {
        // Modeless, so other windows stay usable while the shortcut list is open.
        super(parentWindow, "Greek Letters and Math", Dialog.ModalityType.MODELESS);

        // Closing from the title bar only hides the dialog, while the Close button also disposes
        // it.
        setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
        final JButton close = new JButton("Close");
        close.addActionListener(new CloseDialogListener2(this));
        Box b = Box.createVerticalBox();
        b.add(Box.createVerticalStrut(5));
        b.add(ComponentGroups.createRow(-1, new Component[] {
                Box.createHorizontalGlue(),
                close
        }));
        b.add(Box.createVerticalStrut(5));

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(createSymbolPanel(), BorderLayout.CENTER);
        getContentPane().add(b, BorderLayout.SOUTH);
        // pack sizes the dialog from its contents before restoreWindow receives the
        // math_and_greek_dialog key and a 500 by 400 size.
        pack();
        DialogEscapeBinder.installEscapeClose(this);
        WindowLocationUtil.restoreWindow(this, "math_and_greek_dialog", new Dimension(500, 400));
    }

}
