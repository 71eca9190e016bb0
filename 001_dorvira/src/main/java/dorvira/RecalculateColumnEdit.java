/*
 * Undoable recalculation of every column a RecalculatingFunction computes. The first apply
 * snapshots the columns, recalculates them and pads the snapshots to the new lengths. Every later
 * apply or undo swaps snapshot and column values element by element.
 */
package dorvira;

import java.util.ArrayList;
import java.util.Iterator;

public class RecalculateColumnEdit extends Command2
{
	private RecalculatingFunction evaluator;
	private ArrayList savedValues = null;
	
	public RecalculateColumnEdit(RecalculatingFunction evaluator)
	{
		super(evaluator);
		this.evaluator = evaluator;
	}

	protected void apply()
	{
		// savedValues[i] belongs to getAllColumns().get(i), so that list's order must stay the
		// same between applies.
		if(savedValues == null) {
			savedValues = new ArrayList();
			ArrayList columns = evaluator.getAllColumns();
			for(Iterator iter = columns.iterator(); iter.hasNext();) {
				DataColumn column = (DataColumn) iter.next();
				savedValues.add( column.getValues().copyList() );
				remember( getStore().sizeOf(column.getValues().getArray()) );
			}
			
			evaluator.recalculate();
			
			for(int i = 0; i < columns.size(); ++i) {
				DataColumn column = (DataColumn) columns.get(i);
				DoubleList list = (DoubleList) savedValues.get(i);
				// If recalculation grows a column from 3 to 5 values, its snapshot is padded with
				// two NaN, so undo blanks the new tail.
				if(column.size() > list.getSize())
					list.extendTo(column.size(), Double.NaN);
			}
		}
		else {
			for(int i = 0; i < evaluator.getAllColumns().size(); ++i) {
				DataColumn column = (DataColumn) evaluator.getAllColumns().get(i);
				double[] oldList = ((DoubleList) savedValues.get(i)).getArray();
				double[] newList = column.getValues().getArray();
				int siz = Math.min(column.size(), ((DoubleList) savedValues.get(i)).getSize());
				for(int k = 0; k < siz; ++k) {
					double tmp = newList[k];
					newList[k] = oldList[k];
					oldList[k] = tmp;
				}
			}
			// Listeners are notified only after every column has been swapped.
			for(int i = 0; i < evaluator.getAllColumns().size(); ++i)
				( (DataColumn) evaluator.getAllColumns().get(i)).fireLayoutChanged();
		}
	}

	protected void undo()
	{
		apply();
	}
	
	public String getDescription()
	{
		return "Recalculating " + evaluator.getDisplayName();
	}

}
