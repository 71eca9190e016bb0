/*
 * Builds a document-modal save dialog around a file chooser limited to seven image formats, plus a
 * row holding an optional open-after-save check box and a format options button. The start
 * directory and default format come from preferences. Listeners attached here keep the button and
 * file name in step with the chosen filter, react to the chooser's approve or cancel, and open
 * format options. The accepted, selectedFile and openRequested fields start as false, null and
 * false and are read through the getters after the dialog closes.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/** Dialog for choosing an export file and format. */
class ExportDialog extends JDialog
{
    JFileChooser chooser;
    File selectedFile = null;
    boolean accepted = false;
    boolean openRequested = false;

    /** Creates a new file chooser with the given filename and saved filter. */
    public ExportDialog(Window frame,
                        String selectedFileName,
                        boolean withOpenImage,
                        String titleText)
    {
        super(frame, Dialog.ModalityType.DOCUMENT_MODAL);
        setTitle(titleText);

        // A non-empty export directory preference wins; otherwise the general user directory
        // preference is used, falling back to the working directory from the user.dir property.
        String dir = Application.getPreferences().getString("user_dir_export", "");
        if (dir.length() == 0)
            dir = Application.getPreferences().getString("user_dir", System.getProperties().get("user.dir").toString());
        this.chooser = new JFileChooser(dir);
        this.chooser.setDialogType(JFileChooser.SAVE_DIALOG);
        this.chooser.setDialogTitle(titleText);
        this.chooser.setDragEnabled(true);
        this.chooser.setMultiSelectionEnabled(false);
        this.chooser.setSelectedFile(new File(selectedFileName));

        // The accept-all filter is removed so that every filter the user can pick is an export
        // format, which getExtension relies on when it casts the current filter.
        this.chooser.resetChoosableFileFilters();
        this.chooser.removeChoosableFileFilter(this.chooser.getAcceptAllFileFilter());
        this.chooser.addChoosableFileFilter((FileFilter)ImageExporter.formats.get("svg"));
        this.chooser.addChoosableFileFilter((FileFilter)ImageExporter.formats.get("eps"));
        this.chooser.addChoosableFileFilter((FileFilter)ImageExporter.formats.get("pdf"));
        this.chooser.addChoosableFileFilter((FileFilter)ImageExporter.formats.get("emf"));
        this.chooser.addChoosableFileFilter((FileFilter)ImageExporter.formats.get("png"));
        this.chooser.addChoosableFileFilter((FileFilter)ImageExporter.formats.get("bmp"));
        this.chooser.addChoosableFileFilter((FileFilter)ImageExporter.formats.get("gif"));

        // A saved extension that is not a known format falls back to png.
        String ext = Application.getPreferences().getString("export_ext", "png");
        if (ImageExporter.formats.containsKey(ext))
            this.chooser.setFileFilter((FileFilter)ImageExporter.formats.get(ext));
        else
            this.chooser.setFileFilter((FileFilter)ImageExporter.formats.get("png"));
        
        JCheckBox openImages = new JCheckBox("Open Saved Image");
        JButton formatOptions = new JButton("Format Options");
        openImages.setSelected(Application.getPreferences().getBoolean("export_open_file", false));

        openImages.setToolTipText("Open exported file with associated application");
        formatOptions.setToolTipText("Export file format options");

        this.chooser.addPropertyChangeListener(JFileChooser.FILE_FILTER_CHANGED_PROPERTY,
                                 new ExportFilterListener(this, formatOptions));
        // Format options exist only for vector formats, so the button starts enabled only when the
        // initial filter is one; ExportFilterListener repeats this check on every filter change.
        formatOptions.setEnabled(ImageExporter.isVectorFormat(((ExportFileFilter)this.chooser.getFileFilter()).getExtension()));
        formatOptions.setToolTipText(formatOptions.isEnabled()?"Export file format options" : "No options for selected format are available");

        this.chooser.addActionListener(new ExportActionListener(this, openImages));
        formatOptions.addActionListener(new ExportFilterListener2(this));
        
        Box buttonLine = Box.createHorizontalBox();
        buttonLine.add(Box.createHorizontalGlue());
        buttonLine.add(Box.createHorizontalStrut(10));
        // The check box is shown only when the caller asks for it and the desktop can open files;
        // otherwise it is created but never shown.
        if (withOpenImage &&
            Desktop.isDesktopSupported())
        if (Desktop.getDesktop().isSupported(Desktop.Action.OPEN))
            buttonLine.add(openImages);
        buttonLine.add(Box.createHorizontalStrut(5));
        buttonLine.add(formatOptions);
        // Spacing doubles from 10 to 20 pixels on high-DPI screens.
        buttonLine.add(Box.createHorizontalStrut(BrowserLauncher.isHiDpi() ? 20 : 10));

        Box boxLine = Box.createVerticalBox();
        boxLine.add(buttonLine);
        boxLine.add(Box.createVerticalStrut(BrowserLauncher.isHiDpi() ? 20 : 10));

        this.getContentPane().setLayout(new BorderLayout());
        this.getContentPane().add(this.chooser, BorderLayout.CENTER);
        this.getContentPane().add(boxLine, BorderLayout.SOUTH);
        this.setSize(this.getPreferredSize());
        DialogEscapeBinder.installEscapeClose(this);
        WindowLocationUtil.centerOnScreen(this);
    }

    public boolean isAccepted()
    {return this.accepted;}

    public File getSelectedFile()
    {return this.selectedFile;}

    public boolean isOpenRequested()
    {return this.openRequested;}

    public String getExtension()
    {
        // Throws ClassCastException if the chooser's current filter is not an ExportFileFilter.
        return ((ExportFileFilter)this.chooser.getFileFilter()).getExtension();
    }
}
