package dorvira;

/**
 * An attribute setter that may be given its description when it is made.
 */
public class PropertyCommand extends AttributeSetter {

    public PropertyCommand(StyleMap properties, String key, String value) {
        super(properties, key, value);
    }

    public PropertyCommand(StyleMap properties, String key, String value, String description) {
        super(properties, key, value);
        setDescription(description);
    }
}
