/*
 * Base class for the application frame: subclasses supply the viewer, panels, project document and
 * Swing frame, and every Command2 passed to addListener is added to one shared UndoManager.
 */
package dorvira;

import javax.swing.JFrame;

public abstract class AppFrame implements AppContext {
	
	UndoManager listeners = new UndoManager();

	public abstract MainWindow2 getViewer();
	
	public abstract UiCallbacks getPlotPanel();

	public abstract Project getDocument();
	
	public abstract JFrame getFrame();
	
	public abstract ExplorerPanel getOptions();

	public void addListener(Command2 l) {
		listeners.add(l);
	}
	
	public UndoManager getListeners() {
		return listeners;
	}
}
