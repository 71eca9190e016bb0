/*
 * Offers one StyledText to the clipboard in two flavors: the StyledText flavor, answered with a
 * fresh deep copy, and the string flavor, answered with the bare characters; other flavors throw.
 */
package dorvira;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * Styled label text on the clipboard: as StyledText for text labels and as a plain string for
 * everything else.
 */
public class TransferableText implements Transferable {
    public static final DataFlavor flavor = new DataFlavor(StyledText.class, "Styled Text");
    /**
     * Same object as flavor, so both names match the same requests.
     */
    public static final DataFlavor styledFlavor = flavor;
    private final StyledText text;

    public TransferableText(StyledText text) {
        this.text = text;
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] {flavor, DataFlavor.stringFlavor};
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor f) {
        return flavor.equals(f) || DataFlavor.stringFlavor.equals(f);
    }

    @Override
    public Object getTransferData(DataFlavor f) throws UnsupportedFlavorException {
        if (flavor.equals(f)) {
            // Copying on each request keeps edits to a pasted text out of the held one and out of
            // later pastes.
            return text.copy();
        }
        if (DataFlavor.stringFlavor.equals(f)) {
            return text.toString();
        }
        throw new UnsupportedFlavorException(f);
    }
}
