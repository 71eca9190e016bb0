package dorvira;

import java.util.Collections;

/**
 * Sets one property of a style map. Each run swaps the stored value with the map's, so undo and
 * redo are the same step. apply is the same as execute.
 */
public class AttributeSetter extends Command2 {

    private StyleMap properties;
    private String key;
    private String value;

    public AttributeSetter(StyleMap properties, String key, String value) {
        super(properties);
        this.properties = properties;
        this.key = key;
        this.value = value;
        setDescription("Changing " + key);
    }

    @Override
    public void execute() {
        swap();
        record();
    }

    @Override
    public void apply() {
        execute();
    }

    @Override
    protected void undo() {
        swap();
    }

    private void swap() {
        String old = properties.getRaw(key);
        if (value == null) {
            properties.removeRaw(key);
            properties.notifyChanged(Collections.singleton(key));
        } else {
            properties.putString(key, value);
        }
        value = old;
    }
}
