/*
 * Builds one compound command that inserts copies of the selected folders, tables, fit plots and
 * figures. The constructor sorts the items by type. When copyChild is set, it drops tables and fit
 * plots whose folder is also selected, since the folder copy already contains them. It then clones
 * in a fixed order: folders with their tables and fit plots, then the remaining tables, then the
 * remaining fit plots, then figures. Each stage records original-to-copy pairs in maps, which
 * later stages use to point columns, curves and data at the copies. After all tables exist, column
 * computations are cloned. Nothing is inserted until the command is executed, which copyInto does.
 */
package dorvira;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Copies the selected folders, tables, fit plots and figures. References of
 * the copies are remapped to the copied tables and fit plots where present.
 */
public class FigureCopier {

    /**
     * Collects the insertion and column-adding commands in creation order; the constructor itself
     * executes none of them.
     */
    private CompoundCommand copyAction = new CompoundCommand("Creating a Copy");
    /** maps from original folders to their clones */
    private HashMap copiedFigures = new HashMap();
    /** maps from original paths to their clones */
    private HashMap copiedPaths = new HashMap();
    /** maps from original fit plots to their clones */
    private HashMap copiedSegments = new HashMap();
    /** maps from original figures to their clones */
    private HashMap copiedGraphs = new HashMap();
    /** maps from original items to their clones */
    private HashMap allCopies = new HashMap();
    /** list of all copied objects */
    private ArrayList copies = new ArrayList();

    /**
     * Executes the command only if something was copied, and shows the copy when exactly one
     * object resulted.
     */
    public static void copyInto(AppContext document, ArrayList items) {
        FigureCopier copier = new FigureCopier(document, items);
        if (copier.getCopyAction().size() > 0) {
            copier.getCopyAction().execute();
        }
        if (copier.getCopies().size() == 1) {
            document.getOptions().showObject(copier.getCopies().get(0));
        }
    }

    public FigureCopier(AppContext document, ArrayList items) {
        this(document, items, true, true, true, true);
    }

    public FigureCopier(AppContext document, ArrayList items,
            boolean copyChild,
            boolean copySupports,
            boolean copyOldAxes,
            boolean autoName) {
        ArrayList figs = new ArrayList();
        ArrayList tables = new ArrayList();
        ArrayList segs = new ArrayList();
        ArrayList graphs = new ArrayList();
        for(Object o : items) {
            if(o instanceof Folder) figs.add(o);
            else if(o instanceof Table) tables.add(o);
            else if(o instanceof FitPlot) segs.add(o);
            else if(o instanceof Figure) graphs.add(o);
        }
        // With copyChild off, folders are copied empty and selected tables and fit plots are all
        // copied separately.
        if(copyChild) {
            // don't copy tables and segments separately if they are also selected with their parent
            for (int i = 0; i < tables.size(); i++) {
                if (figs.contains(((Table) tables.get(i)).getParent())) {
                    // Stepping i back after a removal keeps the loop on the element that moves
                    // into slot i.
                    tables.remove(i--);
                }
            }
            for (int i = 0; i < segs.size(); i++) {
                if (figs.contains(((FitPlot) segs.get(i)).getLegend())) {
                    segs.remove(i--);
                }
            }
        }
        for(int i = 0; i < figs.size(); i++) {
            Folder fig = (Folder) figs.get(i);
            // Example with autoName: a folder named "Data" gets the copy name "Copy of Data".
            Folder copy = new Folder(autoName ? addCopyPrefix(fig.getName()) : fig.getName());
            copy.setOwner(fig.getOwner());
            this.copiedFigures.put(fig, copy);
            if(copyChild) {
                for (Table table : (ArrayList<Table>)fig.getColumns()) {
                    Table tableCopy = table.copy();
                    // Each table is entered in the map before its folder's fit plots are cloned,
                    // so their columns remap into the copied tables.
                    this.copiedPaths.put(table, tableCopy);
                    tableCopy.setTitle(table.getTitle());
                    copy.addColumn(tableCopy);
                }
                for (FitPlot seg : (ArrayList<FitPlot>)fig.getItems()) {
                    // remapPoint resolves the baseline Y column into the copied table, and the
                    // result is passed on as the clone's third column.
                    DataColumn tmpY = remapPoint(this.copiedPaths,seg.getBaselineDataSet().getYData());
                    FitPlot copySeg = cloneSegment(document,seg,this.copiedPaths,tmpY, copySupports);
                    copySeg.setTitle(seg.getTitle());
                    this.copiedSegments.put(seg, copySeg);
                    copy.addItem(copySeg);
                }
            }
            this.copies.add(copy);
            // The target index is the original's index plus i plus one. Example: the first folder
            // (i = 0) at index 3 is inserted at 4; i offsets the later copies for those already
            // added by this command.
            this.copyAction.add(new AddFigureAction(document,copy,
                                                    fig.getProject().getPlots().indexOf(fig)+i+1));
        }
        for(int i = 0; i < tables.size(); i++) {
            Table table = (Table) tables.get(i);
            Table tableCopy = table.copy();
            this.copiedPaths.put(table, tableCopy);
            // the parent of the table is either the cloned parent or the original folder
            Folder clonedParent = (Folder) this.copiedFigures.get(table.getParent());
            if(clonedParent == null) clonedParent = table.getParent();
            tableCopy.setParent(clonedParent);
            tableCopy.setTitle(autoName ? addCopyPrefix(table.getTitle()) : table.getTitle());
            this.copies.add(tableCopy);
            this.copyAction.add(new AddFigureAction(document,clonedParent,tableCopy,
                                                    clonedParent.getColumns().indexOf(table)+i+1));
        }
        for(int i = 0; i < segs.size(); i++) {
            FitPlot seg = (FitPlot) segs.get(i);
            DataColumn clonedY;
            // If the Y data's table was copied, the baseline Y column is remapped into it.
            // Otherwise a new empty column is created and a command is queued to add it to the
            // table of the X data.
            if (this.copiedPaths.containsKey(seg.getYData().getTable())) {
                clonedY = remapPoint(this.copiedPaths,seg.getBaselineDataSet().getYData());
            } else {
                // create a new column, added to the table of the X data
                clonedY = new DataColumn();
                this.copyAction.add(new AddColumn(seg.getXData().getTable(),clonedY));
            }
            Folder clonedParent = (Folder) this.copiedFigures.get(seg.getLegend());
            if(clonedParent == null) clonedParent = seg.getLegend();
            // Fit plots are cloned after the tables, so copiedPaths already holds every copied
            // table.
            FitPlot copySeg = cloneSegment(document,seg,this.copiedPaths,clonedY, copySupports);
            copySeg.setLegend(clonedParent);
            copySeg.setTitle(autoName ? addCopyPrefix(seg.getTitle()) : seg.getTitle());
            this.copiedSegments.put(seg, copySeg);
            this.copies.add(copySeg);
            this.copyAction.add(new AddFigureAction(document,clonedParent,copySeg,
                                                    clonedParent.getItems().indexOf(seg)+i+1));
        }
        for(int i = 0; i < graphs.size(); i++) {
            Figure graph = (Figure) graphs.get(i);
            // Figures are cloned last because their curves and data look up the copied tables and
            // fit plots in these maps.
            Figure copy = cloneGraph(graph,this.copiedPaths,this.copiedSegments, copyOldAxes);
            copy.setTitle(autoName ? addCopyPrefix(graph.getTitle()) : graph.getTitle());
            this.copiedGraphs.put(graph, copy);
            this.copies.add(copy);
            // The index is taken from the project's fits list, not its plots list.
            this.copyAction.add(new AddFigureAction(document,copy,
                                                    graph.getProject().getFits().indexOf(graph)+i+1));
        }
        // clone the column computations of the copied tables
        remapLabels(document,this.copiedPaths);
        // Merges all four maps into one lookup; a key found in a later map replaces the same key
        // from an earlier one.
        this.allCopies.putAll(this.copiedFigures);
        this.allCopies.putAll(this.copiedPaths);
        this.allCopies.putAll(this.copiedSegments);
        this.allCopies.putAll(this.copiedGraphs);
    }

    /**
     * Clones all functions found in the source tables of the map, reconnecting
     * the inputs of these functions to the clones specified in the
     * original-to-clone map.
     */
    private static void remapLabels(AppContext document, Map cloneMap) {
        // For each table and its copy, walks the columns by position i and gives each copied
        // column a copy of the original column's computation. dupFunctions is reset per table, so
        // a function shared by several columns of one table is cloned once and attached to each of
        // them.
        for(Table orig : (Set<Table>)cloneMap.keySet()) {
            Table clone = (Table)cloneMap.get(orig);
            HashMap dupFunctions = new HashMap();
            for(int i = 0; i < orig.getSeriesCount(); i++) {
                DataColumn oldPt = orig.getSeriesAt(i);
                DataColumn newPt = clone.getSeriesAt(i);
                RecalculatingFunction oldLabel = oldPt.getComputation();
                if(oldLabel != null) {
                    RecalculatingFunction newLabel = (RecalculatingFunction)dupFunctions.get(oldLabel);
                    if (newLabel == null) {
                        if (oldLabel instanceof ColumnFormula) {
                            ColumnFormula f = (ColumnFormula) oldLabel;
                            // A formula is rebuilt from its text and row range. A parse failure in
                            // prepare only prints the stack trace, and the new formula is still
                            // attached below.
                            newLabel = new ColumnFormula(newPt,new Formula(f.getFormulaText()),
                                                         f.getStartRow(),f.getEndRow());
                            try {
                                ((ColumnFormula) newLabel).prepare();
                            } catch (ParseException2 ex) {
                                ex.printStackTrace();
                            }
                        } else if (oldLabel instanceof FitSeriesEvaluator) {
                            FitSeriesEvaluator l = (FitSeriesEvaluator) oldLabel;
                            ArrayList vc = new ArrayList();
                            for (FitParameterValues vals : (ArrayList<FitParameterValues>) l.getParameterValues()) {
                                // The value and standard-deviation columns of each parameter are
                                // pointed at the copies. The curve references and index are
                                // carried over unchanged.
                                vc.add(new FitParameterValues(remapPoint(cloneMap,vals.getValue()),
                                                              remapPoint(cloneMap,vals.getStdDev()),
                                                              vals.getCurves(),
                                                              vals.getIndex()));
                            }
                            newLabel = new FitSeriesEvaluator(document,l.getDataColumn().copy(),vc,l.getFitColumns(),l.getSkips());
                        } else if (oldLabel instanceof ShapeLabel) {
                            // don't create a copy of a shape label
                        } else {
                            // Any other function is duplicated, its added string properties are
                            // copied, and both its input and local columns are remapped through
                            // the same table map.
                            newLabel = oldLabel.duplicate();
                            // copy the user-defined properties (generic handling of properties)
                            for(String label : (List<String>)oldLabel.getAddedNames()) {
                                newLabel.setStringProp(label,oldLabel.getStringProp(label));
                            }
                            // remap input columns
                            for(String label : (List<String>)oldLabel.getInputNames()) {
                                DataColumn c = oldLabel.getColumn(label);
                                newLabel.setColumn(label, remapPoint(cloneMap,c));
                            }
                            // remap local columns, if any
                            for(String label : (List<String>)oldLabel.getColumnNames()) {
                                DataColumn c = oldLabel.getColumn(label);
                                newLabel.replaceColumn(label, remapPoint(cloneMap,c));
                            }
                        }
                    }
                    if (newLabel != null) {
                        dupFunctions.put(oldLabel,newLabel);
                        // The pending-recalculation state is carried over, so a copy of an
                        // out-of-date function is still out of date.
                        newLabel.setRecalcPending(oldLabel.isRecalcPending());
                        // attach the clone to the new column
                        newPt.setComputation(newLabel);
                    }
                }
            }
        }
    }

    /**
     * Copies a list of curves so that curves sharing a parameter also share that parameter's copy.
     * Distinct parameters are gathered first, and each is copied once. Each copy is then bound
     * into every copied function that held a binding to the original.
     */
    public static ArrayList cloneCurves(ArrayList list) {
        ArrayList copy = new ArrayList();
        HashMap funcMap = new HashMap();
        ArrayList params = new ArrayList();
        for (Curve c : (ArrayList<Curve>)list) {
            for (Parameter p : c.getFunction().getParameters()) {
                if (!params.contains(p)) params.add(p);
            }
            Curve c2 = c.copy(true);
            // The copied function keeps the original function's parent fit plot.
            c2.getFunction().setParent(c.getFunction().getParent());
            copy.add(c2);
            funcMap.put(c.getFunction(),c2.getFunction());
        }
        for (Parameter p : (ArrayList<Parameter>)params) {
            Parameter p2 = p.copy();
            // reset the prior value of the clone
            p2.setPriorValue(-1.0);
            for (ParameterBinding pb : (ArrayList<ParameterBinding>)p.getBindings()) {
                FunctionModel f = pb.getFunction();
                FunctionModel f2 = (FunctionModel) funcMap.get(f);
                // Bindings to functions outside the given list have no copy in funcMap and are
                // skipped.
                if (f2 != null) {
                    int i = pb.getIndex();
                    f2.setParameter(i,p2);
                    // make sure the other binding properties are copied
                    f2.setParameterScale(i,f.getParameterScale(i));
                    f2.setParameterOffset(i,f.getParameterOffset(i));
                }
            }
        }
        return copy;
    }

    /**
     * Clones fit plot orig, taking its columns from the clone of its X data table
     * found in the table map, if any, and using clonedNext as the third column.
     */
    private static FitPlot cloneSegment(AppContext document, FitPlot orig, Map cols,
                                        DataColumn clonedNext, boolean copyCurves) {
        Table origPath = orig.getXData().getTable();
        Table clonePath = (Table)cols.get(origPath);
        // When the X table has no copy, the columns resolve within the original table, because
        // remapPointOnCopy looks them up by the same index.
        if(clonePath == null) clonePath = origPath;
        GraphData oldData = orig.getDataSet();
        FitPlot clone = new FitPlot(document,
                                    remapPointOnCopy(origPath,clonePath,orig.getXData()),
                                    remapPointOnCopy(origPath,clonePath,orig.getYData()),
                                    clonedNext,
                                    remapPointOnCopy(origPath,clonePath,oldData.getXMinusError()),
                                    remapPointOnCopy(origPath,clonePath,oldData.getYMinusError()),
                                    remapPointOnCopy(origPath,clonePath,oldData.getXPlusError()),
                                    remapPointOnCopy(origPath,clonePath,oldData.getYPlusError()),
                                    oldData.getXErrorType(),
                                    oldData.getYErrorType(),
                                    oldData.getXErrorValue(),
                                    oldData.getYErrorValue());
        clone.setCurveList(orig.getCurveList().copy());
        clone.getBaselineCurve().setLabel(orig.getBaselineCurve().getLabel());
        clone.getSumCurve().setLabel(orig.getSumCurve().getLabel());
        clone.getBaselineCurve().setVisible(orig.getBaselineCurve().isVisible());
        clone.getSumCurve().setVisible(orig.getSumCurve().isVisible());
        clone.getBaselineCurve().getStyle().copyFrom(orig.getBaselineCurve().getStyle());
        clone.getSumCurve().getStyle().copyFrom(orig.getSumCurve().getStyle());
        clone.getPageSettings().copyFrom(orig.getPageSettings());
        clone.getPlotStyle().copyFrom(orig.getPlotStyle());
        clone.setNormalized(orig.isNormalized());
        clone.setNormalizeScale(orig.getNormalizeScale());
        clone.setAutoFit(orig.isAutoFit());
        clone.setWeighted(orig.isWeighted());
        // Fit curves are copied only when copyCurves is set; the fit curves of one plot then share
        // parameter copies through cloneCurves.
        if (copyCurves) {
            for (Curve fc : (ArrayList<Curve>)cloneCurves(orig.getFitCurves())) {
                clone.addFitCurve(fc);
            }
        }
        // Residuals are recomputed after the fit curves have been added.
        clone.recomputeResiduals();
        for (PlotElement2 elem : (ArrayList<PlotElement2>)orig.getAnnotations()) {
            clone.add2(elem.copy2());
        }
        return clone;
    }

    /**
     * Clones a figure. The curves on its axes are copied and pointed to the
     * copied tables and fit plots only if copyOldAxes is set.
     */
    private static Figure cloneGraph(Figure orig, Map cols, Map segs, boolean copyOldAxes) {
        Figure clone = new Figure();
        clone.getSettings().copyFrom(orig.getSettings());
        while (clone.getAxesCount() < orig.getAxesCount()) clone.addDefaultAxes();
        for (int i = 0; i < orig.getAxesCount(); i++) {
            Axes oldAxes = (Axes) orig.getAxes().get(i);
            Axes cloneAxes = (Axes) clone.getAxes().get(i);
            cloneAxes.getStyle().copyFrom(oldAxes.getStyle());
        }
        // copy the items of all axes, pointing them to the copies where present
        if (copyOldAxes) {
            // Items are added straight to the clone with no label prefix. Items whose tables or
            // fit plots were not copied keep pointing at the originals.
            remapCurves(orig,clone,cols,segs,null,false,"",true);
        }
        clone.setSelectedAxisIndex(orig.getSelectedAxisIndex());
        Map itemMap = new HashMap();
        // The figure-level items are cleared, then refilled with copies; itemMap records each
        // original and its copy.
        clone.clearItems();
        for (PlotElement2 pe : (ArrayList<PlotElement2>) orig.getItems()) {
            PlotElement2 itemCopy = pe.copy2();
            itemMap.put(pe,itemCopy);
            clone.add2(itemCopy);
        }
        /* reconnect the decoration of each axes to the copy of its item */
        for (int i = 0; i < orig.getAxesCount(); i++) {
            PlotElement2 oldPlot = orig.getAxisAt(i).getDecoration();
            PlotElement2 newPlot = (PlotElement2) itemMap.get(oldPlot);
            // A decoration with no copy in itemMap becomes null on the cloned axes.
            clone.getAxisAt(i).setDecoration(newPlot);
        }
        return clone;
    }

    /**
     * Adds one figure-component change per axes index i, using list i of items, which is the shape
     * remapCurves returns when delayFlag is set.
     */
    public static CompoundCommand cloneCurvesOnGraph(Figure g, ArrayList curves) {
        CompoundCommand cc = new CompoundCommand("Cloning Curves on Figure");
        for (int i = 0; i < curves.size(); i++) {
            List items = (List) curves.get(i);
            cc.add(ChangeFigureComponents.create(g,i,items,true,false));
        }
        return cc;
    }

    /**
     * Copies the items on the axes of orig, pointing them to the copies of their
     * tables and fit plots found in the maps, or, if unpairedFlag, to the
     * original objects where no copy is found.
     * @param orig     original figure
     * @param clone   destination of the copied items
     * @param plotTables copies of source paths for curves
     * @param plotSegments copies of the fit plots of the curves
     * @param curveMaps map from original fit plots to maps of original function to their copies
     * @param delayFlag if true, collect the copies per axes instead of adding them to clone
     * @param suffix text to put before the clone labels
     * @param unpairedFlag if true, keep the original objects to which the curves pointed
     * if there were no copies found in the path map
     * @return the collected copies, one list per axes
     */
    public static ArrayList remapCurves(Figure orig, Figure clone, Map plotTables,
                                        Map plotSegments, Map curveMaps,
                                        boolean delayFlag, String suffix, boolean unpairedFlag) {
        ArrayList cl = new ArrayList();
        // One list is made for each axes, even an empty one, so the result has one list per axes
        // of orig.
        for (int i = 0; i < orig.getAxesCount(); i++) cl.add(new ArrayList());
        for (int i = 0; i < orig.getAxesCount(); i++) {
            Axes oldAxes = (Axes) orig.getAxes().get(i);
            for (GraphItem pe : (ArrayList<GraphItem>)oldAxes.getItems()) {
                if (pe instanceof Curve) {
                    Curve oldCurve = (Curve) pe;
                    FunctionModel oldFunc = oldCurve.getFunction();
                    FitPlot oldPlot = oldFunc.getParent();
                    FitPlot newPlot = (FitPlot) plotSegments.get(oldPlot);
                    FunctionModel newFunc = null;
                    if (newPlot != null) {
                        // A curve whose function is one of its plot's fit curves takes the
                        // function at the same position in the copied plot, unless curveMaps
                        // supplies one. Any other curve takes the copied plot's fit-curve set.
                        int ci = oldPlot.indexOfCurveFor(oldFunc);
                        if (ci >= 0) {
                            if (curveMaps != null && curveMaps.containsKey(oldPlot)) {
                                Map curveMap = (Map) curveMaps.get(oldPlot);
                                newFunc = (FunctionModel) curveMap.get(oldFunc);
                            } else {
                                newFunc = ((Curve)newPlot.getFitCurves().get(ci)).getFunction();
                            }
                        } else {
                            // the function is not one of the fit curves
                            newFunc = newPlot.getFitCurveSet();
                        }
                    } else if (unpairedFlag) {
                        // With no copied plot, the curve keeps its original function only when
                        // unpairedFlag is set; otherwise it is dropped.
                        newFunc = oldFunc;
                    }
                    if (newFunc != null) {
                        Curve clonedCurve = oldCurve.copyWithFunction(newFunc);
                        // Example: the suffix "B" turns the label "Peak" into "B Peak"; an empty
                        // suffix leaves it as it is.
                        clonedCurve.setLabelName((suffix.length() > 0 ? (suffix + " ") : "") + clonedCurve.getLabelName());
                        if (delayFlag) ((ArrayList) cl.get(i)).add(clonedCurve);
                        else clone.addItem(i,clonedCurve);
                    }
                } else if (pe instanceof BaselineFit) {
                    BaselineFit oldFit = (BaselineFit) pe;
                    GraphData oldData = oldFit.getData();
                    GraphData newData = null;
                    FitPlot oldPlot = oldData.getOwnerGraph();
                    if (oldPlot != null) {
                        FitPlot newPlot = (FitPlot) plotSegments.get(oldPlot);
                        if (newPlot != null) {
                            // Data owned by a fit plot maps to the copy's main data set if it was
                            // the plot's main one, and to the baseline data set otherwise.
                            if (oldData.equals(oldPlot.getDataSet())) {
                                newData = newPlot.getDataSet();
                            } else {
                                newData = newPlot.getBaselineDataSet();
                            }
                        } else if (unpairedFlag) {
                            newData = oldData;
                        }
                    } else {
                        Table sourcePath = oldData.getXData().getTable();
                        Table clonePath = (Table)plotTables.get(sourcePath);
                        // Unowned data is rebuilt on the copied table, or copied whole when
                        // unpairedFlag is set and its table has no copy.
                        if (clonePath != null) {
                            newData = new GraphData(null, oldData.getTitle(),
                                                    remapPoint(plotTables,oldData.getXData()),
                                                    remapPoint(plotTables,oldData.getYData()),
                                                    remapPoint(plotTables,oldData.getXMinusError()),
                                                    remapPoint(plotTables,oldData.getYMinusError()),
                                                    remapPoint(plotTables,oldData.getXPlusError()),
                                                    remapPoint(plotTables,oldData.getYPlusError()),
                                                    oldData.getXErrorType(),
                                                    oldData.getYErrorType(),
                                                    oldData.getXErrorValue(),
                                                    oldData.getYErrorValue());
                        } else if (unpairedFlag) {
                            newData = oldData.copy();
                        }
                    }
                    if (newData != null) {
                        BaselineFit newFit = oldFit.withData(newData);
                        // With no suffix, the label name is set explicitly to its current value;
                        // with a suffix, the label is refreshed instead.
                        if (suffix.length() == 0) {
                            newFit.setLabelName(newFit.getLabelName());
                        } else {
                            newFit.refreshLabel();
                        }
                        if (delayFlag) ((ArrayList) cl.get(i)).add(newFit);
                        else clone.addItem(i,newFit);
                    }
                } else if (pe instanceof ColorMapSeries) {
                    ColorMapSeries oldMap = (ColorMapSeries) pe;
                    // Only color maps backed by MatrixMapData are copied; other color map series
                    // are skipped.
                    if (oldMap.getColorMap() instanceof MatrixMapData) {
                        MatrixMapData oldData = (MatrixMapData) oldMap.getColorMap();
                        MatrixMapData newData = null;
                        Table newPath = (Table)plotTables.get(oldData.getSource());
                        if (newPath != null) {
                            newData = new MatrixMapData(newPath,
                                                        oldData.getXType(),
                                                        oldData.getYType(),
                                                        remapPoint(plotTables,oldData.getXColumn()),
                                                        remapPoint(plotTables,oldData.getYColumn()),
                                                        oldData.getXRange(), oldData.getYRange());
                        } else if (unpairedFlag) {
                            newData = oldData.copy();
                        }
                        if (newData != null) {
                            ColorMapSeries oldMapCopy = oldMap.copyWithSource(newData);
                            if (delayFlag) ((ArrayList) cl.get(i)).add(oldMapCopy);
                            else clone.addItem(i,oldMapCopy);
                        }
                    }
                }
            }
        }
        return cl;
    }

    /**
     * Returns the column of the copied table at the position of c1, or c1 itself
     * if its table has no copy in the map.
     */
    private static DataColumn remapPoint(Map t, DataColumn c1) {
        // A null column stays null, and a column whose table has no copy is returned unchanged.
        if (c1 == null) return null;
        Table origPath = c1.getTable();
        Table clonePath = (Table)t.get(origPath);
        if (clonePath == null) return c1;
        return remapPointOnCopy(origPath,clonePath,c1);
    }

    private static DataColumn remapPointOnCopy(Table t1, Table t2, DataColumn c1) {
        if (c1 == null) return null;
        // The table's null series maps to the copy's null series. Otherwise a column maps by
        // index; example: column 2 of t1 becomes t2.getSeriesAt(2). A negative index gives null.
        if(t1.getNullSeries().equals(c1)) return t2.getNullSeries();
        int index = c1.getIndex();
        if(index < 0) return null;
        return t2.getSeriesAt(index);
    }

    private static String addCopyPrefix(String name) {
        return "Copy of " + name;
    }

    /**
     * These getters return the live maps and list, not copies.
     */
    public HashMap getCopiedSegments() {
        return copiedSegments;
    }

    public HashMap getCopiedPaths() {
        return copiedPaths;
    }

    public HashMap getCopiedGraphs() {
        return copiedGraphs;
    }

    public HashMap getAllCopies() {
        return allCopies;
    }

    public ArrayList getCopies() {
        return copies;
    }

    public CompoundCommand getCopyAction() {
        return copyAction;
    }

}
