/*
 * Handles the approve and cancel actions of the export dialog's file chooser. Every action first
 * stores the chosen extension, the current folder and the checkbox state in the preferences. An
 * approval then fixes the file name's extension, asks before overwriting an existing file, and
 * records the outcome in the dialog's fields.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

class ExportActionListener implements ActionListener
{
    final ExportDialog dialog;
    final JCheckBox checkBox;
    
    ExportActionListener(ExportDialog dialog, JCheckBox checkBox)
    {
        this.dialog = dialog;
        this.checkBox = checkBox;
    }

    @Override
	public void actionPerformed(ActionEvent evt)
    {
        FileFilter f = dialog.chooser.getFileFilter();
        // Stays empty when the active filter is not an ExportFileFilter.
        String ext = "";
        if (f instanceof ExportFileFilter)
            ext = ((ExportFileFilter)dialog.chooser.getFileFilter()).getExtension();
        Application.getPreferences().putString("export_ext", ext);
        Application.getPreferences().putString("user_dir_export", dialog.chooser.getCurrentDirectory().getAbsolutePath());
        Application.getPreferences().putBoolean("export_open_file", checkBox.isSelected());
        if (evt.getActionCommand().equals("ApproveSelection"))
        {
            dialog.selectedFile = dialog.chooser.getSelectedFile();
            dialog.selectedFile = new File(dialog.selectedFile.getParentFile(),
                    FileChooserUtil.withExtension(dialog.selectedFile.getName(), '.' + ext));
            // Answering No leaves the dialog open so another name can be chosen, and accepted
            // stays false.
            if (!dialog.selectedFile.exists() 
                || JOptionPane.showConfirmDialog(dialog, "'" + dialog.selectedFile.getName() + "' already exists. Ovewrite?", "Export Image", JOptionPane.YES_NO_OPTION) 
                   == JOptionPane.YES_OPTION)
            {
                dialog.setVisible(false);
                dialog.dispose();
                dialog.accepted = true;
                dialog.openRequested = checkBox.isSelected();
            }
        }
        else
        {
            // Any other command, such as cancel, closes the dialog without setting accepted.
            dialog.setVisible(false);
            dialog.dispose();
        }
    }
}
