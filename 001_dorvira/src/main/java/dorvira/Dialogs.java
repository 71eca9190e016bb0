/*
 * Shared registry of the application's main windows that tracks which window is active and serves
 * as the entry point for opening files into them. Message and warning popups run on the Swing
 * event thread, directly if already on it and otherwise queued. File lists pass through
 * openFilesInternal. Image files are dropped, and the rest are sorted into .mppz projects,
 * ordinary files and missing paths. Projects open at once, missing names are reported in one
 * message, and ordinary files go to a queued FileOpenTask.
 */
package dorvira;

import java.awt.Point;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class Dialogs implements DocumentHost {
	/**
	 * Created on the first getInstance call, with no locking.
	 */
	private static Dialogs instance = null; 
	/**
	 * A new window is placed 16 pixels right and down from the active one: an active frame at
	 * (100,80) yields (116,96).
	 */
	private static final Point offset = new Point( 16, 16 );
	private final ArrayList windows = new ArrayList();
	/**
	 * Set by FocusTracker2 whenever a window's frame gains focus.
	 */
	MainWindow2 activeWindow = null;
    private RecentFiles changeLog = new RecentFiles();


	public static Dialogs getInstance() {
		if ( instance == null ) {
			instance = new Dialogs();
		}
		return instance;
	}

	public static void showMessage( final String message ) {
		Runnable r = new MessageTask( message );
		if ( SwingUtilities.isEventDispatchThread() ) {
			r.run();
		} else {
			SwingUtilities.invokeLater( r );
		}
	}

	public static void showWarning( final String message ) {
		Runnable r = new WarningDialogTask( message );
		if ( SwingUtilities.isEventDispatchThread() ) {
			r.run();
		} else {
			SwingUtilities.invokeLater( r );
		}

	}

	public void removeWindow( final MainWindow2 w ) {
		windows.remove(w);			
		// Removing the last window exits the application.
		if ( windows.isEmpty() ) {
			Application.exit();
		}
		// If the removed window was the active one, the first remaining window becomes active.
		if ( w.equals( activeWindow ) ) {
			activeWindow = ((MainWindow2)windows.get(0));	
		}
	}

	public MainWindow2 newWindow() {
		// Saves the layout of the most recently added window before creating the new one.
		if ( windows.size() > 0 ) {
			((MainWindow2)windows.get( windows.size() - 1 )).saveLayout();
		}
		MainWindow2 w = new MainWindow2();
		// The offset is applied only when the active frame is in its normal state, not maximized
		// or iconified; otherwise the new frame keeps its default location.
		if ( ( activeWindow != null ) && 
			 ( activeWindow.getFrame().getExtendedState() == JFrame.NORMAL ) ) {
			w.getFrame().setLocation( 
				activeWindow.getFrame().getLocation().x + offset.x, 
				activeWindow.getFrame().getLocation().y + offset.y );
		}
		windows.add( w );
		w.getFrame().addWindowFocusListener( new FocusTracker2( this, w ) );
		return w;
	}

	public JFrame getActiveFrame() {
		return getCurrentWindow()!=null ? getCurrentWindow().getFrame() : null;
	}

	public MainWindow2 getCurrentWindow() {
		// Falls back to the first registered window when none has gained focus yet, and to null
		// when there are no windows.
		return activeWindow != null ? activeWindow : 
		       !windows.isEmpty() ? (MainWindow2)windows.get( 0 ) :
		       null;		
	}

	public ArrayList getWindows() {
		return windows;
	}

	@Override
	public void showLicense() {
		getCurrentWindow().showLicenseDialog();
	}

	@Override
	public void openFile( final String fileName ) {
		File f = new File( fileName );
		// Directories and nonexistent paths are ignored; anything else is opened through the
		// queued, non-silent path.
		if ( f.exists() && f.isFile() ) {
			openFiles( new String[] { f.getAbsolutePath() }, false );
		}
	}

	@Override
	public void showAbout() {
		getCurrentWindow().showAboutDialog();		
	}

	@Override
	public boolean confirmExit() {
		return getCurrentWindow().confirmExit();
	}
	
	public static void openFiles( final String[] files, final boolean importWithDialog ) {
		SwingUtilities.invokeLater( new StartupArgsTask(files, importWithDialog) );
	}

	private static List filterImageFiles( final List filesAndDirs ) {
		// Suffixes are lowercased and compared with the lowercased file name, so "PHOTO.PNG"
		// matches a reader suffix "png".
		String[] suffices = ImageIO.getReaderFileSuffixes();
		for ( int i = 0; i<suffices.length; i++ ) {
			suffices[i] = suffices[i].toLowerCase();
		}
		List remaining = new ArrayList();
		for ( final Iterator it = filesAndDirs.iterator(); it.hasNext();  ) {
			File file = (File)it.next();
			boolean isImageFile = false;
			String fileName = file.getName().toLowerCase();
			for( String suffix : suffices )
			{
				if ( fileName.endsWith( suffix ) ) {
					isImageFile = true;
					break;
				}
			}
			if ( !isImageFile ) {
				remaining.add( file ); // If not an image then keep this file
			}
		}
		return remaining;
	}

	public static void openDroppedFiles( final List files ) {
		openFilesInternal( getInstance().getCurrentWindow(), files, null, false );
	}

	public static void openFilesIn( final MainWindow2 w, final List files ) {
		openFilesInternal( w, files, null, false );
	}

	public static void openFilesWithCallback( final MainWindow2 w, final List files, final Folder callback ) {
        openFilesInternal( w, files, callback, false );
	}

	static void openFilesInternal( final MainWindow2 w, final List files, final Folder callback, final boolean silent ) {
		// Filter out and reject any image files
		List remaining = filterImageFiles( files );
		// Start the wizard
		loadFiles( w, remaining, callback, silent );	
	}

	private static void loadFiles( MainWindow2 w, final List remaining, final Folder callback, final boolean silent ) {
		ArrayList normalFiles = new ArrayList();
		ArrayList projectFiles = new ArrayList();
		ArrayList notFound = new ArrayList();    					
		for ( Iterator i3 = remaining.iterator(); i3.hasNext(); ) {
			File f = (File)i3.next();
			// Anything that is not a regular file, whether a directory or a missing path, is only
			// reported by name.
			if ( f.isFile() ) {
				if ( f.getName().endsWith( ".mppz" ) ) {
					projectFiles.add( f );
				} else {
					normalFiles.add( f );
				}
			} else {
				notFound.add( f.getName() );
			}
		}
		
    	// First open the project files one by one
		for ( Iterator i3 = projectFiles.iterator(); i3.hasNext(); ) {
			File f = (File)i3.next();
			// Each project open returns the window to use next, so the ordinary files go to the
			// window returned by the last project.
			w = w.openProjectFile( f );
		}
		// Then report on the directories and missing files
		if ( notFound.size() > 0 ) {
			StringBuilder b = new StringBuilder();
			for ( Iterator i3 = notFound.iterator(); i3.hasNext(); ) {
				String name = (String)i3.next();
				b.append( "- " );
				b.append( name );
				b.append( "\n" );
			}
			showMessage( "<html><b>Cannot locate files:</b><br>\n" + b.toString() );
		}
		if ( normalFiles.size() >0 ) {
	        File[] fileArray = (File[])normalFiles.toArray( new File[ normalFiles.size() ] );
	        // Brings the frame forward before queuing the import, so the wizard appears over the
	        // right window.
	        if ( !w.getFrame().isActive() ) {
		        w.getFrame().toFront();
	        }
	        SwingUtilities.invokeLater( new FileOpenTask( silent, w, fileArray, callback ) );
		}
	}

	public Project findDocument( int docToken ) {
		// Find our own document
		for ( Iterator it = windows.iterator(); it.hasNext();  ) {
			MainWindow2 window = (MainWindow2)it.next();
			// The token is matched against each window document's hashCode, and the first match is
			// returned.
			if ( window.getDocument().hashCode() == docToken ) {
				return window.getDocument();
			}
		}
		return null;
	}

	public RecentFiles getChangeLog() {
		return changeLog;
	}

}
