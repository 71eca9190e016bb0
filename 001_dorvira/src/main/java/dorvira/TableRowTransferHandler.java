/*
 * Handles drag and drop and the clipboard for the figure dialog's component table. Export packs
 * the selected rows into a CurvesTransferable. Import accepts either a component array, passed to
 * addObjectsToAxes, or a CurveClipboard. An unmodified clipboard from this same figure is treated
 * as a reordering and done as one compound command; anything else is pasted. importData and
 * exportDone share the clipboard's modified flag so that a transfer is handled once.
 */
package dorvira;

import java.awt.datatransfer.Transferable;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

class TableRowTransferHandler extends TransferHandler {
  final FigurePropertiesDialog owner;

  TableRowTransferHandler(FigurePropertiesDialog n) {
    this.owner = n;
  }

  public boolean canImport(TransferHandler.TransferSupport support) {
    return support.isDataFlavorSupported(ComponentTransferable.componentFlavor) || support.isDataFlavorSupported(CurvesTransferable.curvesFlavor);
  }
  
  protected Transferable createTransferable(JComponent component) {
    ArrayList list = new ArrayList();
    int[] selectedRows = owner.componentTable.getSelectedRows();
    // Sorting keeps the exported items in table order, whatever order the rows were selected in.
    Arrays.sort(selectedRows);
    
    for (int i : selectedRows) {
      list.add(owner.figure.getItemsAt(owner.selectedAxesIndex).get(i));
    }
    
    return new CurvesTransferable(owner.figure, list);
  }

  protected void exportDone(JComponent component, Transferable transferable, int action) {
    if (transferable.isDataFlavorSupported(CurvesTransferable.curvesFlavor)) {
      try {
        Object transferData = transferable.getTransferData(CurvesTransferable.curvesFlavor);
        if ((transferData instanceof CurveClipboard)) {
          CurveClipboard v = (CurveClipboard)transferData;
          // Still unmodified means importData did not take the reordering path; the flag is set
          // here so the transfer is not handled again.
          if (!v.isModified()) {
            if (action == MOVE) {
              owner.figure.canAccept(v.getCurves());
            }
            v.setModified(true);
          }
        }
      } catch (Exception e) {}
    }
  }

  public boolean importData(TransferHandler.TransferSupport support) {
    Transferable transferable = support.getTransferable();
    try {
      // The default position is after the last row. A drop uses the drop row, and a paste uses the
      // selected row if there is one.
      int dropRow = owner.componentTable.getRowCount();

      if (support.isDrop()) {
        dropRow = ((JTable.DropLocation)support.getDropLocation()).getRow();
      } else if (owner.componentTable.getSelectedRow() >= 0) {
        dropRow = owner.componentTable.getSelectedRow();
      }

      if (transferable.isDataFlavorSupported(ComponentTransferable.componentFlavor)) {
        return owner.addObjectsToAxes((Object[])(Object[])transferable.getTransferData(ComponentTransferable.componentFlavor), dropRow);
      }if (transferable.isDataFlavorSupported(CurvesTransferable.curvesFlavor)) {
        int insertIndex = dropRow;
        CurveClipboard transferData = (CurveClipboard)transferable.getTransferData(CurvesTransferable.curvesFlavor);

        // Same figure, compared by its hashCode, and not yet handled: a move within this table.
        if (owner.figure.hashCode() == transferData.getOwnerHash() && !transferData.isModified()) {
          transferData.setModified(true);
          CompoundCommand compound = new CompoundCommand("Arranging Curves");
          ArrayList list = transferData.getCurves();

          // rows moved from above the drop point shift the insertion index up
          for (ChartItem s: (ArrayList<ChartItem>)list) {
            int index = owner.figure.getItemsAt(owner.selectedAxesIndex).indexOf(s);
            if ((index >= 0) && (index < dropRow)) {
              // Example: with six rows, rows 1 and 2 dropped at row 4 both lie above it, so
              // insertIndex becomes 2. Once they leave, the pair is placed back just before the
              // old row 4.
              insertIndex--;
            }
          }

          compound.add(ChangeFigureComponents.create(owner.figure, owner.selectedAxesIndex, list, false, false));
          compound.add(ChangeFigureComponents.create(owner.figure, owner.selectedAxesIndex, list, insertIndex, true, true));

          if ((compound.getCount() > 0) && (list.size() > 0)) {
            compound.execute();
            
            int startRow = insertIndex;
            // In the example above, rows 2 to 3 are reselected.
            int endRow = insertIndex + list.size() - 1;

            // Deferred to a later event on the dispatch thread, where SelectRowsRunnable checks
            // the range against the row count.
            SwingUtilities.invokeLater(new SelectRowsRunnable(this, startRow, endRow));
          }
        } else {
          owner.figure.pasteCurvesAt(transferData, insertIndex);
        }
        return true;
      }

    }
    catch (Exception e) {
      e.printStackTrace();
    }
    // Only unsupported data and any exception reach this return.
    return false;
  }

  public int getSourceActions(JComponent component) {
    // 3 is TransferHandler.COPY_OR_MOVE, so the table offers both copy and move.
    return 3;
  }
}
