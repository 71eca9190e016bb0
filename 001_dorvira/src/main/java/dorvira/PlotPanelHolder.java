/*
 * Rebuilds the Help menu from scratch every time it opens, so its content follows the current
 * license state and browser availability. The items are MainWindow2 fields reused across rebuilds,
 * except the license-key item, which is created anew on each opening.
 */
package dorvira;

import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

class PlotPanelHolder implements MenuListener {
    final MainWindow2 mainWindow;

    PlotPanelHolder(MainWindow2 mainWindow) {
        super();
        this.mainWindow = mainWindow;
    }

    @Override
    public void menuSelected(MenuEvent e) {
        // Clearing first keeps repeated openings from stacking duplicate entries.
        mainWindow.helpMenu.removeAll();
        mainWindow.helpMenu.add(mainWindow.shortcutsItem);
        mainWindow.helpMenu.addSeparator();
        // Trial mode adds the license-key and purchase entries; a licensed copy gets the
        // deactivate item instead, after help and update.
        if (Application.getInstance().getLicenseManager().isTrial()) {
            JMenuItem menuitem = new JMenuItem("Enter License Key");
            menuitem.addActionListener(new ExportDialogListener(this));
            mainWindow.helpMenu.add(menuitem);
            mainWindow.helpMenu.add(mainWindow.buyProItem);
            mainWindow.buyProItem.setText("Buy DorviRa Pro Online \273");
            mainWindow.helpMenu.add(mainWindow.proFeaturesItem);
            mainWindow.helpMenu.addSeparator();
        }
        mainWindow.helpMenu.add(mainWindow.onlineHelpItem);
        mainWindow.helpMenu.add(mainWindow.checkUpdateItem);
        if (!Application.getInstance().getLicenseManager().isTrial()) {
            mainWindow.helpMenu.addSeparator();
            mainWindow.helpMenu.add(mainWindow.deactivateItem);
        }
        // The About item is listed only when BrowserLauncher reports that no browser is available.
        if (!BrowserLauncher.isAvailable()) {
            mainWindow.helpMenu.addSeparator();
            mainWindow.helpMenu.add(mainWindow.aboutItem);
        }
    }

    @Override
    public void menuDeselected(MenuEvent menuevent) {
    }

    @Override
    public void menuCanceled(MenuEvent menuevent) {
    }
}
