package dorvira;

/**
 * Turns the workspace's updates and tree back on after a load, and refreshes the tree and title.
 */
class ProjectReset implements Runnable {

    final MainWindow2 presenter;

    ProjectReset(MainWindow2 presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        presenter.workspace.setSuppressUpdates(false);
        presenter.workspace.getTree().setEnabled(true);
        // The folders loaded collapsed are collapsed in the tree again.
        presenter.workspace.getTree().populate();
        // The title is updated last, once the project is in place.
        presenter.updateTitle();
    }

}
