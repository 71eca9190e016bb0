package dorvira;

import java.util.ArrayList;

/**
 * Several commands done, undone and redone as one step of the history. The commands run in the
 * order they were added and are undone in the reverse order.
 */
public class CompoundCommand extends Command2 {

    private ArrayList commands = new ArrayList();

    public CompoundCommand(String description) {
        super(null);
        setDescription(description);
    }

    public void add(Command2 command) {
        if (command != null)
            commands.add(command);
    }

    public void addCommand(Command2 command) {
        add(command);
    }

    public void addFirst(Command2 command) {
        if (command != null)
            commands.add(0, command);
    }

    /** Adds the commands of another compound command. */
    public void addAll(CompoundCommand command) {
        commands.addAll(command.commands);
    }

    public boolean isEmpty() {
        return commands.isEmpty();
    }

    public int size() {
        return commands.size();
    }

    public int getCount() {
        return size();
    }

    public int getCommandCount() {
        return size();
    }

    public int getSize() {
        return size();
    }

    private Command2 getCommand(int index) {
        return (Command2) commands.get(index);
    }

    @Override
    protected void apply() {
        for (int i = 0; i < commands.size(); i++)
            getCommand(i).execute();
    }

    @Override
    protected void undo() {
        for (int i = commands.size() - 1; i >= 0; i--)
            getCommand(i).undo();
    }

    @Override
    protected void redo() {
        for (int i = 0; i < commands.size(); i++)
            getCommand(i).redo();
    }

    /** Records the commands, which have already done their work, without running them. */
    public void commit() {
        record();
    }

    @Override
    Project getProject() {
        for (int i = 0; i < commands.size(); i++) {
            Project project = getCommand(i).getProject();
            if (project != null)
                return project;
        }
        return null;
    }

    @Override
    public long getMemorySize() {
        long size = super.getMemorySize();
        for (int i = 0; i < commands.size(); i++)
            size += getCommand(i).getMemorySize();
        return size;
    }
}
