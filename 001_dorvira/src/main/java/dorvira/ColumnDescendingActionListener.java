/*
 * Reorders the whole worksheet by the selected column through a throwaway PointSorter, passing
 * false as the column's flag, with a wait cursor shown during the sort.
 */
package dorvira;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ColumnDescendingActionListener implements ActionListener {
	
	ColumnDescendingActionListener(TableView view) {
		this.view = view;
	}

	/** Same as the ascending listener, but marks the selected column with `false`. */
	@Override
	public void actionPerformed(ActionEvent e) {
	    int col = view.grid.getSelectedColumn();
	    // A missing selection gives -1, so both bounds are checked before sorting.
	    if(col<0||col>=view.worksheet.getColumnCount())
	    	return;
	    view.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        PointSorter sorter = new PointSorter(view.worksheet);
        sorter.markPoint(col, false);
        sorter.applyOrder();
        view.setCursor(Cursor.getDefaultCursor());
	}
	final TableView view;

}
