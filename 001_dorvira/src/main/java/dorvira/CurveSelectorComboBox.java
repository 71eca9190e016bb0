/*
 * The combo lists the table's series in table order plus an optional trailing "<None>", so combo
 * index i is series i. It keeps its own listener list: the combo's real selection events reach the
 * apply listener, while listeners added from outside are called only through fireActions.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;

/**
 * Combo box over the series of a data table whose items can be disabled
 * individually; selecting a disabled item restores the previous selection.
 */
public class CurveSelectorComboBox extends NumericComboBox {
	private Table table;

	/**
	 * Every series starts out enabled.
	 */
	private Map enabledMap = new HashMap();

	/**
	 * Last accepted column, restored when a disabled item is chosen; null stands for "<None>".
	 */
	private DataColumn selected = null;

	private ArrayList actionListeners = new ArrayList();

	public CurveSelectorComboBox(Table data, boolean enableNone) {
		super();
		table = data;

		for (DataColumn s : (List<DataColumn>) table.getSeries()) {
			enabledMap.put(s, Boolean.TRUE);
		}
		
		DefaultComboBoxModel model = new DefaultComboBoxModel();

		for (int i = 0; i < table.getSeriesCount(); i++) {
			model.addElement(table.getSeriesAt(i));
		}

		if (enableNone) {
			model.addElement("<None>");
		}

		setModel(model);

		setPrototypeDisplayValue("A - Column 123456789");
		setPreferredSize(getPreferredSize());
		setMaximumSize(getPreferredSize());
		setRenderer(new EnabledListRenderer(this));

		// DefaultComboBoxModel selects its first added element, so this starts as the first
		// series, or null when the table has no series.
		selected = (DataColumn) getSelectedItemData();

		// Calls the superclass method, because the override below would only add the listener to
		// the private list.
		super.addActionListener(new ApplyListener(this));
	}

	final void updateSelection() {
		DataColumn cSel = (DataColumn) getSelectedItemData();
		if (isItemEnabled(cSel)) {
			selected = cSel;
		} else {
			selectItemData(selected);
		}
	}

	public void setItemEnabled(DataColumn col, boolean b) {
		enabledMap.put(col, b);
	}

	public boolean isItemEnabled(DataColumn item) {
		// Null, the "<None>" entry, always counts as enabled.
		if (item == null)
			return true;
		else
			return ((Boolean) enabledMap.get(item)).booleanValue();
	}

	public void selectItemData(DataColumn col) {
		if (col == null) {
			setSelectedIndex(getItemCount() - 1);
		} else {
		    int id = table.getSeries().indexOf(col);
		    if (id >= 0) {
		        setSelectedIndex(id);
		    }
		}
	}

	public DataColumn getSelectedItemData() {
		int id = getSelectedIndex();
		if (id >= 0 && id < table.getSeriesCount()) {
			return table.getSeriesAt(id);
		}
		return null;
	}

	final void fireActions() {
		// Each listener receives this same event, with id 0 and an empty command.
		ActionEvent event = new ActionEvent(this, 0, "");
		for (Iterator iter = actionListeners.iterator(); iter.hasNext();) {
			((ActionListener) iter.next()).actionPerformed(event);
		}
	}

	public void addActionListener(ActionListener l) {
		actionListeners.add(l);
	}

	public void removeActionListener(ActionListener l) {
		actionListeners.remove(l);
	}
}
