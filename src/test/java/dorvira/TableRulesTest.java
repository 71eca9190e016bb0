/*
 * Checks rules the table code depends on, without starting the program. It covers
 * spreadsheet-style column letters, a column formula that reads a column past Z over a row range,
 * and rejection of a formula naming a missing column. It also covers a two-key sort with empty
 * cells.
 */
package dorvira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Rules the table jobs rest on: column labels, formula ranges and references, sort order. */
public class TableRulesTest {

    @Test
    public void columnLabelsGoOnPastZ() {
        assertEquals("A", DataTablePanel.columnLabel(0));
        assertEquals("Z", DataTablePanel.columnLabel(25));
        // Letters count on like digits with no zero: after Z (25) comes AA (26). ZZ is 26 + 26*26
        // - 1 = 701, so 702 is the first three-letter label.
        assertEquals("AA", DataTablePanel.columnLabel(26));
        assertEquals("AB", DataTablePanel.columnLabel(27));
        assertEquals("ZZ", DataTablePanel.columnLabel(701));
        assertEquals("AAA", DataTablePanel.columnLabel(702));
        // A negative index gives "#" instead of letters.
        assertEquals("#", DataTablePanel.columnLabel(-1));
    }

    @Test
    public void formulaReachesColumnsPastZAndGrowsTheTableForItsRange() {
        Table t = new Table(28, 3);
        for (int i = 0; i < 3; i++)
            t.setValue(26, i, i + 1);
        final ParseException2[] error = new ParseException2[1];
        // AA is column 26 of the 28. The range covers 0-based rows 1 to 4, and the callback keeps
        // any parse error.
        ColumnFormula.setFormula(t.getColumn(0), "col(AA) * i", 1, 4, Boolean.FALSE, e -> error[0] = e);
        assertEquals(null, error[0]);
        // Rows 2 to 5 (0-based 1..4): the table grows to 5 rows, row 1 is left alone.
        assertEquals(5, t.getRowCount());
        assertTrue(Double.isNaN(t.getValue(0, 0)));
        // Row 1 gives 4 = 2*2 and row 2 gives 9 = 3*3, so i is 2 and 3 on those rows. Row 3 is NaN
        // because AA holds only three values.
        assertEquals(4.0, t.getValue(0, 1), 0);
        assertEquals(9.0, t.getValue(0, 2), 0);
        assertTrue(Double.isNaN(t.getValue(0, 3)));
        assertTrue(t.getColumn(0).getComputation() instanceof ColumnFormula);
    }

    @Test
    public void badFormulaIsReportedAndNotInstalled() {
        Table t = new Table(2, 3);
        final ParseException2[] error = new ParseException2[1];
        ColumnFormula.setFormula(t.getColumn(1), "col(A) + col(C)", -1, -1, Boolean.FALSE, e -> error[0] = e);
        assertEquals("No such column", error[0].getMessage());
        // Offset 13 is the C in "col(A) + col(C)". The two-column table has only A and B.
        assertEquals(13, error[0].getStart());
        assertFalse(t.getColumn(1).hasComputation());
    }

    @Test
    public void sortByTwoKeysKeepsEmptyCellsLast() {
        Table t = new Table(2, 5);
        double[] a = {2, Double.NaN, 1, 2, 1};
        double[] b = {5, 9, 7, 6, 8};
        for (int i = 0; i < 5; i++) {
            t.setValue(0, i, a[i]);
            t.setValue(1, i, b[i]);
        }
        // markPoint takes a column and true for ascending; the keys apply in the order they are
        // marked.
        PointSorter s = new PointSorter(t);
        s.markPoint(0, false);  // A descending
        s.markPoint(1, true);   // then B ascending
        s.applyOrder();
        // A descending groups the rows with 2 before those with 1. B ascending orders each group
        // (5,6 then 7,8), and the row with empty A comes last with B = 9.
        double[] sortedB = {5, 6, 7, 8, 9};
        for (int i = 0; i < 5; i++)
            assertEquals(sortedB[i], t.getValue(1, i), 0);
        assertTrue(Double.isNaN(t.getValue(0, 4)));
    }
}
