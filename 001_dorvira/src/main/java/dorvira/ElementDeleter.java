/*
 * Works out everything that deleting the selection would also remove, and builds the undoable
 * commands that perform the deletion. The constructor does all the collecting. It walks each
 * selected node, its children and its dependents depth first. Each reached node goes into one of
 * three lists: item removal records, owning fit plots to delete, or recalculating functions whose
 * columns lose their evaluator. It then finds the figures that would be left with no items.
 * buildDeleteAction turns the selection itself into commands and appends the collected removals.
 * The setter only matters if it is called before the build.
 */
package dorvira;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Scans the selection and its dependents for elements to delete and builds
 * the command that deletes them.
 */
public class ElementDeleter {
    private AppContext document;             // document of the elements
    private List selection;                 // list of all selected elements
    private ArrayList removedRecords = new ArrayList();  // removal records of
                                             // deleted GraphItems
    private ArrayList deletedGraphs = new ArrayList();    // deleted figures
    private ArrayList deletedSegments = new ArrayList();     // deleted segments
    private ArrayList deletedLabels = new ArrayList(); // column evaluation functions
                                             // to delete
    private boolean deleteEmptyGraphs = false;         // true to delete the
                                             // graphs whose items are all removed
    private ArrayList emptiedGraphs = new ArrayList(); // graphs whose items
                                             // are all deleted
    private ArrayList visitedSegments = new ArrayList();

    public ElementDeleter(AppContext document, List selection) {
        this.document = document;
        // The for-each cast below makes every element of the selection a DataSet, or a
        // ClassCastException is thrown. The many selection.contains checks later run against this
        // read-only view of the caller's list.
        this.selection = Collections.unmodifiableList(selection);
        for(DataSet node : (List<DataSet>)this.selection) {
            collectDeletions(node,null);
        }
        // This must run after every selected node has been collected, because it counts the
        // finished removedRecords list.
        findEmptyGraphs();
    }

    /**
     * Counts the removal records per figure and compares that count with the number of items on
     * all of the figure's axes. Example: a figure whose two axes hold 2 and 1 items is emptied by
     * 3 records, but not by 2.
     */
    private void findEmptyGraphs() {
        HashMap deletedCounts = new HashMap();
        for(RemovalRecord r : (ArrayList<RemovalRecord>) this.removedRecords) {
            Figure fig = r.getGraph();
            if(deletedCounts.containsKey(fig)) {
                // The count is stored boxed, so it is unboxed, incremented and boxed again.
                deletedCounts.put(fig, ((Integer) deletedCounts.get(fig)).intValue()+1);
            } else {
                deletedCounts.put(fig, 1);
            }
        }
        for (Figure g : (Set<Figure>) deletedCounts.keySet()) {
            int totalItems = 0;
            for (Axes axes : (ArrayList<Axes>)g.getAxes()) {
                totalItems += axes.getItems().size();
            }
            // The figure counts as emptied when its record count reaches or passes its total item
            // count.
            if(((Integer) deletedCounts.get(g)).intValue() >= totalItems) {
                this.emptiedGraphs.add(g);
            }
        }
    }

    /**
     * Recursively visits the node, its children and its dependents, and
     * classifies each of them for deletion.
     */
    private void collectDeletions(DataSet node, DataSet nodeParent) {
        if (node instanceof GraphData) {
            // A GraphData that has already been visited returns at once, so reaching the same data
            // set again by any path neither repeats its work nor recurses without end.
            if (this.visitedSegments.contains((GraphData)node)) {
                return;
            } else {
                this.visitedSegments.add((GraphData)node);
            }
            // if found the data set on a segment,
            // schedule deletion of the entire segment
            FitPlot legend = ((GraphData)node).getOwnerGraph();
            if (legend != null) {
                // The owning fit plot is collected with the same nodeParent that this data set
                // received.
                collectDeletions(legend,nodeParent);
            }
        }
        // recursively collect deletions from the children
        for(DataSet child : (ArrayList<DataSet>)node.getChildren()) {
            collectDeletions(child,node);
        }
        // recursively collect deletions from the dependents
        for(DataSet dep : (ArrayList<DataSet>)node.getDependents()) {
            // Dependents of a RecalculatingFunction are never followed; the node's type is tested
            // again on each iteration.
            if(!(node instanceof RecalculatingFunction)) {
                collectDeletions(dep,node);
            }
        }
        // Classification runs after the children and dependents, so the nodes are handled in
        // post-order.
        classifyDeletion(node,nodeParent);
    }

    private void classifyDeletion(DataSet node, DataSet nodeParent) {
        // An owning fit plot is scheduled only once, and not at all if it or its legend folder is
        // already selected; in that case the selection's own command deletes it.
        if(node instanceof GraphData) {
            FitPlot legend = ((GraphData) node).getOwnerGraph();
            if (legend != null) {
                if(!this.deletedSegments.contains(legend)) {
                    if (!this.selection.contains(legend) &&
                        !this.selection.contains(legend.getLegend())) {
                        this.deletedSegments.add(legend);
                    }
                }
            }
        } else if (node instanceof Axes && nodeParent instanceof GraphDataBase) {
            // create a record for the item to be removed
            RemovalRecord r = createRemovalRecord((Axes)node,(GraphDataBase)nodeParent);
            // This duplicate check relies on RemovalRecord.equals comparing the item, the figure
            // and the axes index.
            if (!this.removedRecords.contains(r)) {
                if (!this.selection.contains(r.graph)) {
                    this.removedRecords.add(r);
                }
            }
        } else if (node instanceof RecalculatingFunction) {
            if (!this.deletedLabels.contains((RecalculatingFunction)node)) {
                Table path = ((RecalculatingFunction)node).getRecalcTable();
                if (path != null) {
                    // The function is kept when its recalculation table, or that table's parent,
                    // is selected.
                    if (this.selection.contains(path) || this.selection.contains(path.getParent())) {
                        return;
                    }
                }
                for(DataColumn c : (ArrayList<DataColumn>)((RecalculatingFunction)node).getAllColumns()) {
                    // The function is also kept when any one of its columns is selected; the early
                    // return skips the add below.
                    if (this.selection.contains(c)) return;
                }
                this.deletedLabels.add((RecalculatingFunction)node);
            }
        }
    }

    /**
     * Finds the item with matching data set on the respective axes and creates
     * a removal record. The item to be removed is stored in the removal record.
     * If no item matches, the record holds null.
     */
    private static RemovalRecord createRemovalRecord(Axes orig, GraphDataBase data) {
        GraphItem gi = null;
        // obtain the actual object used for plotting
        for(GraphItem item : (ArrayList<GraphItem>)orig.getItems()) {
            // The item is matched by equality of its freshly created data with the parent data
            // set. Only the first match is used.
            if(item.createData().equals(data)) {
                gi = item;
                break;
            }
        }
        // The index is the position of these axes in their figure's axes list.
        return new RemovalRecord(gi,(Figure)orig.getFigure(),orig.getFigure().getAxes().indexOf(orig));
    }

    public void execute() {
        // Each call builds a new command. When deleteEmptyGraphs is set, the build also prunes
        // removedRecords permanently.
        buildDeleteAction().execute();
    }

    /**
     * Records of figures that are deleted as a whole are dropped. Stepping i back after each
     * removal rechecks the element that slides into the freed slot.
     */
    private void pruneEmptyGraphs() {
        for(Figure fig : (ArrayList<Figure>)emptiedGraphs) {
            for(int i = 0; i < this.removedRecords.size(); i++) {
                if(((RemovalRecord)this.removedRecords.get(i)).getGraph().equals(fig)) {
                    this.removedRecords.remove(i--);
                }
            }
        }
    }

    public CompoundCommand buildPartialDeletion() {
        // The commands are only assembled here, not executed. Their order is item removals, fit
        // plot deletions, evaluator edits for each non-null column, then figures.
        CompoundCommand cc = new CompoundCommand("Deleting");
        for (RemovalRecord r : (ArrayList<RemovalRecord>)this.removedRecords) {
            cc.add(ChangeFigureComponents.create(r.getGraph(),r.getIndex(),r.getItem(),false,false));
        }
        for (FitPlot s : (ArrayList<FitPlot>)this.deletedSegments) {
            cc.add(new AddFigureAction(this.document,s.getLegend(),s));
        }
        for (RecalculatingFunction f : (ArrayList<RecalculatingFunction>)this.deletedLabels) {
            for (DataColumn c : (ArrayList<DataColumn>)f.getAllColumns()) {
                if (c != null) {
                    cc.add(new ColumnEvaluatorEdit(c));
                }
            }
        }
        for (Figure g : (ArrayList<Figure>)this.deletedGraphs) {
            cc.add(new AddFigureAction(this.document,g));
        }
        return cc;
    }

    public CompoundCommand buildDeleteAction() {
        CompoundCommand cc;
        // Pruning must happen before buildPartialDeletion, or item-removal commands would be built
        // for figures that are deleted whole.
        if (this.deleteEmptyGraphs) pruneEmptyGraphs();
        // process selected children
        cc = new CompoundCommand("Deleting");
        CompoundCommand ccg = buildPartialDeletion();
        HashMap deletedColumns = new HashMap();
        for(DataSet node : (List<DataSet>)this.selection) {
            // A selected Folder gets its own deletion command, and the type checks below are
            // skipped.
            if(node instanceof Folder) {
                cc.add(new AddFigureAction(this.document,(Folder)node));
                continue;
            }
            if (node instanceof Table) {
                cc.add(new AddFigureAction(this.document,((Table)node).getParent(),(Table)node));
            } else if (node instanceof FitPlot) {
                cc.add(new AddFigureAction(this.document,((FitPlot)node).getLegend(),(FitPlot)node));
            } else if (node instanceof Figure) {
                cc.add(new AddFigureAction(this.document,(Figure)node));
            } else if (node instanceof Curve) {
                cc.add(new CurveListChangeAction(this.document,
                                                 ((Curve)node).getFunction().getParent(),
                                                 (Curve)node));
            } else if (node instanceof DataColumn) {
                DataColumn c = (DataColumn) node;
                // Selected columns are grouped per table so that each table gets one DeleteColumn.
                // Example: columns 2 and 5 of table T give one command with the list [2, 5], in
                // selection order.
                ArrayList deletedColumnIndices = (ArrayList)deletedColumns.get(c.getTable());
                if (deletedColumnIndices == null) {
                    deletedColumnIndices = new ArrayList();
                    deletedColumns.put(c.getTable(),deletedColumnIndices);
                }
                deletedColumnIndices.add(c.getIndex());
            }
        }
        if (this.deleteEmptyGraphs) {
            for(Figure g : (ArrayList<Figure>)this.emptiedGraphs) {
                cc.add(new AddFigureAction(this.document,g));
            }
        }
        // HashMap key order is unspecified, so the order of the per-table column commands is not
        // fixed.
        for(Table path : (Set<Table>)deletedColumns.keySet()) {
            ArrayList columnIndices = (ArrayList)deletedColumns.get(path);
            cc.add(DeleteColumn.create(path,columnIndices));
        }
        // The collected dependents are appended last as one nested command, and only if there is
        // at least one.
        if(ccg.size() > 0) cc.add(ccg);
        return cc;
    }

    /**
     * These getters return the live lists, so changes made by a caller affect later builds.
     */
    public ArrayList<RecalculatingFunction> getDeletedLabels() {
        return deletedLabels;
    }

    public ArrayList<FitPlot> getDeletedSegments() {
        return deletedSegments;
    }

    public ArrayList<RemovalRecord> getRemovedRecords() {
        return removedRecords;
    }

    public ArrayList<Figure> getDeletedGraphs() {
        return deletedGraphs;
    }

    public ArrayList<Figure> getEmptiedGraphs() {
        return emptiedGraphs;
    }

    /**
     * Affects only later calls to buildDeleteAction or execute; emptiedGraphs was already computed
     * in the constructor.
     */
    public void setDeleteEmptyGraphs(boolean deleteEmptyLeaves) {
        this.deleteEmptyGraphs = deleteEmptyLeaves;
    }

    public boolean hasPendingChanges() {
        // The selection and emptiedGraphs are not counted here.
        return deletedLabels.size() + deletedSegments.size() + removedRecords.size() +
               deletedGraphs.size() > 0;
    }

}
