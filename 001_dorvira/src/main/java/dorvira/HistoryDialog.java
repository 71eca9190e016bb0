/*
 * Non-modal window that lists the document's history entries and follows the current position. It
 * registers as an observer of the history when built and removes itself in dispose; history events
 * reset the list model and scroll to the current entry. The list model, renderer and input
 * adapters each receive this dialog as their owner.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class HistoryDialog extends JDialog implements DocumentObserver {
    /**
     * Document whose history is shown; HistoryCellRenderer reads current and saved indices through
     * this field.
     */
    MainWindow2 history;
    JList historyList = new JList();
    private JScrollPane listScrollPane;
    private JButton closeButton = new JButton("Close");
    private HistoryListModel historyModel = new HistoryListModel(this);

    public HistoryDialog(MainWindow2 doc) {
        // false makes the dialog non-modal, so the document stays usable while it is open.
        super(doc.getFrame(), false);
        history = doc;

        setTitle("History");
        // Closing the window runs dispose, which saves the window state and stops observing.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        DialogEscapeBinder.installEscapeClose(this);
        doc.registerShortcuts(getRootPane());
        closeButton.addActionListener(new CloseHistoryListener(this));
        historyList.setModel(historyModel);
        historyList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        Font normal = historyList.getFont();
        Font bold = new Font(normal.getName(), Font.BOLD, normal.getSize());
        historyList.setCellRenderer(new HistoryCellRenderer(this, bold, normal));
        historyList.addMouseListener(new ListMouseAdapter(this));
        historyList.addKeyListener(new ListKeyAdapter(this));

        // Paired with removeObserver in dispose.
        history.getHistory().addObserver(this);

        listScrollPane = new JScrollPane(historyList,
                JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        listScrollPane.setPreferredSize(new Dimension(250, 150));

        Box buttons = Box.createHorizontalBox();
        buttons.add(Box.createHorizontalGlue());
        buttons.add(closeButton);

        Box rightBox = Box.createVerticalBox();
        rightBox.add(Box.createVerticalStrut(5));
        rightBox.add(listScrollPane);
        rightBox.add(Box.createVerticalStrut(5));

        Box layoutBox = Box.createHorizontalBox();
        layoutBox.add(Box.createHorizontalStrut(5));
        layoutBox.add(rightBox);
        layoutBox.add(Box.createHorizontalStrut(5));

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(layoutBox, BorderLayout.CENTER);
        pack();
        getRootPane().setDefaultButton(closeButton);
        // Reads the size and position saved under history_window, falling back to 250 by 300.
        WindowLocationUtil.restoreWindow(this, "history_window",
                new Dimension(250, 300));
        // Pins the minimum size to the value computed after packing.
        setMinimumSize(getMinimumSize());
        setVisible(true);

        scrollToCurrent();
    }

    /**
     * Selects the current entry and scrolls its cell into view; passing the same index as both
     * ends of getCellBounds yields one row's bounds.
     */
    private void scrollToCurrent() {
        historyList.setSelectedIndex(history.getHistory().getCurrentIndex());
        historyList.scrollRectToVisible(historyList.getCellBounds(
                history.getHistory().getCurrentIndex(),
                history.getHistory().getCurrentIndex()));
    }

    /**
     * The set of entries changed, so the model is reset and the layout revalidated before
     * scrolling, since the row count may differ.
     */
    public void onHistoryChanged() {
        historyModel.reset();
        historyList.invalidate();
        listScrollPane.getViewport().validate();
        scrollToCurrent();
        repaint();
    }

    /**
     * Only the position moved, so a model reset and scroll suffice, with no relayout.
     */
    public void onCurrentIndexChanged() {
        historyModel.reset();
        scrollToCurrent();
    }

    public void onStateChanged() {
    }

    /**
     * Saves the window state under the key read in the constructor, then stops observing before
     * the window is released.
     */
    public void dispose() {
        WindowLocationUtil.saveWindowState(this, "history_window");
        history.getHistory().removeObserver(this);

        super.dispose();
    }
}
