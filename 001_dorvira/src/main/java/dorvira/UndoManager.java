package dorvira;

import java.util.ArrayList;

/**
 * The command history of a project window. Commands before the current index are done, the ones
 * after it undone; a new command drops the undone ones. The oldest commands are dropped when the
 * data they keep passes MEMORY_LIMIT. Undo never goes below the floor set by setState. Between
 * beginTask and endTask the added commands are gathered into one step.
 */
public class UndoManager {

    /** Bytes of undo data kept before the oldest commands are dropped. */
    private static final long MEMORY_LIMIT = 64L * 1024 * 1024;

    private ArrayList states = new ArrayList();
    private int currentIndex = 0;
    private int savedIndex = 0;
    private int floor = 0;
    private boolean earliestAvailable = false;
    private ArrayList observers = new ArrayList();
    private CompoundCommand task = null;
    private int taskDepth = 0;

    /** Adds a command that has just been done. */
    public void add(Command2 command) {
        if (task != null) {
            task.add(command);
            return;
        }
        commit();
        while (states.size() > currentIndex)
            states.remove(states.size() - 1);
        if (savedIndex > currentIndex)
            savedIndex = -1;
        states.add(command);
        currentIndex++;
        trim();
        fireDataChanged();
    }

    private void trim() {
        long total = 0;
        for (int i = 0; i < states.size(); i++)
            total += getState(i).getMemorySize();
        while (total > MEMORY_LIMIT && states.size() > 1) {
            total -= getState(0).getMemorySize();
            states.remove(0);
            currentIndex--;
            savedIndex = savedIndex > 0 ? savedIndex - 1 : -1;
            floor = Math.max(0, floor - 1);
            earliestAvailable = true;
        }
    }

    public boolean canUndo() {
        return currentIndex > floor;
    }

    public boolean canRedo() {
        return currentIndex < states.size();
    }

    public void undo() {
        if (!canUndo())
            return;
        commit();
        currentIndex--;
        Command2.replay(getState(currentIndex), true);
        fireCurrentIndexChanged();
    }

    public void redo() {
        if (!canRedo())
            return;
        commit();
        Command2.replay(getState(currentIndex), false);
        currentIndex++;
        fireCurrentIndexChanged();
    }

    /** Undoes or redoes until index commands are done. */
    public void setIndex(int index) {
        while (index < currentIndex && canUndo())
            undo();
        while (index > currentIndex && canRedo())
            redo();
    }

    public void selectNext() {
        redo();
    }

    public void selectPrevious() {
        undo();
    }

    /** Undoes command if it is the last one done, and drops it. */
    public void remove(Command2 command) {
        if (currentIndex > 0 && canUndo() && getState(currentIndex - 1) == command) {
            undo();
            states.remove(currentIndex);
            fireDataChanged();
        }
    }

    /** The command that undo would undo, or null. */
    public Command2 getCurrent() {
        return currentIndex > 0 ? getState(currentIndex - 1) : null;
    }

    public Command2 lastCommand() {
        return getCurrent();
    }

    public Command2 getUndoCommand() {
        return getCurrent();
    }

    public Command2 peekUndo() {
        return getCurrent();
    }

    /** The command that redo would redo, or null. */
    public Command2 getRedoCommand() {
        return canRedo() ? getState(currentIndex) : null;
    }

    public Command2 peekRedo() {
        return getRedoCommand();
    }

    /** Closes the last command, so that later changes no longer merge into it. */
    public void commit() {
        if (getCurrent() instanceof PlotCommand)
            ((PlotCommand) getCurrent()).close();
    }

    public int getStateCount() {
        return states.size();
    }

    public Command2 getState(int index) {
        return (Command2) states.get(index);
    }

    /** The number of commands done; 0 is the state the project was opened in. */
    public int getCurrentIndex() {
        return currentIndex;
    }

    public int getCurrentListener() {
        return getCurrentIndex();
    }

    /** The lowest index undo may go back to. */
    public void setState(int floor) {
        this.floor = floor;
        fireCurrentIndexChanged();
    }

    public int getSavedIndex() {
        return savedIndex;
    }

    public boolean isEarliestAvailable() {
        return earliestAvailable;
    }

    public boolean isEmpty() {
        return states.isEmpty();
    }

    public boolean isSaved() {
        return savedIndex == currentIndex;
    }

    public boolean isModified() {
        return !isSaved();
    }

    /** Marks the current state as the one saved in the project file and tells the observers. */
    public void refreshView() {
        savedIndex = currentIndex;
        for (Object o : new ArrayList(observers))
            ((DocumentObserver) o).onStateChanged();
    }

    public void clear() {
        states.clear();
        currentIndex = 0;
        savedIndex = 0;
        floor = 0;
        earliestAvailable = false;
        task = null;
        taskDepth = 0;
        fireDataChanged();
    }

    /** Gathers the commands added until the matching endTask into one step named name. */
    public void beginTask(String name) {
        if (taskDepth++ == 0)
            task = new CompoundCommand(name);
    }

    public void endTask() {
        if (taskDepth == 0 || --taskDepth > 0)
            return;
        CompoundCommand done = task;
        task = null;
        if (!done.isEmpty())
            add(done);
    }

    /** True while a task gathers the commands. */
    public boolean isQuiet() {
        return task != null;
    }

    public void addObserver(DocumentObserver observer) {
        if (!observers.contains(observer))
            observers.add(observer);
    }

    public void removeObserver(DocumentObserver observer) {
        observers.remove(observer);
    }

    public void addListener(DocumentObserver observer) {
        addObserver(observer);
    }

    /** Tells the observers that the commands or their data changed. */
    public void fireDataChanged() {
        for (Object o : new ArrayList(observers))
            ((DocumentObserver) o).onHistoryChanged();
    }

    private void fireCurrentIndexChanged() {
        for (Object o : new ArrayList(observers))
            ((DocumentObserver) o).onCurrentIndexChanged();
    }
}
