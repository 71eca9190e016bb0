package dorvira;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ColumnAscendingActionListener implements ActionListener {
	
	ColumnAscendingActionListener(TableView view) {
		this.view = view;
	}

	/** Builds a temporary `PointSorter` bound to the live worksheet, marks the selected column as the sort key with `true`, and applies the reordering. */
	@Override
	public void actionPerformed(ActionEvent e) {
	    int col = view.grid.getSelectedColumn();
	    // No selection gives -1, so nothing is sorted and the wait cursor is never shown. A stale
	    // index past the worksheet's columns is ignored the same way.
	    if(col<0||col>=view.worksheet.getColumnCount())
	    	return;
	    view.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        PointSorter sorter = new PointSorter(view.worksheet);
        sorter.markPoint(col, true);
        sorter.applyOrder();
        view.setCursor(Cursor.getDefaultCursor());
	}
	final TableView view;

}
