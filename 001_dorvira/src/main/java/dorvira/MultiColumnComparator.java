/*
 * Orders row indices by the PointSorter's columns level by level, ascending where the level's flag
 * is true and descending otherwise.
 */
package dorvira;

import java.util.Comparator;

class MultiColumnComparator implements Comparator {
	@Override
	public int compare( Object o1, Object o2 ) {
		return compareRows((Integer)o1, (Integer)o2);
	}

    final PointSorter model;
    
    MultiColumnComparator(PointSorter model) {
		this.model = model;
	}

	/**
	 * points and flags are read at the same index. Rows equal at level 0 and ordered -1 at level 1
	 * give -1; rows equal at every level give 0.
	 */
	public int compareRows(Integer row1, Integer row2) {
      
	  for (int level = 0; level < model.points.size(); level++) {
		int result = 0;
		if ((Boolean) model.flags.get(level)) {
            result = ((DataColumn) model.points.get(level)).compareRows(row1, row2);
		} else {
		    result = ((DataColumn) model.points.get(level)).compareRowsDescending(row1, row2);
		}
		    
		if (result != 0) {
			return result;
		}
	  }

      return 0;
    }
  }
