package dorvira;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

final class StartupArgsTask implements Runnable {
	final String[] args;
	final boolean silent;
	
	StartupArgsTask( final String[] a, final boolean silent ) {
		this.args = a;
		this.silent = silent;
	}

	public void run() {
		MainWindow2 w = Dialogs.getInstance().getCurrentWindow();
		if ( ( args != null ) && ( args.length > 0 ) ) {
			List fileList = new ArrayList();
			boolean importWithDialog = false;
			for ( int j = 0; j<args.length; j++ ) {
				if ( args[j] != null ) {
					// Arguments starting with "-" are never treated as files. Only "-silent" has
					// an effect, and null entries are skipped.
					if ( args[j].startsWith("-") ) {
						if ( "-silent".equals( args[j] ) ) {
							importWithDialog = true;
						}
					} else {
						File f = new File( args[ j ] );
						fileList.add( f );
					}
				}
			}
			// With "-silent" the files are imported without the wizard.
			Dialogs.openFilesInternal( w, fileList, null, importWithDialog );
		} else if ( !silent ) {
			// The start page is shown only when there are no arguments and silent is false.
			w.showStartPage();				    				
		}
	}
}
