/*
 * Drag support for the dialog's data tree: a drag exports the tree's currently selected objects as
 * a ComponentTransferable and offers only copying, never moving.
 */
package dorvira;

import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

class ComponentListTransferHandler extends TransferHandler {

    final FigurePropertiesDialog owner;

    ComponentListTransferHandler(FigurePropertiesDialog owner) {
        this.owner = owner;
    }

    @Override
    protected Transferable createTransferable(JComponent c) {
        return new ComponentTransferable(owner.allDataList.getSelectedObjects());
    }

    @Override
    public int getSourceActions(JComponent c) {
        return TransferHandler.COPY;
    }

}
