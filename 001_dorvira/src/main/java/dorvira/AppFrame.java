package dorvira;

import javax.swing.JFrame;

/**
 * Listeners added through addListener are kept in one list, shared through getListeners.
 */
public abstract class AppFrame {
	
	ListenerList listeners = new ListenerList();

	public abstract Viewer getViewer();
	
	public abstract UiCallbacks getPlotPanel();

	public abstract Project getDocument();
	
	public abstract JFrame getFrame();
	
	public abstract ExplorerPanel getOptions();

	public void addListener(Command2 l) {
		listeners.add(l);
	}
	
	public ListenerList getListeners() {
		return listeners;
	}
}
