/*
 * Opens the export options for the extension of the filter currently selected in the dialog's
 * chooser; that filter must be an ExportFileFilter or the cast fails.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExportFilterListener2 implements ActionListener
{
    final ExportDialog dialog;
    
    ExportFilterListener2(ExportDialog dialog)
    {
        this.dialog = dialog;
    }
    
    @Override
    public void actionPerformed(ActionEvent e)
    {
        String ext = ((ExportFileFilter)dialog.chooser.getFileFilter()).getExtension();
        ImageExporter.showExportOptions(dialog, ext);
    }
}
