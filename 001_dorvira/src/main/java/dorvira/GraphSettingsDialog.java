package dorvira;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

/**
 * Sort Table dialog: reorders the rows of a table by the values of one column, ascending or
 * descending, in all columns or only in the selected ones. Empty cells go last either way. Each
 * sort is one command in the project history; Apply sorts and keeps the dialog open, OK sorts
 * (unless Apply already did with the same choice) and closes, Cancel undoes what Apply did.
 */
public class GraphSettingsDialog extends JDialog {

	private final TableView view;
	private final Table table;
	private final AppContext context;
	private final JComboBox keyColumnBox = new JComboBox();
	private final JRadioButton ascendingRadio = new JRadioButton("Ascending", true);
	private final JRadioButton descendingRadio = new JRadioButton("Descending");
	private final JCheckBox selectedOnlyCheck = new JCheckBox("Sort selected columns only");
	private final ArrayList<Command2> applied = new ArrayList<Command2>();
	private String appliedChoice = null;
	private boolean confirmed = false;

	public GraphSettingsDialog(TableView view, Project document, AppContext context) {
		super(context.getFrame(), "Sort Table", true);
		this.view = view;
		this.table = view.getSheet();
		this.context = context;
		for (int i = 0; i < table.getSeriesCount(); i++) {
			keyColumnBox.addItem(DataTablePanel.columnFullLabelAt(table, i));
		}
		int[] selected = view.getSelectedColumns();
		if (selected.length > 0) {
			keyColumnBox.setSelectedIndex(selected[0]);
		}
		selectedOnlyCheck.setEnabled(selected.length > 0 && selected.length < table.getSeriesCount());
		ButtonGroup order = new ButtonGroup();
		order.add(ascendingRadio);
		order.add(descendingRadio);

		JButton okButton = new JButton("OK");
		JButton applyButton = new JButton("Apply");
		JButton cancelButton = new JButton("Cancel");
		okButton.addActionListener(new ConfirmCloseListener(this));
		applyButton.addActionListener(new ApplyDialogListener(this));
		cancelButton.addActionListener(new CancelDialogListener2(this));

		Box box = Box.createVerticalBox();
		box.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		ComponentGroups.addRow(box, new JLabel("Sort by column:"), keyColumnBox);
		box.add(Box.createVerticalStrut(5));
		ComponentGroups.addRow(box, ascendingRadio, descendingRadio);
		ComponentGroups.addRow(box, selectedOnlyCheck);
		box.add(Box.createVerticalStrut(10));
		ComponentGroups.addRow(box, -1, new Component[] { Box.createHorizontalGlue(), okButton, applyButton, cancelButton });
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(box, BorderLayout.CENTER);
		getRootPane().setDefaultButton(okButton);
		DialogEscapeBinder.installEscapeClose(this);
		pack();
		setLocationRelativeTo(getOwner());
	}

	private String choice() {
		return keyColumnBox.getSelectedIndex() + " " + descendingRadio.isSelected() + " " + selectedOnlyCheck.isSelected();
	}

	/**
	 * The row order that sorts the key column: entry k is the row that goes to row k.
	 */
	static Integer[] sortedOrder(DataColumn key, int length, boolean descending) {
		Integer[] order = new Integer[length];
		for (int i = 0; i < length; i++) {
			order[i] = i;
		}
		Comparator<Integer> comparator;
		if (key.isTextMode()) {
			final ArrayList cells = key.getTextCells();
			comparator = new Comparator<Integer>() {
				public int compare(Integer a, Integer b) {
					String x = cells.get(a) == null ? "" : cells.get(a).toString();
					String y = cells.get(b) == null ? "" : cells.get(b).toString();
					if (x.isEmpty() || y.isEmpty()) {
						return x.isEmpty() ? (y.isEmpty() ? 0 : 1) : -1;
					}
					int c = x.compareToIgnoreCase(y);
					return descending ? -c : c;
				}
			};
		} else {
			final double[] values = key.getValues().getArray();
			comparator = new Comparator<Integer>() {
				public int compare(Integer a, Integer b) {
					double x = values[a];
					double y = values[b];
					if (Double.isNaN(x) || Double.isNaN(y)) {
						return Double.isNaN(x) ? (Double.isNaN(y) ? 0 : 1) : -1;
					}
					int c = Double.compare(x, y);
					return descending ? -c : c;
				}
			};
		}
		Arrays.sort(order, comparator);
		return order;
	}

	/**
	 * Sorts the table with the current choice, as one undoable command.
	 */
	public void apply() {
		int key = keyColumnBox.getSelectedIndex();
		if (key < 0) {
			return;
		}
		int length = table.getLength();
		Integer[] order = sortedOrder(table.getSeriesAt(key), length, descendingRadio.isSelected());
		int[] from = new int[length];
		int[] to = new int[length];
		for (int i = 0; i < length; i++) {
			from[i] = i;
			to[i] = order[i];
		}
		int[] columns = selectedOnlyCheck.isSelected() && selectedOnlyCheck.isEnabled() ? view.getSelectedColumns() : new int[table.getSeriesCount()];
		if (!selectedOnlyCheck.isSelected() || !selectedOnlyCheck.isEnabled()) {
			for (int i = 0; i < columns.length; i++) {
				columns[i] = i;
			}
		}
		Command2 command = new TableSortEdit(table, columns, from, to);
		command.execute();
		applied.add(command);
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
