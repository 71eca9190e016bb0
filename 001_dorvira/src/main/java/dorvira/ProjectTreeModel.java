package dorvira;

import java.util.ArrayList;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Tree model over the project: the root, then plots and fits, then columns and items, then, in
 * flat view, each component's curves. It listens to every node it shows so it can fire matching
 * TreeModel events, and unregister() undoes the listening.
 */
class ProjectTreeModel implements TreeModel, ComponentListener, NodeListener, GroupListener, FitListener, RootListener
{
	private ArrayList listeners;
	private boolean unregistered;
	final ProjectTree tree;
	
	ProjectTreeModel(ProjectTree tree)
	{
		this.tree = tree;
		listeners = new ArrayList();
		unregistered = false;
		Project root = tree.context.getProject();
		root.addListener(this);
		root.addNodeListener(this);
		for(DataSet plot : root.getPlots()){
			plot.addListener(this);
			plot.addNodeListener(this);
			for(DataTable column : plot.getColumns()){
				column.addListener(this);
			}
			for(ComponentNode component : plot.getItems()){
				component.addNodeListener(this);
				// A component's curves are tree nodes only in flat view, so only then are their
				// change and rename events needed.
				if(tree.flatView){
					component.addListener(this);
					component.getBaselineCurve().addListener(this);
					component.getSumCurve().addListener(this);
					component.getSumCurve().addNodeListener(this);
					for(Curve fit : component.getFitCurves()){
						fit.addListener(this);
						fit.addNodeListener(this);
					}
				}
			}
		}
		for(Axes g : root.getFits()){
			g.addListener(this);
		}
	}
	
	public void expandTopLevel()
	{
		// Expands every plot row under the root, so each plot's children are visible.
		for(DataSet d: tree.context.getProject().getPlots())
			tree.expandPath(new TreePath(tree.context.getProject()).pathByAddingChild(d));
	}
	
	public void unregister()
	{
		// The flag makes repeat calls do nothing, so listeners are removed at most once.
		if(unregistered)
			return;
		Project root = tree.context.getProject();
		root.removeListener(this);
		root.removeNodeListener(this);
		for(DataSet plot : root.getPlots()){
			plot.removeListener(this);
			plot.removeNodeListener(this);
			for(DataTable column : plot.getColumns()){
				column.removeListener(this);
			}
			for(ComponentNode component : plot.getItems()){
				component.removeNodeListener(this);
				component.removeListener(this);
				component.getBaselineCurve().removeListener(this);
				component.getSumCurve().removeListener(this);
				component.getSumCurve().removeNodeListener(this);
				for(Curve fit : component.getFitCurves()){
					fit.removeListener(this);
					fit.removeNodeListener(this);
				}
			}
		}
		for(Axes f: root.getFits()){
			f.removeListener(this);
		}
		unregistered = true;
	}
	
	@Override
	public Object getRoot()
	{
		return tree.context.getProject();
	}
	
	@Override
	public Object getChild(Object parent, int index)
	{
		// Root children are all plots first, then all fits. With 3 plots, index 4 returns fit 1.
		if(parent instanceof Project){
			Project project = (Project)parent;
			int plotCount = project.getPlots().size();
			if(index < plotCount){
				return project.getPlot(index);
			}else{
				return project.getFit(index - plotCount);
			}
		}else if(parent instanceof DataSet){
			DataSet d = (DataSet)parent;
			// Levels 0 and 1 list columns before items. With 2 columns, index 3 returns item 1.
			// Level 1 counts only columns, so items are never reached there.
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
		if(parent instanceof ComponentNode){
			// children of a component: baseline, sum, then the fit curves
			ComponentNode c = (ComponentNode)parent;
			if(index == 0)
				return c.getBaselineCurve();
			else if(index == 1)
				return c.getSumCurve();
			else
				return c.getFitCurves().get(index - 2);
		}
		return null;
	}
	
	@Override
	public int getChildCount(Object parent)
	{
		if(parent instanceof Project){
			Project p = (Project)parent;
			if(tree.level == 0)
				return p.getPlots().size() + p.getFits().size();
			else if(tree.level == 2 || tree.level == 1)
				return p.getPlots().size();
		}
		if(parent instanceof DataSet){
			DataSet d = (DataSet)parent;
			if(tree.level == 0)
				return d.getColumns().size() + d.getItems().size();
			else if(tree.level == 1)
				return d.getColumns().size();
			else if(tree.level == 2)
				return d.getItems().size();
		}
		if(tree.flatView && parent instanceof ComponentNode)
			return ((ComponentNode)parent).getFitCurves().size() + 2;
		return 0;
	}
	
	@Override
	public boolean isLeaf(Object node)
	{
		if(node instanceof Project || node instanceof DataSet ||
			(tree.flatView && node instanceof ComponentNode))
				return false;
		else
				return true;
	}
	
	@Override
	public void valueForPathChanged(TreePath path, Object newValue)
	{
		Object node = path.getLastPathComponent();
		// Only renamable NodeBase rows accept edits. Any other value is ignored.
		if(node instanceof NodeBase){
			NodeBase base = (NodeBase)node;
			if(base.isRenamable()){
				// Names that are empty after trimming are dropped, and the old name is kept. A
				// non-empty name is applied through a ColumnNameEdit.
				String newName = NameSanitizer.trimSpaces(newValue.toString());
				if(newName != null && newName.length() > 0)
					new ColumnNameEdit(base, newName).execute();
			}
		}
	}
	
	@Override
	public int getIndexOfChild(Object parent, Object child)
	{
		// This is a linear scan using equals() over getChild. It returns -1 when the child is
		// absent, which TreeModel expects.
		int count = getChildCount(parent);
		for(int i = 0; i < count; ++i){
			if(getChild(parent, i).equals(child))
				return i;
		}
		return -1;
	}
	
	@Override
	public void onRename(NodeBase node, String name)
	{
		// Each path must have the same shape as the nodes getChild returns, or the tree cannot
		// find the renamed row. Node types not listed here fire nothing.
		TreePath path = null;
		if(node instanceof Project){
			path = new TreePath(tree.context.getProject());
		}else if(node instanceof DataSet || node instanceof Axes){
			path = new TreePath(tree.context.getProject()).pathByAddingChild(node);
		}else if(node instanceof DataTable){
			DataTable t = (DataTable)node;
			path = new TreePath(tree.context.getProject()).pathByAddingChild(t.getParent()).pathByAddingChild(node);
		}else if(node instanceof ComponentNode){
			path = new TreePath(tree.context.getProject()).pathByAddingChild(((ComponentNode)node).getLegend()).pathByAddingChild(node);
		}else if(node instanceof Curve){
			ComponentNode comp = ((Curve)node).getComponentHolder().getComponent();
			path = new TreePath(tree.context.getProject()).pathByAddingChild(comp.getLegend()).pathByAddingChild(comp).pathByAddingChild(node);
		}
		if(path != null)
			fireNodesChanged(new TreeModelEvent(this, path));
	}
	
	@Override
	public void onItemChanged(ChartItem item, int type)
	{
		// Only these two change types reach the tree. All others are ignored.
		if(type == 8 || type == 6){
			ComponentNode comp = null;
			// A CurveData2 reaches its component through its owner fit. A Curve reaches it through
			// its component holder.
			if(item instanceof CurveData2)
				comp = ((CurveData2)item).getOwnerFit().getOwnerComponent();
			if(item instanceof Curve)
				comp = ((Curve)item).getComponentHolder().getComponent();
			if(comp != null)
				fireNodesChanged(new TreeModelEvent(this, new TreePath(tree.context.getProject()).pathByAddingChild(comp.getLegend()).pathByAddingChild(comp).pathByAddingChild(item)));
		}
	}
	
	@Override
	public void addFigure(DataSet figure)
	{	
		figure.addListener(this);
		figure.addNodeListener(this);
		// This registers the same listeners as the constructor, so a new figure is watched like
		// the ones present at startup.
		for(DataTable column : figure.getColumns()){
			column.addListener(this);
		}
		for(ComponentNode item : figure.getItems()){
			item.addNodeListener(this);
			if(tree.flatView){
				item.addListener(this);
				item.getBaselineCurve().addListener(this);
				item.getSumCurve().addListener(this);
				item.getSumCurve().addNodeListener(this);
				for(Curve fit : item.getFitCurves()){
					fit.addListener(this);
					fit.addNodeListener(this);
				}
			}
		}
		// The index is read from the project, so the figure must already be in its plot list when
		// this runs.
		int[] indices = {tree.context.getProject().getPlots().indexOf(figure)};
		DataSet[] nodes = {figure};
		fireNodesInserted(new TreeModelEvent(this, new TreePath(tree.context.getProject()), indices, nodes));
		tree.expandPath(new TreePath(tree.context.getProject()).pathByAddingChild(figure));
	}
	
	@Override
	public void insertFigure(int index, DataSet figure)
	{
		figure.removeListener(this);
		figure.removeNodeListener(this);
		for(DataTable column : figure.getColumns()){
			column.removeListener(this);
		}
		for(ComponentNode item : figure.getItems()){
			item.removeNodeListener(this);
			if(tree.flatView){
				item.removeListener(this);
				item.getBaselineCurve().removeListener(this);
				item.getSumCurve().removeListener(this);
				item.getSumCurve().removeNodeListener(this);
				for(Curve fit : item.getFitCurves()){
					fit.removeListener(this);
					fit.removeNodeListener(this);
				}
			}
		}
		int[] indices = {index};
		DataSet[] nodes = {figure};
		fireNodesRemoved(new TreeModelEvent(this, new TreePath(tree.context.getProject()), indices, nodes));
	}
	
	@Override
	public void addGraph(Axes graph)
	{
		if(tree.level == 0){
			graph.addListener(this);
			Project root = tree.context.getProject();
			// Fits sit after the plots under the root, and they appear only at level 0. With 2
			// plots, fit 0 is child 2.
			int[] indices = {root.getFits().indexOf(graph) + root.getPlots().size()};
			Axes[] nodes = {graph};
			fireNodesInserted(new TreeModelEvent(this, new TreePath(tree.context.getProject()), indices, nodes));
		}
	}
	
	@Override
	public void insertGraph(int index, Axes graph)
	{
		if(tree.level == 0){
			graph.removeListener(this);
			Project root = tree.context.getProject();
			// The same offset as addGraph: the root lists plot rows before fit rows.
			int[] indices = {index + root.getPlots().size()};
			Axes[] nodes = {graph};
			fireNodesRemoved(new TreeModelEvent(this, new TreePath(tree.context.getProject()), indices, nodes));
		}
	}
	
	@Override
	public void onColumnAdded(DataSet figure, DataTable column)
	{
		// Columns are shown only at levels 0 and 1. At level 2 the event is ignored and no
		// listener is attached.
		if(tree.level == 0 || tree.level == 1){
			column.addListener(this);
			int[] indices = {figure.getColumns().indexOf(column)};
			DataTable[] nodes = {column};
			TreePath path = new TreePath(tree.context.getProject()).pathByAddingChild(figure);
			fireNodesInserted(new TreeModelEvent(this, path, indices, nodes));
			tree.expandPath(path);
		}
	}
	
	@Override
	public void onColumnInserted(DataSet figure, int index, DataTable column)
	{
		if(tree.level == 0 || tree.level == 1){
			column.removeListener(this);
			int[] indices = {index};
			DataTable[] nodes = {column};
			fireNodesRemoved(new TreeModelEvent(this, new TreePath(tree.context.getProject()).pathByAddingChild(figure), indices, nodes));
		}
	}
	
	@Override
	public void onItemAdded(DataSet figure, ComponentNode item)
	{
		if(tree.level == 0 || tree.level == 2){
			item.addNodeListener(this);
			if(tree.flatView){
				item.addListener(this);
				item.getBaselineCurve().addListener(this);
				item.getSumCurve().addListener(this);
				item.getSumCurve().addNodeListener(this);
				for(Curve fit : item.getFitCurves()){
					fit.addListener(this);
					fit.addNodeListener(this);
				}
			}
			// At level 0 the items follow the columns, so the index is offset by the column count.
			// With 3 columns, item 1 is child 4. At level 2 items start at 0.
			int[] indices = {figure.getItems().indexOf(item) + (tree.level == 0 ? figure.getColumns().size() : 0)};
			ComponentNode[] nodes = {item};
			TreePath path = new TreePath(tree.context.getProject()).pathByAddingChild(figure);
			fireNodesInserted(new TreeModelEvent(this, path, indices, nodes));
			// In flat view the item is expanded to show its curves. Otherwise only the figure row
			// is expanded.
			if(tree.flatView){
				tree.expandPath(path.pathByAddingChild(item));
			}else{
				tree.expandPath(path);
			}
		}
	}
	
	@Override
	public void onItemInserted(DataSet figure, int index, ComponentNode item)
	{
		if(tree.level == 0 || tree.level == 2){
			item.removeNodeListener(this);
			if(tree.flatView){
				item.removeListener(this);
				item.getBaselineCurve().removeListener(this);
				item.getSumCurve().removeListener(this);
				item.getSumCurve().removeNodeListener(this);
				for(Curve fit: item.getFitCurves()){
					fit.removeListener(this);
					fit.removeNodeListener(this);
				}
			}
			int[] indices = {index + (tree.level == 0 ? figure.getColumns().size() : 0)};
			ComponentNode[] nodes = {item};
			fireNodesRemoved(new TreeModelEvent(this, new TreePath(tree.context.getProject()).pathByAddingChild(figure), indices, nodes));
		}
	}
	
	@Override
	public void onCurveAdded(ComponentNode component, Curve curve)
	{
		curve.addListener(this);
		curve.addNodeListener(this);
		Object[] path = {component.getLegend().getOwner(), component.getLegend(), component};
		// Adding a curve changes the indices of the fit children that follow it, so the whole
		// component subtree is refreshed instead of firing a single insert.
		fireStructureChanged(new TreeModelEvent(this, new TreePath(path)));
	}
	
	@Override
	public void onCurveRemoved(ComponentNode component, Curve curve)
	{
		curve.removeListener(this);
		curve.removeNodeListener(this);
		Object[] path = {component.getLegend().getOwner(), component.getLegend(), component};
		fireStructureChanged(new TreeModelEvent(this, new TreePath(path)));
	}
	
	@Override
	public void onItemAdded(Decoration i)
	{
	}
	
	@Override
	public void onItemRemoved(Decoration i)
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
