/*
 * Wraps a CurveClipboard and a ParameterTransferBundle for clipboard and drag-and-drop transfer.
 * The constructor builds the curve clipboard from the dragged items, then builds the fit bundle
 * from that clipboard's cloned non-sum fit curves. The two flavors select which of the two objects
 * is handed out.
 */
package dorvira;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.ArrayList;

public class CurvesTransferable implements Transferable {

    /**
     * The jvm-local-objectref MIME type passes the CurveClipboard object by reference, so it can
     * only be read inside the same JVM.
     */
    public static final DataFlavor curvesFlavor = new DataFlavor(
            "application/x-java-jvm-local-objectref;"
            + "class=\"" + CurveClipboard.class.getName() + "\"",
            "DorviRa Curves");
    public static final DataFlavor fitCurvesFlavor = new DataFlavor(
            ParameterTransferBundle.class, "DorviRa Fit Curves");

    public static final DataFlavor[] flavors = new DataFlavor[] {
        curvesFlavor, fitCurvesFlavor
    };

    private CurveClipboard curveData;
    private ParameterTransferBundle fitCurveData;

    public CurvesTransferable(ClipboardSource source, ArrayList items) {
        curveData = new CurveClipboard(source, items);
        fitCurveData = new ParameterTransferBundle(curveData.fitCurves);
    }

    public void setCopied(boolean modified) {
        curveData.modified = modified;
    }

    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        // Also answers stringFlavor with an empty string. That flavor is not in flavors, so
        // isDataFlavorSupported reports false for it.
        if (curvesFlavor.equals(flavor))
            return curveData;
        else if (fitCurvesFlavor.equals(flavor))
            return fitCurveData;
        else if (DataFlavor.stringFlavor.equals(flavor))
            return "";
        else
            throw new UnsupportedFlavorException(flavor);
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return flavors;
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        // Uses DataFlavor.equals, which compares MIME types, so any flavor with an equal type
        // matches.
        for (DataFlavor present : flavors)
            if (present.equals(flavor))
                return true;
        return false;
    }
};
