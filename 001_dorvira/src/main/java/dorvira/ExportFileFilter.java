package dorvira;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/** File chooser filter for one export format: folders and files with its extension. */
class ExportFileFilter extends FileFilter
{
    private final String extension;
    private final String description;

    ExportFileFilter(String extension, String description)
    {
        this.extension = extension;
        this.description = description;
    }

    @Override
    public boolean accept(File file)
    {
        return file.isDirectory() || file.getName().toLowerCase().endsWith("." + extension);
    }

    @Override
    public String getDescription()
    {
        return description;
    }

    /** The lowercase extension without its dot, e.g. "png". */
    public String getExtension()
    {
        return extension;
    }
}
