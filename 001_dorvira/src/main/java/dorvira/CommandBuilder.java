package dorvira;

/**
 * Builds the edit of a drag: it sets the given properties at once, so the drawing follows the
 * pointer, and keeps their old values. Committed in a CompoundCommand, it undoes the move.
 */
public class CommandBuilder extends CompoundCommand {

    private AppContext app;

    private CommandBuilder(AppContext app, String description) {
        super(description);
        this.app = app;
    }

    /** Sets names[i] to values[i] on properties and returns the edit that undoes it. */
    public static CommandBuilder build(AppContext app, StyleMap properties, String[] names, String[] values, String description) {
        CommandBuilder edit = new CommandBuilder(app, description);
        for (int i = 0; i < names.length; i++)
            edit.add(new AttributeSetter(properties, names[i], values[i]));
        Command2.replay(edit, false);
        return edit;
    }

    public static CommandBuilder buildAttributeCommand(AppContext app, StyleMap properties, String[] names, String[] values, String description) {
        return build(app, properties, names, values, description);
    }

    public static CommandBuilder create(AppContext app, StyleMap properties, String[] names, String[] values, String description) {
        return build(app, properties, names, values, description);
    }

    @Override
    Project getProject() {
        return app != null ? app.getDocument() : super.getProject();
    }
}
