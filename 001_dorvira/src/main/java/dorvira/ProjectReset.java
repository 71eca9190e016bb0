package dorvira;

/**
 * Marks the workspace unmodified and refreshes the title.
 */
class ProjectReset implements Runnable {

    final MainWindow2 presenter;

    ProjectReset(MainWindow2 presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        presenter.workspace.setModified(false);
        presenter.workspace.getEditState().setEdited(false);
        // The title is updated last, so it reads the cleared flags.
        presenter.updateTitle();
    }

}
