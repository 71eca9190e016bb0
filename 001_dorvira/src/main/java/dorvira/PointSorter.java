/*
 * Sorts the rows of a table and applies the new order as an edit. By default it starts from the
 * identity row order and column ranks; the other constructor accepts both arrays. markPoint
 * records the column at a given index, with a flag, for the comparator. applyOrder boxes the row
 * indices, sorts them with a MultiColumnComparator built on this sorter, and executes a
 * TableSortEdit with the ranks, the old order and the new one.
 */
package dorvira;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Sorts the points of a table and applies the resulting order.
 */
public class PointSorter {
    private Table path;
    ArrayList points = new ArrayList();
    ArrayList flags = new ArrayList();
    private int[] indices;
    private int[] ranks;

    public PointSorter(Table path, int[] indices, int[] ranks) {
        this.path = path;
        this.indices = indices;
        this.ranks = ranks;
    }

    public PointSorter(Table path) {
        this.path = path;
        this.indices = new int[path.getLength()];
        for (int i = 0; i < path.getLength(); i++) {
            this.indices[i] = i;
        }
        this.ranks = new int[path.getSeriesCount()];
        for (int i = 0; i < path.getSeriesCount(); i++) {
            this.ranks[i] = i;
        }
    }

    public void markPoint(int index, boolean sort) {
        // The index selects a column through getSeriesAt, not a row; points and flags stay paired
        // by position.
        this.points.add(this.path.getSeriesAt(index));
        this.flags.add(sort ? Boolean.TRUE : Boolean.FALSE);
    }

    public void applyOrder() {
        Integer[] ordered = new Integer[this.indices.length];
        for (int i = 0; i < this.indices.length; i++) {
            ordered[i] = new Integer(this.indices[i]);
        }
        Arrays.sort(ordered,new MultiColumnComparator(this));
        int[] resorted = new int[this.indices.length];
        for (int i = 0; i < this.indices.length; i++) {
            resorted[i] = ordered[i].intValue();
        }
        (new TableSortEdit(this.path,this.ranks,this.indices,resorted)).execute();
    }

}
