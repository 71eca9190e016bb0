/*
 * Contract for a drop target that vets an item list and takes curve or fit clipboards.
 */
package dorvira;

import java.util.ArrayList;

public interface ClipboardSource {
    public boolean canAccept(ArrayList items);
    public void acceptClipboard(CurveClipboard clipboard);
    public void acceptFitClipboard(ParameterTransferBundle clipboard);
}
