/*
 * Panel of three combo boxes that choose the X, Y and Y-error columns of a table. The combos are
 * rebuilt from the table's series whenever setTable or refreshColumns runs. Selection changes in
 * the combos are forwarded to listeners added through addActionListener, but refreshColumns turns
 * forwarding off while it refills the combos. The X and Y-error combos carry an extra leading
 * entry, so their indices are offset by one from the Y combo. getYErrIndex and setYErrIndex hide
 * that offset; getXIndex and setXIndex do not.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A panel with column popup menus
 */
public class ColumnSelectorPanel extends JPanel implements ActionListener {
    /**
     * Source of the column labels; while it is null the combos stay empty.
     */
    private Table table;

    private JLabel xLabel = new JLabel("X:");
    private JLabel yLabel = new JLabel("Y:");
    private JLabel yErrLabel = new JLabel("Y Err:");
    private JComboBox xCombo = new NumericComboBox();
    private JComboBox yCombo = new NumericComboBox();
    private JComboBox yErrCombo = new NumericComboBox();
    private ArrayList listeners = new ArrayList();
    /**
     * False until the first refresh with a table completes, so the first fill uses the default
     * picks instead of the old indices.
     */
    private boolean keepSelection = false;
    /**
     * Gates fireActionListeners; refreshColumns clears it because setSelectedIndex fires combo
     * actions while it refills.
     */
    private boolean dispatchEnabled = true;

    public ColumnSelectorPanel() {
        refreshColumns();

        xCombo.setToolTipText("X column");
        yCombo.setToolTipText("Y column");
        yErrCombo.setToolTipText("Y error column");

        Box box = Box.createVerticalBox();
        ComponentGroups.fillBox(box, new Component[] {xLabel, xCombo, yLabel, yCombo, yErrLabel, yErrCombo});
        // The prototype text sizes every combo to the same width, whatever column labels are
        // loaded later.
        String widestName = "A Column";
        xCombo.setPrototypeDisplayValue(widestName);
        yCombo.setPrototypeDisplayValue(widestName);
        yErrCombo.setPrototypeDisplayValue(widestName);
        // Only the max and preferred sizes are fixed.
        Dimension pref = xCombo.getPreferredSize();
        // The X combo's size is applied to all three so they line up; fixing the maximum stops the
        // vertical box from stretching them.
        xCombo.setMaximumSize(pref);
        xCombo.setPreferredSize(pref);
        yCombo.setMaximumSize(pref);
        yCombo.setPreferredSize(pref);
        yErrCombo.setMaximumSize(pref);
        yErrCombo.setPreferredSize(pref);

        setLayout(new BorderLayout());
        add(box, BorderLayout.CENTER);
        xCombo.addActionListener(this);
        yCombo.addActionListener(this);
        yErrCombo.addActionListener(this);
    }

    /** When the combos change selection, dispatch action */
    public void actionPerformed(ActionEvent e) {
        fireActionListeners(e);
    }

    public void refreshColumns() {
        dispatchEnabled = false;
        // The old indices are read before the combos are emptied so they can be restored when
        // keepSelection holds.
        int xindex = xCombo.getSelectedIndex();
        int yindex = yCombo.getSelectedIndex();
        int yerrindex = yErrCombo.getSelectedIndex();

        xCombo.removeAllItems();
        yCombo.removeAllItems();
        yErrCombo.removeAllItems();

        // With no table the combos stay empty and the method returns here with dispatching still
        // off.
        if (table == null) return;
        // X gets a leading <Index> entry and Y-error a leading <None>, so for column i the X and
        // Y-error index is i+1 while Y's is i.
        xCombo.addItem("<Index>");
        yErrCombo.addItem("<None>");
        for (int i = 0; i < table.getSeriesCount(); ++i) {
            String label = TableView.htmlColumnLabelAt(table, i);
            xCombo.addItem(label);
            yCombo.addItem(label);
            yErrCombo.addItem(label);
        }

        // If X and Y pointed to the same column, fall back to the automatic selection.
        if (xindex - 1 == yindex) keepSelection = false;

        // The default X is entry 1 (the first column) when there are more than two items,
        // otherwise <Index>. With three columns X picks the first column and Y the second; with
        // one column X is <Index> and Y that column.
        if (keepSelection && xindex < xCombo.getItemCount()) xCombo.setSelectedIndex(xindex);
        else xCombo.setSelectedIndex(xCombo.getItemCount() > 2 ? 1 : 0);

        // The Y combo is empty when the table has no series, and setSelectedIndex(0) on an empty
        // combo throws, hence the guard.
        if (yCombo.getItemCount() > 0) {
            if (keepSelection && yindex < yCombo.getItemCount()) yCombo.setSelectedIndex(yindex);
            else yCombo.setSelectedIndex(yCombo.getItemCount() > 1 ? 1 : 0);
        }

        // Without a kept selection the Y-error combo stays on the first item added, <None>.
        if (keepSelection && yerrindex < yErrCombo.getItemCount()) yErrCombo.setSelectedIndex(yerrindex);

        // From here on, refreshes try to restore the previous indices.
        keepSelection = true;

        dispatchEnabled = true;
    }

    public void setTable(Table table) {
        this.table = table;
        refreshColumns();
    }

    public int getXIndex() {
        return xCombo.getSelectedIndex();
    }
    public int getYIndex() {
        return yCombo.getSelectedIndex();
    }
    /**
     * Subtracts the <None> entry, so -1 means no error column and 0 means the first column.
     */
    public int getYErrIndex() {
        return yErrCombo.getSelectedIndex() - 1;
    }

    /**
     * Out-of-range indices are ignored; index 0 is <Index>, not a column.
     */
    public void setXIndex(int xIndex) {
        if (xIndex >= 0 && xIndex < xCombo.getItemCount())
            xCombo.setSelectedIndex(xIndex);
    }
    public void setYIndex(int yIndex) {
        if (yIndex >= 0 && yIndex < yCombo.getItemCount())
            yCombo.setSelectedIndex(yIndex);
    }
    /**
     * Accepts -1 for <None> and shifts by one past the leading entry.
     */
    public void setYErrIndex(int yErrIndex) {
        if (yErrIndex >= -1 && yErrIndex + 1 < yErrCombo.getItemCount())
            yErrCombo.setSelectedIndex(yErrIndex + 1);
    }

    /**
     * Swing does not pass a container's enabled state to its children, so the labels and combos
     * are set one by one.
     */
    @Override public void setEnabled(boolean b) {
        super.setEnabled(b);
        xLabel.setEnabled(b);
        yLabel.setEnabled(b);
        yErrLabel.setEnabled(b);
        xCombo.setEnabled(b);
        yCombo.setEnabled(b);
        yErrCombo.setEnabled(b);
    }

    /** Forwards a combo's action event to the registered listeners while dispatching is enabled */
    private void fireActionListeners(ActionEvent e) {
        if (dispatchEnabled) {
            for (Iterator i = listeners.iterator(); i.hasNext();) {
                ((ActionListener) i.next()).actionPerformed(e);
            }
        }
    }

    /** Registers a listener notified when a combo changes selection */
    public void addActionListener(ActionListener l) {
        listeners.add(l);
    }
}
