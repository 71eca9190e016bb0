/*
 * Responds to the export action by showing the licence dialog over the main window's frame, which
 * it reaches through the plot panel holder.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExportDialogListener implements ActionListener {

    final PlotPanelHolder owner;

    ExportDialogListener(PlotPanelHolder owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        LicenseDialog.showLicenseDialog(owner.mainWindow.frame);
    }
}
