/*
 * Presents a Project document to a Swing JTree. The tree shows the project, its plots (Folder) and
 * fits (Figure), and under each plot its columns and items. In flat view it also shows the curves
 * under each FitPlot. Which children appear depends on tree.level. The constructor subscribes this
 * model to every element it can show. Document events then become TreeModelEvents, which are
 * passed to the registered TreeModelListeners. Callers must call unregister when the tree is
 * discarded so the document stops holding this model.
 */
package dorvira;

import java.util.ArrayList;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Serves as the JTree model and also as the listener for each kind of document event it needs to
 * mirror.
 */
class ProjectTreeModel implements TreeModel, CurveEventListener, NodeListener, FolderListener, GraphItemListener, ElementInserter
{
	/**
	 * Raw list of TreeModelListener objects, normally the JTree; each fire method casts every
	 * entry back to that type.
	 */
	private ArrayList listeners;
	/**
	 * Guards unregister so a second call does not walk the document again.
	 */
	private boolean unregistered;
	/**
	 * Supplies the document through tree.context, plus the level and flatView settings that shape
	 * every child query below.
	 */
	final ProjectTree tree;
	
	/**
	 * Subscriptions must match what getChild can return. Curve listeners are added only in flat
	 * view, because only then do curves appear as nodes.
	 */
	ProjectTreeModel(ProjectTree tree)
	{
		this.tree = tree;
		listeners = new ArrayList();
		unregistered = false;
		Project root = tree.context.getDocument();
		root.addListener((ElementInserter) this);
		root.addNodeListener(this);
		for(Folder plot : (ArrayList<Folder>) root.getPlots()){
			plot.addListener((FolderListener) this);
			plot.addNodeListener(this);
			for(Table column : (ArrayList<Table>) plot.getColumns()){
				column.addListener(this);
			}
			for(FitPlot component : (ArrayList<FitPlot>) plot.getItems()){
				component.addNodeListener(this);
				if(tree.flatView){
					component.addListener((CurveEventListener) this);
					component.getBaselineCurve().addListener((GraphItemListener) this);
					component.getSumCurve().addListener((GraphItemListener) this);
					component.getSumCurve().addNodeListener(this);
					for(Curve fit : (ArrayList<Curve>) component.getFitCurves()){
						fit.addListener((GraphItemListener) this);
						fit.addNodeListener(this);
					}
				}
			}
		}
		// Fits get a listener here even when tree.level is not 0, although they are listed as
		// children only at level 0.
		for(Figure g : (ArrayList<Figure>) root.getFits()){
			g.addListener(this);
		}
	}
	
	/**
	 * Expands every plot under the root so columns and items are visible at once.
	 */
	public void expandTopLevel()
	{
		for(Folder d : (ArrayList<Folder>) tree.context.getDocument().getPlots())
			tree.expandPath(new TreePath(tree.context.getDocument()).pathByAddingChild(d));
	}
	
	/**
	 * Walks the same structure as the constructor and detaches this model everywhere. Curve and
	 * FitPlot listeners are removed whatever flatView is.
	 */
	public void unregister()
	{
		if(unregistered)
			return;
		Project root = tree.context.getDocument();
		root.removeListener((ElementInserter) this);
		root.removeNodeListener(this);
		for(Folder plot : (ArrayList<Folder>) root.getPlots()){
			plot.removeListener((FolderListener) this);
			plot.removeNodeListener(this);
			for(Table column : (ArrayList<Table>) plot.getColumns()){
				column.removeListener(this);
			}
			for(FitPlot component : (ArrayList<FitPlot>) plot.getItems()){
				component.removeNodeListener(this);
				component.removeListener((CurveEventListener) this);
				component.getBaselineCurve().removeListener((GraphItemListener) this);
				component.getSumCurve().removeListener((GraphItemListener) this);
				component.getSumCurve().removeNodeListener(this);
				for(Curve fit : (ArrayList<Curve>) component.getFitCurves()){
					fit.removeListener((GraphItemListener) this);
					fit.removeNodeListener(this);
				}
			}
		}
		for(Figure f : (ArrayList<Figure>) root.getFits()){
			f.removeListener(this);
		}
		unregistered = true;
	}
	
	@Override
	public Object getRoot()
	{
		return tree.context.getDocument();
	}
	
	@Override
	public Object getChild(Object parent, int index)
	{
		// Plots come first, then fits. With 3 plots and 2 fits, index 4 maps to getFit(1).
		if(parent instanceof Project){
			Project project = (Project)parent;
			int plotCount = project.getPlots().size();
			if(index < plotCount){
				return project.getPlot(index);
			}else{
				return project.getFit(index - plotCount);
			}
		}else if(parent instanceof Folder){
			Folder d = (Folder)parent;
			// At levels 0 and 1, columns come before items. With 2 columns, index 3 maps to
			// getItem(1).
			if(tree.level == 0 || tree.level == 1){
				int cc = d.getColumns().size();
				if(index < cc)
					return d.getColumn(index);
				else
					return d.getItem(index - cc);
			}else if(tree.level == 2){
				return d.getItem(index);
			}
		}
		// Not chained to the branches above, so a FitPlot parent is checked here directly.
		if(parent instanceof FitPlot){
			// children of a component: baseline, sum, then the fit curves
			FitPlot c = (FitPlot)parent;
			if(index == 0)
				return c.getBaselineCurve();
			else if(index == 1)
				return c.getSumCurve();
			else
				return c.getFitCurves().get(index - 2);
		}
		// Any other parent, or a Folder at an unhandled level, has no child.
		return null;
	}
	
	@Override
	public int getChildCount(Object parent)
	{
		if(parent instanceof Project){
			Project p = (Project)parent;
			// Only level 0 counts fits, so getChild never reaches the fit branch at levels 1 and
			// 2.
			if(tree.level == 0)
				return p.getPlots().size() + p.getFits().size();
			else if(tree.level == 2 || tree.level == 1)
				return p.getPlots().size();
		}
		if(parent instanceof Folder){
			Folder d = (Folder)parent;
			if(tree.level == 0)
				return d.getColumns().size() + d.getItems().size();
			else if(tree.level == 1)
				return d.getColumns().size();
			else if(tree.level == 2)
				return d.getItems().size();
		}
		// Two fixed nodes plus the fit curves. A FitPlot with 3 fit curves reports 5 children,
		// which matches the index mapping in getChild.
		if(tree.flatView && parent instanceof FitPlot)
			return ((FitPlot)parent).getFitCurves().size() + 2;
		return 0;
	}
	
	@Override
	public boolean isLeaf(Object node)
	{
		// Folders and the project are never leaves, even when they are empty; a FitPlot is a leaf
		// unless flat view is on.
		if(node instanceof Project || node instanceof Folder ||
			(tree.flatView && node instanceof FitPlot))
				return false;
		else
				return true;
	}
	
	@Override
	public void valueForPathChanged(TreePath path, Object newValue)
	{
		// Handles in-place editing from the tree. Only renamable NodeBase nodes accept the new
		// text.
		Object node = path.getLastPathComponent();
		if(node instanceof NodeBase){
			NodeBase base = (NodeBase)node;
			if(base.isRenamable()){
				// The edited text is trimmed, and a null or empty result is ignored so a node
				// cannot be given a blank name.
				String newName = NumberUtil.trimSpaces(newValue.toString());
				if(newName != null && newName.length() > 0)
					new ColumnNameEdit(base, newName).execute();
			}
		}
	}
	
	@Override
	public int getIndexOfChild(Object parent, Object child)
	{
		// Linear search through getChild, so it costs one getChild call per sibling and relies on
		// equals of the node classes. Returns -1 when the child is absent.
		int count = getChildCount(parent);
		for(int i = 0; i < count; ++i){
			if(getChild(parent, i).equals(child))
				return i;
		}
		return -1;
	}
	
	/**
	 * Rebuilds the path to the renamed node from the document root so the tree repaints just that
	 * label. A FitPlot's parent in the path is its legend, and a Curve's path goes legend,
	 * component, curve.
	 */
	@Override
	public void onRename(NodeBase node, String name)
	{
		TreePath path = null;
		if(node instanceof Project){
			path = new TreePath(tree.context.getDocument());
		}else if(node instanceof Folder || node instanceof Figure){
			path = new TreePath(tree.context.getDocument()).pathByAddingChild(node);
		}else if(node instanceof Table){
			Table t = (Table)node;
			path = new TreePath(tree.context.getDocument()).pathByAddingChild(t.getParent()).pathByAddingChild(node);
		}else if(node instanceof FitPlot){
			path = new TreePath(tree.context.getDocument()).pathByAddingChild(((FitPlot)node).getLegend()).pathByAddingChild(node);
		}else if(node instanceof Curve){
			FitPlot comp = ((Curve)node).getComponentHolder().getComponent();
			path = new TreePath(tree.context.getDocument()).pathByAddingChild(comp.getLegend()).pathByAddingChild(comp).pathByAddingChild(node);
		}
		if(path != null)
			fireNodesChanged(new TreeModelEvent(this, path));
	}
	
	@Override
	public void onItemChanged(ChartItem item, int type)
	{
		// Only event types 8 and 6 are mirrored; other item changes do not touch the tree.
		if(type == 8 || type == 6){
			FitPlot comp = null;
			// Both checks run, and the owning FitPlot is found through a different chain for each
			// kind of item.
			if(item instanceof CurveData2)
				comp = ((CurveData2)item).getOwnerFit().getOwnerComponent();
			if(item instanceof Curve)
				comp = ((Curve)item).getComponentHolder().getComponent();
			if(comp != null)
				fireNodesChanged(new TreeModelEvent(this, new TreePath(tree.context.getDocument()).pathByAddingChild(comp.getLegend()).pathByAddingChild(comp).pathByAddingChild(item)));
		}
	}
	
	/**
	 * Called when a plot joins the project. It subscribes to the plot's contents with the same
	 * rules as the constructor, then announces the insertion.
	 */
	@Override
	public void addFigure(Folder figure)
	{	
		figure.addListener((FolderListener) this);
		figure.addNodeListener(this);
		for(Table column : (ArrayList<Table>) figure.getColumns()){
			column.addListener(this);
		}
		for(FitPlot item : (ArrayList<FitPlot>) figure.getItems()){
			item.addNodeListener(this);
			if(tree.flatView){
				item.addListener((CurveEventListener) this);
				item.getBaselineCurve().addListener((GraphItemListener) this);
				item.getSumCurve().addListener((GraphItemListener) this);
				item.getSumCurve().addNodeListener(this);
				for(Curve fit : (ArrayList<Curve>) item.getFitCurves()){
					fit.addListener((GraphItemListener) this);
					fit.addNodeListener(this);
				}
			}
		}
		// The index is the plot's position in getPlots, which matches getChild because plots come
		// first under the root.
		int[] indices = {tree.context.getDocument().getPlots().indexOf(figure)};
		Folder[] nodes = {figure};
		fireNodesInserted(new TreeModelEvent(this, new TreePath(tree.context.getDocument()), indices, nodes));
		// Expanding right away shows the new plot's children without a click.
		tree.expandPath(new TreePath(tree.context.getDocument()).pathByAddingChild(figure));
	}
	
	/**
	 * Detaches this model from the plot and everything under it, then reports the plot as removed
	 * at the given index under the root.
	 */
	@Override
	public void insertFigure(int index, Folder figure)
	{
		figure.removeListener((FolderListener) this);
		figure.removeNodeListener(this);
		for(Table column : (ArrayList<Table>) figure.getColumns()){
			column.removeListener(this);
		}
		for(FitPlot item : (ArrayList<FitPlot>) figure.getItems()){
			item.removeNodeListener(this);
			if(tree.flatView){
				item.removeListener((CurveEventListener) this);
				item.getBaselineCurve().removeListener((GraphItemListener) this);
				item.getSumCurve().removeListener((GraphItemListener) this);
				item.getSumCurve().removeNodeListener(this);
				for(Curve fit : (ArrayList<Curve>) item.getFitCurves()){
					fit.removeListener((GraphItemListener) this);
					fit.removeNodeListener(this);
				}
			}
		}
		int[] indices = {index};
		Folder[] nodes = {figure};
		fireNodesRemoved(new TreeModelEvent(this, new TreePath(tree.context.getDocument()), indices, nodes));
	}
	
	/**
	 * Fits are only visible at level 0, so other levels ignore the event and add no listener.
	 */
	@Override
	public void addGraph(Figure graph)
	{
		if(tree.level == 0){
			graph.addListener(this);
			Project root = tree.context.getDocument();
			// Fits follow the plots. The first fit in a project with 3 plots is reported at index
			// 0 + 3 = 3.
			int[] indices = {root.getFits().indexOf(graph) + root.getPlots().size()};
			Figure[] nodes = {graph};
			fireNodesInserted(new TreeModelEvent(this, new TreePath(tree.context.getDocument()), indices, nodes));
		}
	}
	
	/**
	 * Reports the fit at index as removed, shifted past the plots as in addGraph, and stops
	 * listening to it.
	 */
	@Override
	public void insertGraph(int index, Figure graph)
	{
		if(tree.level == 0){
			graph.removeListener(this);
			Project root = tree.context.getDocument();
			int[] indices = {index + root.getPlots().size()};
			Figure[] nodes = {graph};
			fireNodesRemoved(new TreeModelEvent(this, new TreePath(tree.context.getDocument()), indices, nodes));
		}
	}
	
	/**
	 * Columns appear only at levels 0 and 1. Since they come first under a plot, their list index
	 * is also their tree index.
	 */
	@Override
	public void onColumnAdded(Folder figure, Table column)
	{
		if(tree.level == 0 || tree.level == 1){
			column.addListener(this);
			int[] indices = {figure.getColumns().indexOf(column)};
			Table[] nodes = {column};
			TreePath path = new TreePath(tree.context.getDocument()).pathByAddingChild(figure);
			fireNodesInserted(new TreeModelEvent(this, path, indices, nodes));
			// The parent plot is expanded so the new column is visible.
			tree.expandPath(path);
		}
	}
	
	/**
	 * Stops listening to the column and reports it removed from under its plot at the given index.
	 */
	@Override
	public void onColumnInserted(Folder figure, int index, Table column)
	{
		if(tree.level == 0 || tree.level == 1){
			column.removeListener(this);
			int[] indices = {index};
			Table[] nodes = {column};
			fireNodesRemoved(new TreeModelEvent(this, new TreePath(tree.context.getDocument()).pathByAddingChild(figure), indices, nodes));
		}
	}
	
	/**
	 * Items are shown at levels 0 and 2. At level 0 they follow the columns, so with 2 columns an
	 * item at list index 1 sits at tree index 3; at level 2 it stays at 1.
	 */
	@Override
	public void onItemAdded(Folder figure, FitPlot item)
	{
		if(tree.level == 0 || tree.level == 2){
			item.addNodeListener(this);
			if(tree.flatView){
				item.addListener((CurveEventListener) this);
				item.getBaselineCurve().addListener((GraphItemListener) this);
				item.getSumCurve().addListener((GraphItemListener) this);
				item.getSumCurve().addNodeListener(this);
				for(Curve fit : (ArrayList<Curve>) item.getFitCurves()){
					fit.addListener((GraphItemListener) this);
					fit.addNodeListener(this);
				}
			}
			int[] indices = {figure.getItems().indexOf(item) + (tree.level == 0 ? figure.getColumns().size() : 0)};
			FitPlot[] nodes = {item};
			TreePath path = new TreePath(tree.context.getDocument()).pathByAddingChild(figure);
			fireNodesInserted(new TreeModelEvent(this, path, indices, nodes));
			// In flat view the item itself is expanded to show its curves; otherwise only the plot
			// is.
			if(tree.flatView){
				tree.expandPath(path.pathByAddingChild(item));
			}else{
				tree.expandPath(path);
			}
		}
	}
	
	/**
	 * Mirrors onItemAdded: the item's listeners are removed and its removal is reported with the
	 * same column offset.
	 */
	@Override
	public void onItemInserted(Folder figure, int index, FitPlot item)
	{
		if(tree.level == 0 || tree.level == 2){
			item.removeNodeListener(this);
			if(tree.flatView){
				item.removeListener((CurveEventListener) this);
				item.getBaselineCurve().removeListener((GraphItemListener) this);
				item.getSumCurve().removeListener((GraphItemListener) this);
				item.getSumCurve().removeNodeListener(this);
				for(Curve fit : (ArrayList<Curve>) item.getFitCurves()){
					fit.removeListener((GraphItemListener) this);
					fit.removeNodeListener(this);
				}
			}
			int[] indices = {index + (tree.level == 0 ? figure.getColumns().size() : 0)};
			FitPlot[] nodes = {item};
			fireNodesRemoved(new TreeModelEvent(this, new TreePath(tree.context.getDocument()).pathByAddingChild(figure), indices, nodes));
		}
	}
	
	/**
	 * Subscribes to the new curve and asks the tree to rebuild the whole FitPlot subtree rather
	 * than compute the curve's index. The path runs legend owner, legend, component.
	 */
	@Override
	public void onCurveAdded(FitPlot component, Curve curve)
	{
		curve.addListener((GraphItemListener) this);
		curve.addNodeListener(this);
		Object[] path = {component.getLegend().getOwner(), component.getLegend(), component};
		fireStructureChanged(new TreeModelEvent(this, new TreePath(path)));
	}
	
	/**
	 * Unsubscribes from the curve and rebuilds the FitPlot subtree through the same path as
	 * onCurveAdded.
	 */
	@Override
	public void onCurveRemoved(FitPlot component, Curve curve)
	{
		curve.removeListener((GraphItemListener) this);
		curve.removeNodeListener(this);
		Object[] path = {component.getLegend().getOwner(), component.getLegend(), component};
		fireStructureChanged(new TreeModelEvent(this, new TreePath(path)));
	}
	
	/**
	 * The tree shows no PlotElement2 nodes and no fit progress, so these events need no action.
	 */
	@Override
	public void onItemAdded(PlotElement2 i)
	{
	}
	
	@Override
	public void onItemRemoved(PlotElement2 i)
	{
	}
	
	@Override
    public void onFitStarted()
	{
	}
	
	@Override
	public void onFitFinished()
	{
	}
	
	/**
	 * Each fire method sends the event to every listener in the order they were added.
	 */
	private void fireNodesChanged(TreeModelEvent e)
	{
		TreeModelListener listener;
		for(Object o : listeners){
			listener = (TreeModelListener)o;
			listener.treeNodesChanged(e);
		}
	}
	
	private void fireNodesInserted(TreeModelEvent e)
	{
		TreeModelListener listener;
		for(Object o : listeners){
			listener = (TreeModelListener)o;
			listener.treeNodesInserted(e);
		}
	}
	
	private void fireNodesRemoved(TreeModelEvent e)
	{
		TreeModelListener listener;
		for(Object o : listeners){
			listener = (TreeModelListener)o;
			listener.treeNodesRemoved(e);
		}
	}
	
	private void fireStructureChanged(TreeModelEvent e)
	{
		TreeModelListener listener;
		for(Object o : listeners){
			listener = (TreeModelListener)o;
			listener.treeStructureChanged(e);
		}
	}

	/**
	 * Listeners are kept in a list, so adding the same listener twice makes it receive each event
	 * twice.
	 */
	@Override
	public void addTreeModelListener(javax.swing.event.TreeModelListener l)
	{
		listeners.add(l);
	}
	
	@Override
	public void removeTreeModelListener(javax.swing.event.TreeModelListener l)
	{
		listeners.remove(l);
	}
}
