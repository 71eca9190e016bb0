/*
 * Copies the active tab's data set through FigureCopier, wrapped as a one-element mutable list.
 * With no active tab the action does nothing.
 */
package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CopyAction extends AbstractAction {
    final MainWindow2 mainWindow;

    CopyAction(MainWindow2 mainWindow, String s) {
        super(s);
        this.mainWindow = mainWindow;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (mainWindow.activeTab != null) FigureCopier.copyInto(mainWindow, new java.util.ArrayList(java.util.Collections.singletonList(mainWindow.activeTab.getDataSet())));
    }
}
