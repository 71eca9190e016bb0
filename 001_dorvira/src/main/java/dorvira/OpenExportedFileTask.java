/*
 * Writes a plot in the format and to the file chosen in the export dialog, then opens the file
 * with the desktop's default application if the user asked for it. The open step runs only when
 * the write reports success and the platform supports opening files.
 */
package dorvira;

import java.awt.Desktop;
import java.awt.Window;

/** Runnable task that exports an image and optionally opens the written file with the default desktop association. */
final class OpenExportedFileTask implements Runnable
{
    final Window window;
    final PlotPanel figure;
    final ExportDialog dialog;

    OpenExportedFileTask(Window window, PlotPanel panel, ExportDialog dialog)
    {
        this.window = window;
        this.figure = panel;
        this.dialog = dialog;
    }

    @Override
    public void run()
    {
        if (ImageExporter.writeExport(window,
                                      figure,
                                      dialog.getExtension(),
                                      dialog.getSelectedFile()))
        {
            if (dialog.isOpenRequested() && Desktop.isDesktopSupported())
            if (Desktop.getDesktop().isSupported(Desktop.Action.OPEN))
            {
                try
                {
                    Desktop.getDesktop().open(dialog.getSelectedFile());
                }
                catch (Exception ex2)
                {
                    // A failed open is reported in an HTML message with the exception's text
                    // instead of being thrown.
                    String s = "<html><b>Cannot open file:</b><br/>\n" + ex2.getMessage();
                    WindowManager.showMessage(s);
                }
            }
        }
    }
}
