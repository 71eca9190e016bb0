package dorvira;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.ArrayList;

/**
 * Copied drawing objects on the clipboard, as a ProjectSnapshot of their properties together with
 * the hashes of the source project and drawing list.
 */
public class DrawingsTransferable implements Transferable {
    public static final DataFlavor drawingsFlavor = new DataFlavor(ProjectSnapshot.class, "DorviRa Drawings");
    private final ProjectSnapshot snapshot;

    public DrawingsTransferable(AppContext app, ArrayList drawings, int projectHash, int drawingsContainerHash) {
        snapshot = new ProjectSnapshot(drawings, projectHash, drawingsContainerHash);
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] {drawingsFlavor};
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return drawingsFlavor.equals(flavor);
    }

    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        if (!drawingsFlavor.equals(flavor)) {
            throw new UnsupportedFlavorException(flavor);
        }
        return snapshot;
    }
}
