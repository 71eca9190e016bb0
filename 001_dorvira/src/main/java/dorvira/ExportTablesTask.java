/*
 * Writes each table in a list to a text file in the output directory, named after the table's
 * title, while reporting progress. It stops early when the progress dialog is cancelled. For each
 * name clash it asks the user, and an "all" answer applies to every later clash.
 */
package dorvira;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

class ExportTablesTask implements Runnable {

    final ArrayList rows;
    final ProgressDialog progress;
    final File outputDir;
    final MainWindow2 owner;

    ExportTablesTask(MainWindow2 owner, ArrayList rows, ProgressDialog progress, File outputDir) {
        this.owner = owner;
        this.rows = rows;
        this.progress = progress;
        this.outputDir = outputDir;
    }

    public void run() {
        // These flags are set to 1 by an "all" answer and then skip the prompt for later clashes:
        // renameAll picks a free name, and overwriteAll writes over the existing file.
        int overwriteAll = 0;
        int renameAll = 0;
        for (int index = 0; index < rows.size() && !progress.isCancelled(); index++) {
            Table table = (Table) rows.get(index);
            // The progress fraction is index/size taken before this table is written; for example,
            // the third of four tables reports 2/4 = 0.5.
            progress.applyValue("Exporting (" + (index + 1) + "/" + rows.size() + ")...", table.getTitle(), (double) index / rows.size());
            File file = new File(outputDir, FileChooserUtil.withExtension(table.getTitle(), ".txt"));
            if (file.exists()) {
                if (renameAll != 0) {
                    file = FileChooserUtil.nextFreeName(file);
                } else if (overwriteAll == 0) {
                    // 1: overwrite all, 2: rename this one, 3: rename all, 4: abort
                    int choice = FileChooserUtil.confirmOverwrite(owner.frame, "Exporting Tables", file.getName());
                    // Abort ends the whole export at once, so this table and every later one stay
                    // unwritten.
                    if (choice == 4) {
                        return;
                    }
                    if (choice == 2) {
                        file = FileChooserUtil.nextFreeName(file);
                    }
                    if (choice == 3) {
                        renameAll = 1;
                        file = FileChooserUtil.nextFreeName(file);
                    }
                    if (choice == 1) {
                        overwriteAll = 1;
                    }
                }
            }
            // Any choice other than 2, 3 or 4 keeps the existing name, so that file is
            // overwritten.
            try {
                TextImporter.writeTable(table, file);
            } catch (IOException ioe) {
                WindowManager.showMessage("<html><b>Cannot save file:</b><br/>\n" + ioe.getMessage());
                owner.exportTable(table);
            }
        }
    }
}
