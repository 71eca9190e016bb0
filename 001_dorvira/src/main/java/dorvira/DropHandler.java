/*
 * Lets the panel accept dropped drawings, curves, images or file lists and passes each accepted
 * drop to pasteTransferable; it never offers itself as a drag source.
 */
package dorvira;

import java.awt.datatransfer.DataFlavor;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

class DropHandler extends TransferHandler
  {
    final PlotPanel panel;
    DropHandler(final PlotPanel thePanel)
      {
        panel=thePanel;
      }
    /**
     * A drop is allowed only while snapping is enabled and the display is not read-only, and only
     * if at least one of the four flavors is offered.
     */
    @Override
    public boolean canImport(final TransferSupport support)
      {
        return panel.snapEnabled &&!panel.displaySettings.readOnly&&
                (support.isDataFlavorSupported(DrawingsTransferable.drawingsFlavor)||
                 support.isDataFlavorSupported(CurvesTransferable.curvesFlavor)||
                 support.isDataFlavorSupported(DataFlavor.imageFlavor)||
                 support.isDataFlavorSupported(DataFlavor.javaFileListFlavor));
      }
    @Override
    public int getSourceActions(final JComponent c)
      {
        return TransferHandler.NONE;
      }
    @Override
    public boolean importData(final TransferSupport support)
      {
        // Reports success whatever pasteTransferable does with the data.
        panel.pasteTransferable(support.getTransferable(),
                                support.getDropLocation().getDropPoint());
        return true;
      }
  }
