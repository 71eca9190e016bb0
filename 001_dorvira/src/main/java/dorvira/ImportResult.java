package dorvira;

import java.util.ArrayList;

/**
 * Imported table plus, per table row, the source line number it came from. rowIndices runs
 * parallel to the table rows in ascending order.
 */
public class ImportResult {
	
	private Table table;
	
	/* Zeilennummer der ersten Zeile, die mindestens einen Zahlenwert enthält (-1, falls keine).
	 */
	private int offset;
	
	private ArrayList columnStarts;
	
	private ArrayList rowIndices;
	
	public ImportResult(Table table, int offset, ArrayList rowIndices, ArrayList columnStarts) {
		this.table = table;
		this.offset = offset;
		this.rowIndices = rowIndices;
		this.columnStarts = columnStarts;
	}
	
	/// @brief Sucht die Daten, die zu einer Zeile gehören, und entfernt sie.
	public void removeIndex(int index) {
		int i, found = -1;
		// The search can stop at the first entry at or above index because rowIndices is
		// ascending.
		for(i = 0; i < rowIndices.size(); i++) {
			int val = ((Integer)rowIndices.get(i)).intValue();
			if(val == index) {
				found = i;
			}
			if(val >= index) {
				break;
			}
		}
		if(found >= 0) {
			// The table row and its index entry are removed together so both lists stay aligned.
			table.shiftValues(found, 1);
			rowIndices.remove(found);
		}
	}
	
	/**
	 * @brief Schaltet Textspalten in den Zahlenmodus, wenn sie keinen Text ohne Zahlenwert enthalten.
	 * Wird nur aufgerufen, wenn keine benutzerdefinierten Spaltennamen vorliegen.
	 */
	public void unmarkBlankColumns() {
		for(int i = 0; i < table.getSeriesCount(); i++) {
			DataColumn col = table.getSeriesAt(i);
			if(col.isTextMode()) {
				// A column qualifies only if no cell holds non-numeric text; a column with no text
				// at all qualifies too.
				boolean totally_empty = true;
				for(int j = 0; j < col.size() && totally_empty; j++) {
					if(col.hasTextAt(j) && Double.isNaN(col.getNumber(j))) {
						totally_empty = false;
					}
				}
				if(totally_empty) {
					col.setTextMode(false);
				}
			}
		}
	}
	
	/**
	 * @brief Überspringt führende Zeilen, die nur NaN und leere Labels enthalten.
	 */
	public void trimLeadingRows() {
		int skip;
		for(skip = 0; skip < table.getLength(); skip++) {
			boolean blank = true;
			for(int k = 0; k < table.getSeriesCount(); k++) {
				// A row is blank when every series has NaN and no text at that position.
				if(!Double.isNaN(table.getValue(k, skip)) || table.getSeriesAt(k).hasTextAt(skip)) {
					blank = false;
					break;
				}
			}
			if(!blank) {
				break;
			}
		}
		if(skip > 0) {
			table.shiftValues(0, skip);
			// Drops the same number of leading indices to keep rows and line numbers aligned.
			rowIndices.subList(0, skip).clear();
		}
	}
	
	public Table getTable() {
		return table;
	}
	
	public int getOffset() {
		return offset;
	}
	
	public ArrayList getColumnStarts() {
		return columnStarts;
	}
	
}
