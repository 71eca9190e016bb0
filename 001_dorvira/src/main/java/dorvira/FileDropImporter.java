/*
 * Lets a main window accept files dragged onto it. Only file-list drops are accepted, nothing can
 * be dragged out, and dropped files are opened in Dialogs' current window through
 * openDroppedFiles, whichever window received the drop.
 */
package dorvira;

import java.awt.datatransfer.DataFlavor;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

/** A class that imports files from drag-n-drop into the program. */
public class FileDropImporter extends TransferHandler {

    private MainWindow2 win;
    
    public FileDropImporter( final MainWindow2 win ) {
		super();
		this.win = win;
	}

    @Override
    public boolean canImport( TransferHandler.TransferSupport info ) {
        // we only import files
        if ( !info.isDataFlavorSupported( DataFlavor.javaFileListFlavor ) ) {
            return false;
        }
        return true;
    }

    @Override
    public int getSourceActions( final JComponent c ) {
        // Returning NONE means components using this handler never act as a drag source.
        return NONE;
    }

	@Override
	public boolean importData( final TransferHandler.TransferSupport info ) {
		return importFiles( win, info );

	}
    
	public static boolean importFiles( final MainWindow2 win, final TransferHandler.TransferSupport info ) {
        try {
			Dialogs.openDroppedFiles( (List)info.getTransferable().getTransferData( DataFlavor.javaFileListFlavor ) );
        } catch ( Exception e ) {
        	return false;
        }
        return true;
	}

}
