package dorvira;

import java.awt.Component;
import java.io.File;

/**
 * Chooses the text files to import (or to run through batch processing). The chooser is shown
 * when the dialog is made; it remembers its folder under the "import" key.
 */
class ImportDialog {

	private final File[] selectedFiles;

	ImportDialog(Component parent, boolean batchMode) {
		File[] files = FileChooserUtil.chooseFiles(parent, batchMode ? "Batch Processing: Select Files" : "Import Text Table(s)", null, "import");
		selectedFiles = files != null && files.length > 0 ? files : null;
	}

	public boolean isConfirmed() {
		return selectedFiles != null;
	}

	public File[] getSelectedFiles() {
		return selectedFiles;
	}
}
