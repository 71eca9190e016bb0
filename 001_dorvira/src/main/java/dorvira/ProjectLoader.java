package dorvira;

import java.awt.Cursor;
import java.io.File;
import java.io.IOException;

import org.xml.sax.SAXParseException;

/**
 * Loads a project file and then reports failures, warnings and skipped curves to the user.
 */
class ProjectLoader implements Runnable {

    final ProgressDialog dlg;
    final File file;
    final MainWindow2 presenter;

    ProjectLoader(MainWindow2 presenter, ProgressDialog dlg, File file) {
        this.presenter = presenter;
        this.dlg = dlg;
        this.file = file;
    }

    @Override
    public void run() {
        ProjectFileIO io = new ProjectFileIO(presenter, dlg);
        try {
            io.openProject(file);
            // Only a file that opened without an exception is recorded and version-checked.
            WindowManager.getInstance().getChangeLog().add(file.getAbsolutePath());
            presenter.checkProjectVersion();
        } catch (SAXParseException e) {
            // Every failure branch refreshes the title and resets the cursor before showing the
            // message.
            presenter.updateTitle();
            presenter.frame.setCursor(Cursor.getDefaultCursor());
            WindowManager.showMessage("<html><b>Cannot open project '"
                    + file.getName() + "'.<br/>Syntax error (row "
                    + e.getLineNumber()
                    + ", column " + e.getColumnNumber()
                    + ") or corrupted file:</b><br/>" + e.getLocalizedMessage());
            e.printStackTrace();
        } catch (IOException e) {
            presenter.updateTitle();
            presenter.frame.setCursor(Cursor.getDefaultCursor());
            WindowManager.showMessage("<html><b>Cannot open project file:</b><br/>"
                    + e.getLocalizedMessage());
        } catch (NullPointerException e) {
            presenter.updateTitle();
            presenter.frame.setCursor(Cursor.getDefaultCursor());
            WindowManager.showMessage("<html><b>Cannot open project:</b><br/>Project structure is corrupted.");
            e.printStackTrace();
        } catch (Exception e) {
            presenter.updateTitle();
            presenter.frame.setCursor(Cursor.getDefaultCursor());
            WindowManager.showMessage("<html><b>Cannot open project:</b><br/>Project structure is corrupted.<br/>"
                    + e.getLocalizedMessage());
            e.printStackTrace();
        }

        // Warnings are still reported after a failed open, as io kept what it collected.
        String msg = "";
        if (io.hasWarnings()) {
            msg += "<html><b>Project file is corrupted and was loaded partially:</b>";
            for (String warning : io.getWarnings()) {
                // For warnings a and b this gives "<html><b>...</b>\n- a\n- b".
                msg += "\n- " + warning;
            }
        }
        if (io.hasSkippedCurves()) {
            StringBuilder curveList = new StringBuilder();
            for (String titleRange : io.getUnknownCurveTypes()) {
                curveList.append("\n- ");
                curveList.append(titleRange);
            }
            presenter.project.setFile((File) null); // Detach the project from its file
            presenter.updateTitle();
            // "<html>" is added only once: either the warning text already starts the message, or
            // this branch starts it.
            if (!msg.isEmpty()) {
                msg += "\n\n";
            } else {
                msg = "<html>";
            }
            msg += "<b>Some fit plots in opened project contains fit curves of<br> unknown types which were not interpreted.</b><br>" +
                   "This project was created by more powerful version/edition of DorviRa."+
                   "<br><br><b>Unknown fit curve types:</b><br>" + curveList.toString();
        }
        // Nothing is shown when there are no warnings and no skipped curves.
        if (!msg.isEmpty()) {
            WindowManager.showWarning(msg);
        }

    }

}
