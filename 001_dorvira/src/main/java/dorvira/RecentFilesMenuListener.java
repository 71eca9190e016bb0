/*
 * Refreshes the File menu each time it opens. Save and close are enabled from the project's state,
 * and New Plot only for a table tab. Open Recent is rebuilt from the change log's recent-file
 * paths, with one RecentFileOpenListener per entry.
 */
package dorvira;

import java.io.File;
import java.util.ArrayList;

import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

class RecentFilesMenuListener implements MenuListener {
    final MainWindow2 mainWindow;

    RecentFilesMenuListener(MainWindow2 mainWindow) {
        super();
        this.mainWindow = mainWindow;
    }

    @Override
    public void menuCanceled(MenuEvent menuevent) {
    }

    @Override
    public void menuDeselected(MenuEvent menuevent) {
    }

    @Override
    public void menuSelected(MenuEvent menuevent) {
        // New Plot goes under New Table (after New Folder) the first time the menu opens.
        if (mainWindow.newPlotItem.getParent() == null) {
            ((javax.swing.JMenu) menuevent.getSource()).insert(mainWindow.newPlotItem, 2);
        }
        // Save is offered only when the project has unsaved changes.
        mainWindow.saveProjectItem.setEnabled(!mainWindow.getProject().isSaved());
        // Close is disabled only for a saved project with no file in the only window, for example
        // an untouched new project in a single window.
        mainWindow.closeProjectItem.setEnabled(!mainWindow.getProject().isSaved() || mainWindow.project.getFile() != null || Dialogs.getInstance().getWindows().size() != 1);
        mainWindow.newPlotItem.setEnabled(mainWindow.activeTab instanceof DataTablePanel);
        mainWindow.newPlotItem.setToolTipText(mainWindow.activeTab instanceof DataTablePanel ? null : "Open target Table first");
        mainWindow.openRecentMenu.setEnabled(Dialogs.getInstance().getChangeLog().getRecentFiles().size() > 0);
        // Entries are rebuilt on every opening so they never pile up; names are shortened for
        // display, while the tooltip keeps the full path.
        mainWindow.openRecentMenu.removeAll();
        for (String s : (ArrayList<String>) Dialogs.getInstance().getChangeLog().getRecentFiles()) {
            File file = new File(s);
            JMenuItem menuitem = new JMenuItem(FileChooserUtil.shortenName(file.getName()));
            menuitem.setToolTipText(file.getAbsolutePath());
            menuitem.addActionListener(new RecentFileOpenListener(this, file));
            mainWindow.openRecentMenu.add(menuitem);
        }
        // The separator and the clear item are added even for an empty list, though in that case
        // the whole submenu is disabled.
        mainWindow.openRecentMenu.addSeparator();
        mainWindow.openRecentMenu.add(mainWindow.clearRecentItem);
    }
}
