/*
 * Writes each plot of a series source to a file in one directory, naming it after the series with
 * the dialog's extension, and updates a progress dialog as it goes. An existing file brings up an
 * overwrite prompt whose choices can apply to all remaining files. The loop stops on a cancel from
 * either dialog, and the source is cleared once the loop ends, also after a cancel.
 */
package dorvira;

import java.io.File;

import javax.swing.JFrame;

/** Runnable task that exports every image of a series source into a directory. */
final class ExportImagesTask implements Runnable
{
    final SeriesSource images;
    final ProgressDialog progress;
    final File directory;
    final ExportDialog dialog;
    final JFrame frame;

    ExportImagesTask(SeriesSource images, ProgressDialog progress, File directory, ExportDialog dialog, JFrame frame)
    {
        this.images = images;
        this.progress = progress;
        this.directory = directory;
        this.dialog = dialog;
        this.frame = frame;
    }

    @Override
    public void run()
    {
        boolean applyAll = false;
        boolean renameAll = false;
        for (int i = 0; i < images.getSeriesCount() && !progress.isCancelled(); i++)
        {
            // Progress is the fraction done before this file: with three series it reports 0, 1/3
            // and 2/3.
            progress.applyValue("Exporting ("+(i+1)+"/"+images.getSeriesCount()+")...", images.getSeriesName(i), (double)(i)/images.getSeriesCount());
            File f = new File(directory, FileChooserUtil.buildFileName(images.getSeriesName(i), '.'+dialog.getExtension()));
            if (f.exists())
            if (renameAll)
                f = FileChooserUtil.nextAvailableFile(f);
            else
            if (!applyAll)
            {
                // Choice 4 cancels, 2 renames this file, 3 renames this file and all later ones,
                // and 1 overwrites all later ones; any other value overwrites just this file.
                int r = FileChooserUtil.showOverwriteDialog(frame, "Exporting Images", f.getName());
                // cancel
                if (r == 4)
                    break;
                // rename this file
                if (r == 2)
                    f = FileChooserUtil.nextAvailableFile(f);
                // rename all files
                if (r == 3)
                {
                    renameAll = true;
                    f = FileChooserUtil.nextAvailableFile(f);
                }
                // overwrite all files
                if (r == 1)
                    applyAll = true;
            }
            PlotPanel image = images.getSeries(i);
            if (image != null)
                ImageExporter.writeExport(frame, image, dialog.getExtension(), f);
        }
        images.clear();
    }
}
