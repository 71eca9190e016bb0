package dorvira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.swing.JTextField;

import org.junit.Test;

/** Jobs 20, 21, 22 and 25 (Calculator, Descriptive Statistics), from the program's start. */
public class TableJobsTest {

    /** Project › New Table: the new table's view, with its window open. */
    private static TableView newTable() throws Exception {
        MainWindow2 w = TestApp.start();
        return TestApp.onEdt(() -> {
            java.util.List before = w.getOptions().listFrameContents();
            w.getOptions().newTable();
            for (Object panel : w.getOptions().listFrameContents())
                if (!before.contains(panel))
                    return (TableView) panel;
            return null;
        });
    }

    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    public void job20_cellsNamesTypesAndWidths() throws Exception {
        TableView v = newTable();
        Table t = v.getSheet();
        TestApp.onEdt(() -> {
            // Typed values are parsed as expressions, with ',' as decimal point; the blank last row
            // appends a row.
            v.gridModel.setValueAt("1,5", 0, 0);
            v.gridModel.setValueAt("2*3", 1, 0);
            v.gridModel.setValueAt("7", t.getRowCount(), 0);
            v.gridModel.setValueAt("bad(", 2, 0);
            return null;
        });
        assertEquals(1.5, t.getValue(0, 0), 0);
        assertEquals(6.0, t.getValue(0, 1), 0);
        assertEquals(31, t.getRowCount());
        assertEquals(7.0, t.getValue(0, 30), 0);
        assertTrue(Double.isNaN(t.getValue(0, 2)));

        // Enter after typing a value in a cell moves on to the next row, as in a spreadsheet.
        TestApp.onEdt(() -> {
            v.grid.changeSelection(3, 0, false, false);
            v.grid.editCellAt(3, 0);
            JTextField editor = (JTextField) v.grid.getEditorComponent();
            editor.setText("4");
            editor.postActionEvent();
            return null;
        });
        assertEquals(4.0, t.getValue(0, 3), 0);
        assertEquals(4, (int) TestApp.onEdt(() -> v.grid.getSelectedRow()));

        // Rename B in its header, then make it a text column.
        TestApp.onEdt(() -> {
            v.headerDragHandler.startEditing(1);
            return null;
        });
        HeaderTextField field = TestApp.find(v.grid.getTableHeader(), HeaderTextField.class, null);
        TestApp.onEdt(() -> {
            field.setText("Time (s)");
            field.postActionEvent();
            v.selectCell(0, 1);
            v.convertSelectedColumnsTo("text");
            v.gridModel.setValueAt("abc", 0, 1);
            return null;
        });
        assertEquals("Time (s)", t.getColumn(1).getName());
        assertTrue(DataTablePanel.htmlColumnLabelAt(t, 1).contains("Time (s)"));
        assertTrue(t.getColumn(1).isTextMode());
        assertEquals("abc", t.getText(1, 0));

        // Fit widths gives each column its content width, Equalize the widest for all.
        int[] w = TestApp.onEdt(() -> {
            v.grid.setColumnSelectionInterval(0, 1);
            v.autoFitSelectedColumns(true);
            return new int[] {v.grid.getColumnModel().getColumn(0).getWidth(), v.grid.getColumnModel().getColumn(1).getWidth()};
        });
        assertEquals(w[0], w[1]);
    }

    @Test
    public void job21_formulaFillsColumnAndReportsErrors() throws Exception {
        TableView v = newTable();
        Table t = v.getSheet();
        TestApp.onEdt(() -> {
            for (int i = 0; i < 5; i++)
                t.setValue(0, i, i);
            v.selectCell(0, 1);
            return null;
        });
        // Set Column Formula opens the formula dialog on column B.
        TestApp.onEdt(() -> {
            javax.swing.SwingUtilities.invokeLater(() -> v.editFormulaOfSelected());
            return null;
        });
        FormulaDialog d = TestApp.waitForWindow(FormulaDialog.class, "Set Formula for Column 'B'");
        JTextField warning = (JTextField) field(d, "warningField");
        boolean ok = TestApp.onEdt(() -> {
            d.formulaArea.setText("2*sin(col(A)");
            return d.calculate();
        });
        assertFalse(ok);
        assertEquals("')' missing", warning.getText());
        assertFalse(t.getColumn(1).hasComputation());
        // The rejected formula is no user of B.
        assertTrue(t.getColumn(1).getChildren().isEmpty());
        ok = TestApp.onEdt(() -> {
            d.formulaArea.setText("2*sin(col(A))");
            boolean r = d.calculate();
            d.dispose();
            return r;
        });
        assertTrue(ok);
        for (int i = 0; i < 5; i++)
            assertEquals(2 * Math.sin(i), t.getValue(1, i), 1e-12);

        // Auto Recalculate follows changes of A; Remove Formula keeps the values.
        TestApp.onEdt(() -> {
            v.setAutoRecalculate(true);
            t.setValue(0, 3, 10);
            return null;
        });
        assertEquals(2 * Math.sin(10), t.getValue(1, 3), 1e-12);
        TestApp.onEdt(() -> {
            v.removeFormulaFromSelected();
            t.setValue(0, 3, 0);
            return null;
        });
        assertNull(t.getColumn(1).getComputation());
        assertEquals(2 * Math.sin(10), t.getValue(1, 3), 1e-12);
        // Undo puts the formula back, following A again.
        TestApp.onEdt(() -> {
            TestApp.start().getListeners().undo();
            t.setValue(0, 3, 5);
            return null;
        });
        assertEquals(2 * Math.sin(5), t.getValue(1, 3), 1e-12);

        // A fit plot's baseline column is the plot's own: Evaluator › Go to Plot opens the plot.
        MainWindow2 w = TestApp.start();
        FitPlot plot = TestApp.onEdt(() -> {
            v.grid.setColumnSelectionInterval(0, 1);
            v.addPlotFromSelection(0);
            w.getOptions().showObject(t);
            return t.getParent().getItem(t.getParent().getItems().size() - 1);
        });
        for (int i = 0; i < 100 && TestApp.onEdt(() -> w.activeTab != v); i++)
            Thread.sleep(50);
        TestApp.onEdt(() -> {
            v.selectCell(0, t.getColumnCount() - 1);
            new TableMenuListener(w).menuSelected(null);
            w.gotoPlotItem.doClick();
            return null;
        });
        for (int i = 0; i < 100 && TestApp.onEdt(() -> w.activeTab == v); i++)
            Thread.sleep(50);
        assertEquals(plot, TestApp.onEdt(() -> w.activeTab.getDataSet()));
    }

    @Test
    public void job22_insertDeleteSortTranspose() throws Exception {
        TableView v = newTable();
        Table t = v.getSheet();
        TestApp.onEdt(() -> {
            t.setValueCount(4);
            double[] a = {3, 1, Double.NaN, 2};
            for (int i = 0; i < 4; i++) {
                t.setValue(0, i, a[i]);
                t.setValue(1, i, 10 * i);
            }
            // Sort ascending by A: rows move together, the empty cell goes last.
            v.selectCell(0, 0);
            new ColumnAscendingActionListener(v).actionPerformed(null);
            return null;
        });
        assertEquals(1.0, t.getValue(0, 0), 0);
        assertEquals(10.0, t.getValue(1, 0), 0);
        assertEquals(3.0, t.getValue(0, 2), 0);
        assertTrue(Double.isNaN(t.getValue(0, 3)));

        TestApp.onEdt(() -> {
            v.selectCell(1, 0);
            v.insertRows(true, 2);      // two rows above row 2
            v.selectCell(0, 0);
            v.insertColumns(false, 1);  // a column right of A
            return null;
        });
        assertEquals(6, t.getRowCount());
        assertEquals(3, t.getColumnCount());
        assertTrue(Double.isNaN(t.getValue(0, 1)));
        assertEquals(30.0, t.getValue(2, 3), 0);

        TestApp.onEdt(() -> {
            v.grid.setRowSelectionInterval(1, 2);
            v.grid.setColumnSelectionInterval(0, 2);
            v.deleteRows();
            v.grid.setRowSelectionInterval(0, 0);
            v.grid.setColumnSelectionInterval(2, 2);
            v.deleteCells();            // B's cells below move up
            return null;
        });
        assertEquals(4, t.getRowCount());
        assertEquals(30.0, t.getValue(2, 0), 0);

        TestApp.onEdt(() -> {
            TableResizeEdit.transposeTable(TestApp.start(), t);
            return null;
        });
        // Only the extent that holds data is transposed: 3 columns of 3 rows here.
        assertEquals(3, t.getColumnCount());
        assertEquals(3, t.getRowCount());
        assertEquals(30.0, t.getValue(0, 2), 0);
        assertEquals(3.0, t.getValue(2, 0), 0);

        // Transposing 4 columns whose data is 3 rows of A and B gives 3 columns: undo brings back all
        // 4 columns and their values, and redo transposes again.
        MainWindow2 w = TestApp.start();
        TableView x = newTable();
        Table r = x.getSheet();
        TestApp.onEdt(() -> {
            x.selectCell(0, 1);
            x.insertColumns(false, 2);
            for (int i = 0; i < 3; i++) {
                r.setValue(0, i, i + 1);
                r.setValue(1, i, 10 * (i + 1));
            }
            return null;
        });
        TestApp.onEdt(() -> {
            TableResizeEdit.transposeTable(w, r);
            return null;
        });
        assertEquals(3, r.getColumnCount());
        assertEquals(30.0, r.getValue(2, 1), 0);
        TestApp.onEdt(() -> w.getListeners().undo());
        assertEquals(4, r.getColumnCount());
        assertEquals(30, r.getRowCount());
        assertEquals(3.0, r.getValue(0, 2), 0);
        assertEquals(20.0, r.getValue(1, 1), 0);
        assertTrue(Double.isNaN(r.getValue(3, 0)));
        TestApp.onEdt(() -> w.getListeners().redo());
        assertEquals(3, r.getColumnCount());
        assertEquals(2, r.getRowCount());
        assertEquals(30.0, r.getValue(2, 1), 0);

        // Delete Columns on A, once B's formula on A is removed and a Processing dialog opened on A
        // is cancelled: nothing uses A any more, so it goes without asking.
        TableView u = newTable();
        Table a = u.getSheet();
        int columns = TestApp.onEdt(() -> {
            a.setValue(0, 0, 1);
            ColumnFormula.setFormula(a.getColumn(1), "2*col(A)", -1, a.getColumn(1).size() - 1, true, null);
            u.selectCell(0, 1);
            u.removeFormulaFromSelected();
            u.selectColumn(0);
            return a.getColumnCount();
        });
        TestApp.click(w.phaseCorrectionItem);
        TestApp.click(TestApp.find(TestApp.waitForWindow(ProcessingDialog.class, "Phase Correction"), javax.swing.JButton.class, "Cancel"));
        deleteColumn(u, 0);
        assertEquals(columns - 1, (int) TestApp.onEdt(() -> a.getColumnCount()));

        // Delete Columns is one step of the history: its undo puts A back in its place, redo takes
        // it out again, and the typing before it still undoes on B.
        TableView d = newTable();
        Table g = d.getSheet();
        TestApp.onEdt(() -> {
            d.selectCell(0, 1);
            d.insertColumns(false, 1);
            for (int i = 0; i < 4; i++)
                for (int c = 0; c < 3; c++)
                    g.setValue(c, i, Math.pow(10, c) * (i + 1));
            d.gridModel.setValueAt("11", 0, 1);
            return null;
        });
        deleteColumn(d, 0);
        assertEquals("Deleting", TestApp.onEdt(() -> w.getListeners().getUndoCommand().getDescription()));
        TestApp.onEdt(() -> w.getListeners().undo());
        assertEquals(4.0, g.getValue(0, 3), 0);
        TestApp.onEdt(() -> w.getListeners().redo());
        assertEquals(11.0, g.getValue(0, 0), 0);
        TestApp.onEdt(() -> {
            w.getListeners().undo();
            w.getListeners().undo();
        });
        assertEquals(3, g.getColumnCount());
        assertEquals(10.0, g.getValue(1, 0), 0);

        // Deleting a formula's own column lets its inputs go: A then goes without asking, and undo
        // brings the formula back on A and B.
        TestApp.onEdt(() -> ColumnFormula.setFormula(g.getColumn(2), "col(A)+col(B)", -1, g.getColumn(2).size() - 1, true, null));
        deleteColumn(d, 2);
        deleteColumn(d, 0);
        assertEquals(1, g.getColumnCount());
        TestApp.onEdt(() -> {
            w.getListeners().undo();
            w.getListeners().undo();
            g.setValue(0, 0, 5);
        });
        assertEquals(15.0, g.getValue(2, 0), 0);

        // Deleting C's input A (confirmed: the formula goes with it), its undo, and Remove Formula
        // on C each leave C used by its present formula alone: the table then goes from the
        // explorer without asking, and undo brings it back.
        deleteColumn(d, 0);
        assertEquals(2, g.getColumnCount());
        assertTrue(g.getColumn(1).getChildren().isEmpty());
        TestApp.onEdt(() -> w.getListeners().undo());
        assertEquals(java.util.Arrays.asList(g.getColumn(2).getComputation()), g.getColumn(2).getChildren());
        java.util.ArrayList<DataSet> table = new java.util.ArrayList<>(java.util.Arrays.asList(g));
        assertFalse(TestApp.onEdt(() -> new ElementDeleter(w.getOptions().project, table).hasPendingChanges()));
        TestApp.onEdt(() -> {
            d.selectCell(0, 2);
            d.removeFormulaFromSelected();
        });
        assertTrue(g.getColumn(2).getChildren().isEmpty());
        assertFalse(TestApp.onEdt(() -> new ElementDeleter(w.getOptions().project, table).hasPendingChanges()));
        Folder folder = g.getParent();
        assertTrue(TestApp.onEdt(() -> w.getOptions().deleteItems(table)));
        assertFalse(folder.getColumns().contains(g));
        TestApp.onEdt(() -> w.getListeners().undo());
        assertTrue(folder.getColumns().contains(g));
        assertEquals(15.0, g.getValue(2, 0), 0);
    }

    /** Table › Delete › Columns on one column, confirmed if asked, waited for. */
    private static void deleteColumn(TableView v, int column) throws Exception {
        int columns = TestApp.onEdt(() -> {
            v.grid.setColumnSelectionInterval(column, column);
            javax.swing.SwingUtilities.invokeLater(v::selectColumnsInWorkspace);
            return v.getSheet().getColumnCount();
        });
        // A deletion that asks first is confirmed.
        for (int i = 0; i < 100 && TestApp.onEdt(() -> v.getSheet().getColumnCount()) == columns
                && !ProjectExplorerTest.confirmDelete(); i++)
            Thread.sleep(50);
    }

    @Test
    public void job25_calculatorAndDescriptiveStatistics() throws Exception {
        MainWindow2 w = TestApp.start();
        CalculatorPanel c = TestApp.onEdt(() -> {
            w.showSecondaryWindow();
            CalculatorPanel p = ((CalculatorDialog) field(w, "infoWindow")).calculatorPanel;
            p.inputField.setText("a = 5");
            p.submitInput();
            p.inputField.setText("a*2 + sqrt(16)");
            p.submitInput();
            return p;
        });
        assertEquals(14.0, Double.parseDouble(c.lastResult.replace(',', '.')), 0);
        String error = TestApp.onEdt(() -> {
            c.inputField.setText("2*(3");
            c.submitInput();
            return c.errorField.getText();
        });
        assertEquals("')' missing", error);

        TableView v = newTable();
        Table t = v.getSheet();
        StatisticsDialog s = TestApp.onEdt(() -> {
            for (int i = 0; i < 4; i++)
                t.setValue(0, i, i + 1);
            new StatisticsToolbarListener(w).actionPerformed(null);
            StatisticsDialog d = (StatisticsDialog) field(w, "statisticsToolbar");
            d.setSource(v);
            v.selectCell(0, 0);
            v.grid.setRowSelectionInterval(0, 3);
            d.rebuildRows();
            return d;
        });
        assertEquals(1, s.columns.length);
        assertEquals(2.5, s.columns[0].getStatistic(Statistics.MEAN), 1e-15);
        assertEquals(Math.sqrt(5.0 / 3), s.columns[0].getStatistic(Statistics.STD_DEV), 1e-15);
        assertEquals(4.0, s.columns[0].getStatistic(Statistics.MAX_ROW), 0);
        // Add Table to Project names the unnamed column by its letter, as the table's header does.
        Table added = TestApp.onEdt(() -> {
            int before = t.getParent().getColumns().size();
            s.addTableToProject();
            return (Table) t.getParent().getColumns().get(before);
        });
        assertEquals("A", new String(added.getChars(0, 0)));
        TestApp.onEdt(() -> {
            s.setVisible(false);
            return null;
        });
    }
}
