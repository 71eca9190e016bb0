package dorvira;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;

/**
 * Sort Table dialog: reorders the rows of a table by up to three key columns, each ascending or
 * descending; a later key decides only between rows equal in the earlier ones. Each sort is one
 * command in the project history (PointSorter). Apply sorts and keeps the dialog open, OK sorts
 * (unless Apply already did with the same keys) and closes, Cancel undoes what Apply did.
 */
public class GraphSettingsDialog extends JDialog {

	private static final int LEVELS = 3;

	private final Table table;
	private final AppContext context;
	private final JComboBox[] keyBoxes = new JComboBox[LEVELS];
	private final JCheckBox[] descendingChecks = new JCheckBox[LEVELS];
	private final ArrayList<Command2> applied = new ArrayList<Command2>();
	private String appliedChoice = null;
	private boolean confirmed = false;

	public GraphSettingsDialog(TableView view, Project document, AppContext context) {
		super(context.getFrame(), "Sort Table", true);
		this.table = view.getSheet();
		this.context = context;
		int[] selected = view.getSelectedColumns();
		Box box = Box.createVerticalBox();
		box.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		for (int level = 0; level < LEVELS; level++) {
			keyBoxes[level] = new JComboBox();
			keyBoxes[level].addItem("(none)");
			for (int i = 0; i < table.getSeriesCount(); i++) {
				keyBoxes[level].addItem(DataTablePanel.columnFullLabelAt(table, i));
			}
			// The selected columns are the first keys, in their order.
			keyBoxes[level].setSelectedIndex(level < selected.length ? selected[level] + 1 : 0);
			descendingChecks[level] = new JCheckBox("Descending");
			ComponentGroups.addRow(box, new JLabel(level == 0 ? "Sort by:" : "Then by:"), keyBoxes[level], descendingChecks[level]);
			box.add(Box.createVerticalStrut(3));
		}

		JButton okButton = new JButton("OK");
		JButton applyButton = new JButton("Apply");
		JButton cancelButton = new JButton("Cancel");
		okButton.addActionListener(new ConfirmCloseListener(this));
		applyButton.addActionListener(new ApplyDialogListener(this));
		cancelButton.addActionListener(new CancelDialogListener2(this));
		box.add(Box.createVerticalStrut(7));
		ComponentGroups.addRow(box, -1, new Component[] { Box.createHorizontalGlue(), okButton, applyButton, cancelButton });
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(box, BorderLayout.CENTER);
		getRootPane().setDefaultButton(okButton);
		DialogEscapeBinder.installEscapeClose(this);
		pack();
		setLocationRelativeTo(getOwner());
	}

	private String choice() {
		StringBuilder b = new StringBuilder();
		for (int level = 0; level < LEVELS; level++) {
			b.append(keyBoxes[level].getSelectedIndex()).append(descendingChecks[level].isSelected()).append(' ');
		}
		return b.toString();
	}

	/**
	 * Sorts the table by the chosen keys, as one undoable command. Without a key nothing happens.
	 */
	public void apply() {
		PointSorter sorter = new PointSorter(table);
		boolean anyKey = false;
		for (int level = 0; level < LEVELS; level++) {
			int column = keyBoxes[level].getSelectedIndex() - 1;
			if (column >= 0) {
				sorter.markPoint(column, !descendingChecks[level].isSelected());
				anyKey = true;
			}
		}
		if (anyKey) {
			sorter.applyOrder();
			applied.add(context.getListeners().lastCommand());
		}
		appliedChoice = choice();
	}

	/**
	 * Undoes the sorts done with Apply, newest first, while they are still the last commands of
	 * the history, and closes the dialog.
	 */
	public void cancel() {
		for (int i = applied.size() - 1; i >= 0; i--) {
			if (context.getListeners().canUndo() && context.getListeners().getUndoCommand() == applied.get(i)) {
				context.getListeners().undo();
			}
		}
		applied.clear();
		setVisible(false);
		dispose();
	}

	/**
	 * OK while the dialog is open: sorts unless Apply already sorted with the same choice. Once
	 * closed, tells whether it was closed with OK.
	 */
	public boolean isConfirmed() {
		if (isVisible()) {
			if (!choice().equals(appliedChoice)) {
				apply();
			}
			confirmed = true;
		}
		return confirmed;
	}
}
