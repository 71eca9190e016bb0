package dorvira;

import java.awt.FontMetrics;

import javax.swing.JTable;

/**
 * This JTable shows a table of curve parameters interacting with appropriate
 * fit
 */
public class ParamTable extends EditableTable implements Refreshable2, ParameterListener2 {
	/** Function whose parameters are shown */
	CurveFunction dataSet = null;

	private ParamTableModel tableModel;
	/**
	 * The model and the width limits index this array, so the column order matters.
	 */
	final String[] columnNames = {"Param", "Description", "Value", "Lock", "Std. Dev."};

	/**
	 * Build the table
	 */
	public ParamTable() {
		super(true);

		tableModel = new ParamTableModel(this);

		setGridColor(TableView.GRID_COLOR);
		setModel(tableModel);
		setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
		getTableHeader().setReorderingAllowed(false);
		setColumnSelectionAllowed(true);

		FontMetrics fontMetrics = getTableHeader().getFontMetrics(getTableHeader().getFont());
		// The Lock and Param columns are capped at their header width plus 20 px.
		getColumn(columnNames[3]).setMaxWidth(fontMetrics.stringWidth(columnNames[3]) + 20);
		getColumn(columnNames[0]).setMaxWidth(fontMetrics.stringWidth(columnNames[0]) + 20);

		// Default renders for a table.
		setDefaultRenderer(Double.class, new NumberCellRenderer());

		setDefaultEditor(Double.class, new TextCellEditor());
		setDefaultRenderer(String.class, new ParamCellRenderer(this));

		// Drag and drop
		setTransferHandler(new ParamTransferHandler(this));

		// Any number format change reloads the table. detach() removes this listener.
		NumberFormats.getInstance().addListener(this);
	}

	/**
	 * Reload data
	 */
	@Override
	public void onValueChanged() {
		initListeners();
	}

	/**
	 * Reload data
	 */
	@Override
	public void onIndexChanged(int i) {
		initListeners();
	}

	/** Sets dataset that this table is showing */
	public void setDataSet(CurveFunction func) {
		// Moves the listeners from the old parameters to the new ones, so only the shown
		// function's parameters notify this table. Null shows an empty table.
		if (dataSet != null) {
			DataPoint[] parameters = dataSet.getParameters();
			for (DataPoint p : parameters) {
				p.removeListener(this);
			}
		}

		dataSet = func;

		if (dataSet != null) {
			DataPoint[] parameters = dataSet.getParameters();
			for (DataPoint p : parameters) {
				p.addListener(this);
			}
		}

		initListeners();
	}

	/**
	 * Reloads the table data.
	 */
	public void initListeners() {
		tableModel.fireTableDataChanged();
	}

	/**
	 * Repaints the table.
	 */
	@Override
	public void refresh() {
		repaint();
	}

	/**
	 * Detach from data.
	 */
	public void detach() {
		NumberFormats.getInstance().removeListener(this);
		if (dataSet != null) {
			DataPoint[] parameters = dataSet.getParameters();
			for (DataPoint p : parameters) {
				p.removeListener(this);
			}
		}
	}
}
