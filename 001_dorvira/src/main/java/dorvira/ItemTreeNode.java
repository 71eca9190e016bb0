/*
 * Builds a tree of plots from a root plot by following its data sets' children. Each node holds
 * its own cloning state: a settings object, a copy-allowed flag and an expanded flag. buildTree
 * creates a tree in which each plot appears once. updateCopyFlags, given the nodes with the root
 * first, marks the descendants of a disallowed or collapsed node as disallowed.
 */
package dorvira;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Node of the tree which is used for cloning.
 */
public class ItemTreeNode {

    private AbstractPlot item;
    private ArrayList children = new ArrayList();    // ItemTreeNode
    private PlotProperties settings = new PlotProperties();
    /**
     * Defaults to true; updateCopyFlags resets it to true before each recomputation.
     */
    private boolean copyAllowed = true;
    private boolean expanded = true;

    public ItemTreeNode(AbstractPlot item) {
        this.item = item;
    }

    public ArrayList getChildren() {
        return children;
    }

    public AbstractPlot getItem() {
        return item;
    }

    public String toString() {
        return item.getName();
    }

    public PlotProperties getSettings() {
        return settings;
    }

    public boolean isCopyAllowed() {
        return copyAllowed;
    }

    public void setCopyAllowed( boolean _copyAllowed ) {
        copyAllowed = _copyAllowed;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded( boolean _expanded ) {
        expanded = _expanded;
    }

    /**
     * Adds one child node for each unseen plot among the data set's children, skipping
     * FitSeriesEvaluator sets, and recurses. If two children share plot F, only the first makes a
     * node, and a path leading back to an added plot stops there.
     */
    private static void buildChildren( ItemTreeNode node, DataSet dataSet, Set plotsAdded ) {

        for ( Iterator iterator = dataSet.getChildren().iterator(); iterator.hasNext(); ) {

            // skip FitSeriesEvaluator
            DataSet childSet = (DataSet) iterator.next();
            if ( childSet instanceof FitSeriesEvaluator ) {
                continue;
            }

            AbstractPlot childPlot = childSet.getPlot();

            if ( plotsAdded.contains(childPlot) ) {
                continue;
            }
            plotsAdded.add(childPlot);

            ItemTreeNode childNode = new ItemTreeNode(childPlot);
            node.children.add(childNode);

            buildChildren(childNode, childPlot, plotsAdded);
        }
    }

    public static ItemTreeNode buildTree( AbstractPlot root ) {
        Set plotsAdded = new HashSet();
        // The root is marked added first, so a child that links back to it does not create a
        // second root node.
        plotsAdded.add(root);
        ItemTreeNode rootNode = new ItemTreeNode(root);
        buildChildren(rootNode, root, plotsAdded);
        return rootNode;
    }

    /**
     * Walks the item's children again, skipping plots that are not in the tree. Each plot is
     * handled once, by the first parent that reaches it.
     */
    private static void propagateCopyFlag( ItemTreeNode node, Map nodeMap, Set visitedPlots ) {

        for ( Iterator iter = node.getItem().getChildren().iterator(); iter.hasNext(); ) {
            AbstractPlot childPlot = ((DataSet) iter.next()).getPlot();
            if ( !nodeMap.containsKey(childPlot) || visitedPlots.contains(childPlot) ) {
                continue;
            }
            visitedPlots.add(childPlot);
            if ( !node.isCopyAllowed() || !node.isExpanded() ) {
                ((ItemTreeNode) nodeMap.get(childPlot)).setCopyAllowed(false);
            }

            propagateCopyFlag((ItemTreeNode) nodeMap.get(childPlot), nodeMap, visitedPlots);
        }

    }

    /**
     * Needs a non-empty list with the root first, as a preorder list gives. Example: root T is
     * expanded, its child F is collapsed and F has child G; T and F stay allowed, and G becomes
     * disallowed.
     */
    public static void updateCopyFlags( ArrayList treeNodes ) {

        Map nodeMap = new HashMap();
        for ( Iterator iterator = treeNodes.iterator(); iterator.hasNext(); ) {
            ItemTreeNode treeNode = (ItemTreeNode) iterator.next();
            nodeMap.put(treeNode.getItem(), treeNode);
            treeNode.setCopyAllowed(true);
        }

        Set visitedPlots = new HashSet();
        ItemTreeNode root = (ItemTreeNode) treeNodes.get(0);

        propagateCopyFlag(root, nodeMap, visitedPlots);
    }

}
