package dorvira;

/**
 * A compound command under the name the tables, drawings and processing dialogs use for it.
 */
public class CompoundEdit extends CompoundCommand {

    public CompoundEdit(String description) {
        super(description);
    }
}
