package dorvira;

/**
 * Told of the changes of a command history.
 */
public interface DocumentObserver {

    /** A command was added, or the history was cleared or trimmed. */
    public void onHistoryChanged();

    /** A command was undone or redone. */
    public void onCurrentIndexChanged();

    /** The saved position changed. */
    public void onStateChanged();
}
