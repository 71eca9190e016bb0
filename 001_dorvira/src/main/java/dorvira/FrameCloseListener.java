/*
 * Removes a dialog from the explorer's openWindows when it closes.
 */
package dorvira;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class FrameCloseListener extends WindowAdapter {

    final BaseDialog wind;
    final ExplorerPanel explorer;

    FrameCloseListener(ExplorerPanel explorer, BaseDialog wind) {
        this.explorer = explorer;
        this.wind = wind;
    }

    /**
     * Both windowClosing and windowClosed remove the dialog, so removal happens on a close request
     * and also when the dialog is disposed.
     */
    @Override
    public void windowClosed(WindowEvent e) {
        explorer.openWindows.remove(wind);
    }

    @Override
    public void windowClosing(WindowEvent e) {
        explorer.openWindows.remove(wind);
    }

}
