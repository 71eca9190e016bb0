/*
 * Keeps the export dialog's format options button and its file name in line with the file filter
 * the user picks.
 */
package dorvira;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.filechooser.FileFilter;

/** Updates the options button and the file name when the file filter changes. */
class ExportFilterListener implements PropertyChangeListener
{
    final JButton button;
    final ExportDialog dialog;

    ExportFilterListener(ExportDialog ex, JButton but)
    {dialog = ex; button = but;}

    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
        // enable format options for the selected filter
        FileFilter filt = dialog.chooser.getFileFilter();
        // For an export filter the button is enabled only for vector formats, and the selected
        // file's name is rebuilt with the new extension. The tooltip is set outside this branch,
        // so it matches the button state for any filter.
        if (filt instanceof ExportFileFilter)
        {
            String ext = ((ExportFileFilter)filt).getExtension();
            button.setEnabled(ImageExporter.isVectorFormat(ext));
            // change filename accordingly
            File selected = dialog.chooser.getSelectedFile();
            if (selected != null)
            {
                String n = FileChooserUtil.buildFileName(selected.getName(), ext);
                dialog.chooser.setSelectedFile(new File(n));
            }
        }
        button.setToolTipText((button.isEnabled()?
                    "Export file format options":
                    "No options for selected format are available"));
    }
}
