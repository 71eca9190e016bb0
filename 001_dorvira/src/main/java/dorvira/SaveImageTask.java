/*
 * Runs an image export of a plot, passing only the file's name, not its full path, to
 * ImageExporter.exportImage.
 */
package dorvira;

import java.awt.Window;
import java.io.File;

final class SaveImageTask implements Runnable
{
    final Window window;
    final PlotPanel figure;
    final File file;

    SaveImageTask(Window window, PlotPanel panel, File file)
    {
        this.window = window;
        this.figure = panel;
        this.file = file;
    }

    @Override
    public void run()
    {
        ImageExporter.exportImage(window, figure, file.getName());
    }
}
