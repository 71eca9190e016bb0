package dorvira;

import javax.swing.JFrame;

/**
 * What the views, dialogs and commands of one project window reach it through: its project, frame,
 * project explorer, command history and the window itself. AppFrame implements it.
 */
public interface AppContext {

	MainWindow2 getViewer();

	UiCallbacks getPlotPanel();

	Project getDocument();

	JFrame getFrame();

	ExplorerPanel getOptions();

	UndoManager getListeners();
}
