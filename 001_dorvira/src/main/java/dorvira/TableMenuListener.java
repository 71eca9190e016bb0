/*
 * Rebuilds the Table menu on every opening from reusable MainWindow2 items and submenus. The top
 * part depends on having exactly one selected column: a column with a formula gets a submenu named
 * after it, and a column without one gets an enabled set-formula item. The figure, axes and
 * fit-plot submenus are refilled by the active table. The column-type radio items mirror the
 * selected columns' kind. Enabled states follow whether a table is active and whether columns are
 * selected.
 */
package dorvira;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

class TableMenuListener implements MenuListener {
    final MainWindow2 mainWindow;

    TableMenuListener(MainWindow2 mainWindow) {
        super();
        this.mainWindow = mainWindow;
    }

    @Override
    public void menuSelected(MenuEvent e) {
        boolean isTable = mainWindow.activeTab instanceof DataTablePanel;
        boolean hasSelection = isTable && ((DataTablePanel) mainWindow.activeTab).getTable().getSelectedColumnCount() > 0;
        // Clearing first lets the items be re-added in order on every opening without duplicates.
        mainWindow.tableMenu.removeAll();
        if (isTable && ((DataTablePanel) mainWindow.activeTab).getTable().getSelectedColumnCount() == 1) {
            DataTablePanel datatablepanel = (DataTablePanel) mainWindow.activeTab;
            // The formula comes from the sheet series at the selected column index, so a null
            // computation marks a column with no formula.
            RecalculatingFunction columnformula = datatablepanel.getSheet().getSeriesAt(datatablepanel.getTable().getSelectedColumn()).getComputation();
            if (columnformula != null) {
                mainWindow.tableMenu.add(mainWindow.evaluatorMenu);
                mainWindow.evaluatorMenu.setText(columnformula.getDisplayName());
                mainWindow.evaluatorMenu.removeAll();
                // A ShapeLabel formula offers only a jump to its target plot, which is named in
                // the item's label.
                if (columnformula instanceof ShapeLabel) {
                    mainWindow.evaluatorMenu.add(mainWindow.gotoPlotItem);
                    mainWindow.gotoPlotItem.setText("Go to Plot '" + ((ShapeLabel) columnformula).getTargetPlot().getDisplayName() + "'");
                } else {
                    // The edit-parameters item is added only when ProcessingDialog.hasDataSet
                    // accepts the formula, and its label comes from getEditLabel.
                    if (ProcessingDialog.hasDataSet(columnformula)) {
                        mainWindow.evaluatorMenu.add(mainWindow.changeParametersItem);
                        mainWindow.changeParametersItem.setText(ProcessingDialog.getEditLabel(columnformula));
                    }
                    // The auto-recalculate check mirrors isRecalcPending before the item is shown.
                    mainWindow.autoRecalcItem.setSelected(columnformula.isRecalcPending());
                    mainWindow.evaluatorMenu.add(mainWindow.recalculateItem);
                    mainWindow.evaluatorMenu.add(mainWindow.autoRecalcItem);
                    mainWindow.evaluatorMenu.addSeparator();
                    mainWindow.evaluatorMenu.add(mainWindow.removeFormulaItem);
                }
            } else {
                mainWindow.setFormulaItem.setEnabled(true);
                mainWindow.tableMenu.add(mainWindow.setFormulaItem);
            }
        } else {
            // With no table, or with zero or several selected columns, the set-formula item is
            // shown disabled.
            mainWindow.setFormulaItem.setEnabled(false);
            mainWindow.tableMenu.add(mainWindow.setFormulaItem);
        }
        if (isTable) {
            DataTablePanel tablePanel = (DataTablePanel) mainWindow.activeTab;
            // The three submenus are filled from the active table before they are added below, so
            // they reflect its current state.
            tablePanel.buildFitPlotMenu(mainWindow.createFitPlotMenu);
            tablePanel.buildFigureMenu(MenuBuilder.createMenuBuilder(mainWindow.createFigureMenu), null);
            tablePanel.buildFigureMenuItems(mainWindow.addToAxesMenu);
        }
        mainWindow.tableMenu.addSeparator();
        mainWindow.tableMenu.add(mainWindow.createFigureMenu);
        mainWindow.tableMenu.add(mainWindow.addToAxesMenu);
        mainWindow.tableMenu.addSeparator();
        mainWindow.tableMenu.add(mainWindow.createFitPlotMenu);
        mainWindow.tableMenu.addSeparator();
        if (isTable && hasSelection) {
            Table datatable = ((DataTablePanel) mainWindow.activeTab).getSheet();
            int selectedColumns[] = ((DataTablePanel) mainWindow.activeTab).getTable().getSelectedColumns();
            // Every selected column must share the first one's kind; for example, numeric,
            // numeric, text stops the loop at the third column with sameKind false.
            String s = datatable.getSeriesAt(selectedColumns[0]).getKind();
            boolean sameKind = true;
            for (int i = 1; i < selectedColumns.length && sameKind; i++) sameKind &= s.equals(datatable.getSeriesAt(selectedColumns[i]).getKind());

            if (sameKind) {
                // A shared kind other than numeric or text leaves the radio group as it was, while
                // mixed kinds clear it.
                if ("numeric".equals(s)) mainWindow.numericItem.setSelected(true);
                else if ("text".equals(s)) mainWindow.textItem.setSelected(true);
            } else {
                mainWindow.columnTypeGroup.clearSelection();
            }
        }
        mainWindow.tableMenu.add(mainWindow.setColumnTypeMenu);
        mainWindow.tableMenu.add(mainWindow.insertMenu);
        mainWindow.tableMenu.add(mainWindow.deleteMenu);
        mainWindow.tableMenu.add(mainWindow.fitColumnWidthsItem);
        mainWindow.tableMenu.add(mainWindow.equalizeWidthsItem);
        mainWindow.tableMenu.addSeparator();
        mainWindow.tableMenu.add(mainWindow.transposeTableItem);
        mainWindow.tableMenu.add(mainWindow.sortTableItem);
        // Whole-table items need only an active table; the column items after them also need a
        // selection.
        mainWindow.createFitPlotMenu.setEnabled(isTable);
        mainWindow.createFigureMenu.setEnabled(isTable);
        mainWindow.addToAxesMenu.setEnabled(isTable);
        mainWindow.transposeTableItem.setEnabled(isTable);
        mainWindow.sortTableItem.setEnabled(isTable);
        mainWindow.setColumnTypeMenu.setEnabled(hasSelection);
        mainWindow.insertMenu.setEnabled(hasSelection);
        mainWindow.deleteMenu.setEnabled(hasSelection);
        mainWindow.fitColumnWidthsItem.setEnabled(hasSelection);
        mainWindow.equalizeWidthsItem.setEnabled(hasSelection);
    }

    @Override
    public void menuDeselected(MenuEvent menuevent) {
    }

    @Override
    public void menuCanceled(MenuEvent menuevent) {
    }
}
