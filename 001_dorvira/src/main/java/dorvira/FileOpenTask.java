/*
 * Queued step that hands the chosen files to ImportWizard. When silent, they are imported headless
 * into the window; otherwise the wizard is shown or extended with the callback folder.
 */
package dorvira;

import java.io.File;

final class FileOpenTask implements Runnable {
	final boolean silent;
	final MainWindow2 window;
	final File[] files;
	final Folder callback;
	
	FileOpenTask( final boolean silent, final MainWindow2 w, final File[] files, final Folder callback ) {
		this.silent = silent;	
		this.window = w;	
		this.files = files;
		this.callback = callback;
	}

	public void run() {
        if ( silent ) {
			ImportWizard.importFilesHeadless( window, files );
        } else {
            ImportWizard.showOrAddFiles( window, files, callback );
        }
	}
	
}
