/*
 * Refreshes the Edit menu each time it opens, so its items match the active tab and the project's
 * undo history. It reads the shared menu items and activeTab held by MainWindow2. On the first
 * opening it inserts the clear-selected item, then it sets enabled state and labels.
 */
package dorvira;

import javax.swing.JMenu;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

class EditMenuListener implements MenuListener {
    final MainWindow2 mainWindow;

    EditMenuListener(MainWindow2 mainWindow) {
        super();
        this.mainWindow = mainWindow;
    }

    @Override
    public void menuSelected(MenuEvent e) {
        // Clear Selected goes under Paste the first time the menu opens.
        if (mainWindow.clearSelectedItem.getParent() == null) {
            JMenu menu = (JMenu) e.getSource();
            for (int i = 0; i < menu.getItemCount(); i++) {
                if (menu.getItem(i) == mainWindow.pasteItem) {
                    menu.insert(mainWindow.clearSelectedItem, i + 1);
                    break;
                }
            }
        }
        // Undo and Redo labels carry the pending command's description; for example, an undo
        // command described as Delete Column gives Undo Delete Column, and with nothing to undo
        // the label is plain Undo.
        mainWindow.undoItem.setEnabled(mainWindow.getProject().canUndo());
        mainWindow.redoItem.setEnabled(mainWindow.getProject().canRedo());
        mainWindow.undoItem.setText("Undo" + (mainWindow.getProject().canUndo() ? " " + mainWindow.getProject().getUndoCommand().getDescription() : ""));
        mainWindow.redoItem.setText("Redo" + (mainWindow.getProject().canRedo() ? " " + mainWindow.getProject().getRedoCommand().getDescription() : ""));
        boolean isPlot = mainWindow.activeTab instanceof GraphWindow || mainWindow.activeTab instanceof PlotWindow;
        // A selection means selected columns in a table, or a selected object on the canvas of a
        // plot or graph; any other tab, or no tab, counts as no selection.
        boolean hasSelection = (mainWindow.activeTab instanceof DataTablePanel) && ((DataTablePanel) mainWindow.activeTab).getTable().getSelectedColumnCount() > 0 || (mainWindow.activeTab instanceof PlotWindow) && ((PlotWindow) mainWindow.activeTab).selectedTable().getPlotCanvas().hasSelection() || (mainWindow.activeTab instanceof GraphWindow) && ((GraphWindow) mainWindow.activeTab).getPlotView().getPlotCanvas().hasSelection();
        mainWindow.cutItem.setEnabled(hasSelection);
        mainWindow.copyItem.setEnabled(hasSelection);
        mainWindow.copyRasterItem.setEnabled(isPlot);
        mainWindow.copyVectorItem.setEnabled(isPlot);
        mainWindow.pasteItem.setEnabled(mainWindow.activeTab != null);
        // Clear Selected is offered only outside plots, so it stays disabled on a plot or graph
        // even when its canvas has a selection.
        mainWindow.clearSelectedItem.setEnabled(!isPlot && hasSelection);
        mainWindow.plotPropertiesItem.setEnabled(isPlot);
        // The properties label follows the tab kind; for other tabs the item is disabled and keeps
        // whatever label it last had.
        if (mainWindow.activeTab instanceof GraphWindow) mainWindow.plotPropertiesItem.setText("Plot Properties");
        else if (mainWindow.activeTab instanceof PlotWindow) mainWindow.plotPropertiesItem.setText("Figure Properties");
    }

    @Override
    public void menuDeselected(MenuEvent menuevent) {
    }

    @Override
    public void menuCanceled(MenuEvent menuevent) {
    }
}
