package dorvira;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;

/**
 * Table model for the parameter table; cancels any cell editing before the
 * data is reloaded.
 */
class ParamTableModel extends AbstractTableModel {
	final ParamTable table;

	ParamTableModel(ParamTable table) {
		this.table = table;
	}

	@Override
	public void fireTableDataChanged() {
		// Cancels any open editor, so an edit in progress is not written into a row whose data
		// just changed.
		TableCellEditor cellEditor = table.getCellEditor();
		if (cellEditor != null) {
			cellEditor.cancelCellEditing();
		}

		super.fireTableDataChanged();
	}

	/** The number of rows in a table */
	@Override
	public int getRowCount() {
		// With no function the table has no rows.
		return table.dataSet != null ? table.dataSet.getParameterCount() : 0;
	}

	/** The number of columns in the table */
	@Override
	public int getColumnCount() {
		return table.columnNames.length;
	}

	/** Return value for a whole table */
	@Override
	public Object getValueAt(int row, int col) {
		// Out-of-range rows and a missing function return null.
		if (table.dataSet == null || row < 0 || row >= table.dataSet.getParameterCount()) {
			return null;
		}

		Object res = null;

		switch (col) {
			case 0: {
				res = table.dataSet.getParameterNames()[row];
				break;
			}
			case 1: {
				res = table.dataSet.getParameterUnits()[row];
				break;
			}
			case 2: {
				res = table.dataSet.getParameterValue(row);
				break;
			}
			case 3: {
				res = table.dataSet.getParameters()[row].isFixed();
				break;
			}
			case 4: {
				double parameterStep = table.dataSet.getParameterStep(row);
				// A step of zero or below shows "N/A", a String, even though the column class is
				// Double.
				res = parameterStep > 0 ? parameterStep : "N/A";
				break;
			}
		}

		return res;
	}

	/** Return column names for a given column */
	@Override
	public String getColumnName(int column) {
		return table.columnNames[column];
	}

	/**
	 * Returns type of the column
	 */
	@Override
	public Class getColumnClass(int col) {
		Class res = null;

		switch (col) {
			case 0: {
				res = String.class;
				break;
			}
			case 1: {
				res = String.class;
				break;
			}
			case 2: {
				res = Double.class;
				break;
			}
			case 3: {
				res = Boolean.class;
				break;
			}
			case 4: {
				res = Double.class;
				break;
			}
		}

		return res;
	}

	/**
	 * Returns true if we are editing a cell
	 */
	@Override
	public boolean isCellEditable(int row, int col) {
		if ((table.dataSet == null) || (row < 0) || (row >= table.dataSet.getParameterCount())) {
			return false;
		}

		// return true for Value and Lock columns
		return col == 2 || (col == 3 && table.dataSet.getParameters()[row].isVisible());
	}

	/**
	 * Actually edit a cell
	 */
	@Override
	public void setValueAt(Object value, int row, int col) {
		if ((table.dataSet == null) || (row < 0) || (row >= table.dataSet.getParameterCount())) {
			return;
		}

		if (col == 2) {
			try {
				double newValue = 0;
				if (value instanceof Double) {
					newValue = (Double) value;
				} else {
					// Non-Double input is parsed. Text that cannot be parsed leaves the value
					// unchanged.
					newValue = NumberUtil.parseNumber(value.toString());
				}

				// Converts the shown value with toRawValue before storing it.
				new CurveParameterAction(table.dataSet.getParameters()[row],
				                                                     table.dataSet.toRawValue(row, newValue)).execute();
			} catch (NumberFormatException nfe0) {
			}
		} else if (col == 3 && value instanceof Boolean) {
			new CurveLockAction(table.dataSet.getParameters()[row], (Boolean) value).execute();
		}
	}
}
