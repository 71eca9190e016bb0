package dorvira;

import java.util.Set;

/**
 * Listener on a style map that is told which properties changed.
 */
public interface PropertyListener extends SelectionListener2 {
    void propertiesChanged(Set changed);

    @Override
    default void updateSelection(Set changed) {
        propertiesChanged(changed);
    }
}
