/*
 * Provides copy and drop support for the parameter table. Copying joins the selected cells into
 * text, with tabs between columns and CRLF between rows. Dropping or pasting a string parses one
 * number and sets it on the selected row through CurveParameterAction, after toRawValue converts
 * it.
 */
package dorvira;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * Drag and drop support for the table
 */
class ParamTransferHandler extends TransferHandler {
	final ParamTable table;

	ParamTransferHandler(ParamTable table) {
		this.table = table;
	}

	@Override
	public boolean canImport(TransferSupport support) {
		return support.isDataFlavorSupported(DataFlavor.stringFlavor);
	}

	@Override
	public boolean importData(TransferSupport support) {
		Transferable t = support.getTransferable();

		if (t.isDataFlavorSupported(DataFlavor.stringFlavor)) {
			try {
				Object obj = t.getTransferData(DataFlavor.stringFlavor).toString();

				double value = 0;
				if (obj instanceof Double) {
					value = (Double) obj;
				} else {
					value = NumberUtil.parseNumber(obj.toString());
				}

				// The value goes to the selected row, not to the drop location; with no selection
				// the import is refused.
				int selectedRow = table.getSelectedRow();
				if (selectedRow < 0) {
					return false;
				}

				new CurveParameterAction(table.dataSet.getParameters()[selectedRow], table.dataSet.toRawValue(selectedRow, value))
				        .execute();
			} catch (Exception e) {
				// Any transfer or parse failure rejects the import and leaves the parameter
				// unchanged.
				return false;
			}
			return true;
		}

		return false;
	}

	@Override
	protected Transferable createTransferable(JComponent c) {
		StringBuilder builder = new StringBuilder();

		int j = 0;
		// For example, rows 0 and 1 with columns 0 and 2 selected give row 0's two cells joined by
		// a tab, then CRLF, then row 1's two cells.
		for (int row : table.getSelectedRows()) {
			if (j != 0) {
				builder.append("\r\n");
			}

			j++;

			int i = 0;
			for (int col : table.getSelectedColumns()) {
				if (i != 0) {
					builder.append("\t");
				}
				i++;
				builder.append(table.getValueAt(row, col).toString());
			}
		}

		return new StringSelection(builder.toString());
	}

	@Override
	public int getSourceActions(JComponent c) {
		// Copy only; a drag never removes anything from the table.
		return COPY;
	}
}
