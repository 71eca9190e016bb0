/*
 * Moves curve rows between the curve table, the clipboard and drag and drop. Export wraps the
 * selected curves and their owning plot in a CurvesTransferable; import either reorders curves
 * when the clipboard came from this same plot and is still unused, or hands the data to the plot's
 * paste methods. The CurveClipboard modified flag is shared by importData and exportDone:
 * whichever handles the data first sets it, so an in-plot move is not applied twice.
 */
package dorvira;

import java.awt.datatransfer.Transferable;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

class CurveTransferHandler extends TransferHandler {
    final CurveTable table;
    
    public CurveTransferHandler(CurveTable table) {
        this.table = table;
    }
    
    @Override
    public boolean canImport(TransferHandler.TransferSupport support) {
        return support.isDataFlavorSupported(CurvesTransferable.curvesFlavor) ||
                support.isDataFlavorSupported(CurvesTransferable.fitCurvesFlavor);
    }

    /**
     * Rows are sorted so the curves travel in list order whatever order the selection was made in.
     */
    @Override
    protected Transferable createTransferable(JComponent c) {
        ArrayList curves = new ArrayList();
        int[] rows = table.getSelectedRows();
        Arrays.sort(rows);
        for (int i : rows) {
            curves.add(table.curveSet.getFitCurves().get(i));
        }
 
        return new CurvesTransferable(table.curveSet, curves);
    }

    @Override
    protected void exportDone(JComponent c, Transferable data, int action) {
        if (data.isDataFlavorSupported(CurvesTransferable.curvesFlavor)) {
            // get data
            try {
                Object clipboardData = data.getTransferData(CurvesTransferable.curvesFlavor);
                if (clipboardData instanceof CurveClipboard) {
                    CurveClipboard cb = (CurveClipboard) clipboardData;
                    // An unused clipboard from a cut or move drag is given to the source plot; a
                    // copy only marks it used, so a later paste into the same plot goes to
                    // pasteCurvesAt instead of the reorder branch. Read errors are ignored.
                    if (!cb.isModified()) {
                        if (action == TransferHandler.MOVE) {
                            table.curveSet.acceptClipboard(cb);
                        }
                        cb.setModified(true);
                    }
                }
            } catch (Exception ex) {
            }
        }
    }

    @Override
    public boolean importData(TransferHandler.TransferSupport support) {
        // Insert position: the drop row, else the first selected row, else the end of the table.
        int index = table.getRowCount();

        if (support.isDrop()) {
            index = ((JTable.DropLocation) support.getDropLocation()).getRow();
        } else if (table.getSelectedRow() >= 0) {
            index = table.getSelectedRow();
        }

        Transferable data = support.getTransferable();
        if (data.isDataFlavorSupported(CurvesTransferable.curvesFlavor)) {
            // get data
            try {
                Object rawData = data.getTransferData(CurvesTransferable.curvesFlavor);
                if (rawData instanceof CurveClipboard) {
                    CurveClipboard cb = (CurveClipboard) rawData;
                    // The same plot is recognized by matching its hash code with the owner hash
                    // recorded in the clipboard.
                    if (table.curveSet.hashCode() == cb.getOwnerHash() && !cb.isModified()) {
                        // insert and delete
                        cb.setModified(true);
                        int offset = 0;
                        CompoundCommand cmd = new CompoundCommand("Arranging Fit Curves");
                        for (ChartItem c : (ArrayList<ChartItem>) cb.getCurves()) {
                            if (!(c instanceof Curve)) {
                                continue;
                            }
                            Curve curve = (Curve) c;
                            // Curves whose fit is a SumFit are skipped in both loops, so they keep
                            // their place.
                            if (curve.getFit() instanceof SumFit) {
                                continue;
                            }
                            int oldLoc = table.curveSet.getFitCurves().indexOf(curve);
                            // Moving curves from rows 1 and 3 to drop row 5 gives offset -2, so
                            // after both removals they are inserted at rows 3 and 4; a curve at
                            // row 5 or later leaves the target unchanged.
                            if (oldLoc >= 0 && oldLoc < index) {
                                offset--; // offset due to deletion
                            }
                            cmd.add(new CurveListChangeAction(table.appCtx,
                                    table.curveSet, curve));
                        }

                        int first = index + offset;
                        int next = first;
                        for (ChartItem c : (ArrayList<ChartItem>) cb.getCurves()) {
                            if (!(c instanceof Curve)) {
                                continue;
                            }
                            Curve curve = (Curve) c;
                            if (curve.getFit() instanceof SumFit) {
                                continue;
                            }
                            cmd.add(new CurveListChangeAction(table.appCtx,
                                    table.curveSet, curve,
                                    next++, true));
                        }

                        if (cmd.size() > 0) {
                            cmd.execute();
                        }

                        // The moved rows are selected through invokeLater, after this drop has
                        // returned.
                        SwingUtilities.invokeLater(
                                new SelectRangeTask(this, first, next - 1));
                    } else {
                        table.curveSet.pasteCurvesAt(cb, index);
                    }

                    // Any CurveClipboard counts as imported, even when no curve qualified.
                    return true;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Parameter bundles are pasted at the same index; any other object under this flavor is
        // refused.
        if (data.isDataFlavorSupported(CurvesTransferable.fitCurvesFlavor)) {
            try {
                Object o = data.getTransferData(CurvesTransferable.fitCurvesFlavor);
                if (!(o instanceof ParameterTransferBundle)) {
                    return false;
                }

                table.curveSet.pasteCurveComponentsAt((ParameterTransferBundle) o, index);
                return true;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public int getSourceActions(JComponent c) {
        return MOVE | COPY;
    }
}
