/*
 * Declares one callback method that receives a set of nodes when invoked.
 */
package dorvira;

import java.util.Set;

public interface SelectionListener2 {
    public void updateSelection(Set nodes);
}
