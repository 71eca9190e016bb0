package dorvira;

/**
 * Passes the stored arguments to the owner's launch method when run.
 */
class StringArrayTask implements Runnable {
    final String[] args;
    final Application owner;

    StringArrayTask(Application owner, String[] args) {
        this.owner = owner;
        // Keeps a reference to the caller's array, not a copy.
        this.args = args;
    }

    @Override
    public void run() {
        // launch runs on whichever thread executes this task.
        owner.launch(args);
    }
}
