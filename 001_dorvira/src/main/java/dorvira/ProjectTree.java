/*
 * JTree view of the project document, built on a ProjectTreeModel. The constructor adds a
 * renderer, a veto on collapsing the root and a file-drop handler. Nodes are found by building
 * paths down from the document rather than by searching the model, so pathFor must match the
 * model's layout. Selection helpers return the last component of each selected path. populate
 * reapplies each plot folder's stored collapsed flag.
 */
package dorvira;

import java.util.ArrayList;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

public class ProjectTree extends JTree {

	AppContext context;
	int level = 0;
	boolean flatView = false;
	ProjectTreeModel treeModel;
	/**
	 * When set, the renderer paints unselected FitPlot and Axes rows light gray instead of blue.
	 */
	boolean grayed = false;

	public ProjectTree(AppContext context, boolean expandTopLevels, int level,
			boolean flatView) {
		this.context = context;
		this.level = level;
		this.flatView = flatView;
		treeModel = new ProjectTreeModel(this);
		setModel(treeModel);
		setEditable(true);
		setCellRenderer(new TreeNodeRenderer(this));
		addTreeWillExpandListener(new RootCollapseVeto(this));
		// An edit in progress is committed, not cancelled, when it is interrupted, for example by
		// selecting another node.
		setInvokesStopCellEditing(true);
		setTransferHandler(new FileDropHandler(this));

		if (expandTopLevels) {
			treeModel.expandTopLevel();
		}
	}

	/**
	 * Each call adds another menu and mouse listener, so it is meant to be called once per tree.
	 */
	public void addPopupMenu() {
		JMenuItem expAll = new JMenuItem("Expand All");
		JMenuItem collAll = new JMenuItem("Collapse All");
		expAll.addActionListener(new ExpandAllAction(this));
		collAll.addActionListener(new CollapseAllAction(this));
		JPopupMenu contextMenu = new JPopupMenu();
		contextMenu.add(expAll);
		contextMenu.add(collAll);
		contextMenu.setInvoker(this);
		addMouseListener(new TreePopupListener(this, contextMenu));
	}

	/**
	 * With complete set, only the current model is unregistered. Otherwise the model is replaced
	 * by a new one, folder collapse states are restored and the tree is repainted.
	 */
	public void refresh(boolean complete) {
		if (complete) {
			treeModel.unregister();
		} else {
			treeModel.unregister();
			treeModel = new ProjectTreeModel(this);
			setModel(treeModel);
			populate();
			repaint();
		}
	}

	public void setGrayed(boolean grayed) {
		this.grayed = grayed;
	}

	public void populate() {
		treeModel.expandTopLevel();
		// The cast requires getPlots to hold only Folders; any other element makes the loop throw
		// ClassCastException.
		for (Folder node : (ArrayList<Folder>) context.getDocument().getPlots()) {
			setNodeCollapsed(node, node.isCollapsed());
		}
	}

	public ProjectTree(AppContext context) {
		this(context, false, 0, false);
	}

	/**
	 * Nodes that pathFor doesn't place begin editing at the document root path.
	 */
	public void startEditingNode(Object node) {
		TreePath path = pathFor(node);
		startEditingAtPath(path);
	}

	/**
	 * Expanding the node's own path also opens its children before the node is selected and
	 * scrolled into view.
	 */
	public void revealNode(NodeBase node) {
		TreePath path = pathFor(node);
		expandPath(path);
		setSelectionPath(path);
		scrollPathToVisible(path);
	}

	/**
	 * Paths start at the document. Folders and figures sit directly below it, and tables sit under
	 * their parent. A FitPlot sits under its legend. Any other node gives the root path
	 * alone.
	 */
	private TreePath pathFor(Object node) {
		TreePath path = new TreePath(context.getDocument());
		if (node instanceof Folder || node instanceof Figure) {
			path = path.pathByAddingChild(node);
		} else if (node instanceof Table) {
			path = path.pathByAddingChild(((Table) node).getParent())
					.pathByAddingChild(node);
		}
		// A FitPlot's path is document, legend, then the FitPlot itself.
		if (node instanceof FitPlot) {
			path = path
					.pathByAddingChild(((FitPlot) node).getLegend())
					.pathByAddingChild(node);
		}
		return path;
	}

	/**
	 * Returns the first selected path's last component, or null when nothing is selected.
	 */
	public Object getSelectedItem() {
		TreePath path = getSelectionPath();
		if (path != null)
			return path.getLastPathComponent();
		else
			return null;
	}

	/**
	 * Keeps only NodeBase entries, so the document root or other objects in the selection are
	 * dropped.
	 */
	public ArrayList getSelectedNodes() {
		ArrayList result = new ArrayList();
		for (Object node : getSelectedObjects()) {
			if (node instanceof NodeBase)
				result.add((NodeBase) node);
		}
		return result;
	}

	public Object[] getSelectedObjects() {
		TreePath[] paths = getSelectionPaths();
		if (paths != null) {
			Object[] result = new Object[paths.length];
			for (int i = 0; i < paths.length; i++) {
				result[i] = paths[i].getLastPathComponent();
			}
			return result;
		}
		// Returns an empty array rather than null, so callers can loop over it without a check.
		return new Object[0];
	}

	public void reloadModel() {
		treeModel.unregister();
	}

	/**
	 * Builds a path just one level below the document, so it applies to top-level folders.
	 */
	public boolean isNodeCollapsed(Folder node) {
		return isCollapsed(new TreePath(context.getDocument()).pathByAddingChild(node));
	}

	public void setNodeCollapsed(Folder node, boolean flag) {
		TreePath path = new TreePath(context.getDocument()).pathByAddingChild(node);
		if (flag) {
			collapsePath(path);
		} else {
			expandPath(path);
		}
	}

	public AppContext getContext() {
		return context;
	}
}
