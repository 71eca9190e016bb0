/*
 * Apply records each copied key's prior target value, writes the source value, and sends one
 * change notice for the whole set; undo walks those records to restore the target and sends a
 * notice for the same keys.
 */
package dorvira;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Copies the properties of one style map into another, all at once, except the ignored keys.
 * Undo puts the target's former values back (and removes keys it did not have).
 */
public class CopyPropertiesAction extends Command2 {

    private final StyleMap target;
    private final StyleMap source;
    private final Set ignore;
    /**
     * Rebuilt on every apply, so a redo after an undo records the target's values as they stand
     * then; undo relies on it being filled.
     */
    private Map oldValues;

    public CopyPropertiesAction(StyleMap target, StyleMap source) {
        this(target, source, Collections.EMPTY_SET);
    }

    public CopyPropertiesAction(StyleMap target, StyleMap source, Set ignore) {
        super(target);
        this.target = target;
        this.source = source;
        this.ignore = ignore;
        setDescription("Copying properties");
    }

    @Override
    protected void apply() {
        oldValues = new HashMap();
        Set changed = new HashSet();
        for (String key : (Set<String>) source.keySet()) {
            if (ignore.contains(key))
                continue;
            // Read before the write; a null kept here makes undo remove the key instead of putting
            // a value back.
            oldValues.put(key, target.getRaw(key));
            target.putRaw(key, source.getRaw(key));
            changed.add(key);
        }
        // One notice after all writes, so listeners see only the finished copy.
        target.notifyChanged(changed);
    }

    @Override
    protected void undo() {
        for (String key : (Set<String>) oldValues.keySet()) {
            String value = (String) oldValues.get(key);
            if (value == null)
                target.removeRaw(key);
            else
                target.putRaw(key, value);
        }
        target.notifyChanged(new HashSet(oldValues.keySet()));
    }
}
