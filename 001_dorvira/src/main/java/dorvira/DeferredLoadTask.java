/*
 * Runnable that loads a project file into the target window when run, so the load can be queued
 * and executed later.
 */
package dorvira;

import java.io.File;

class DeferredLoadTask implements Runnable {

    final MainWindow2 target;
    final File file;
    final MainWindow2 owner;

    DeferredLoadTask(MainWindow2 owner, MainWindow2 target, File file) {
        this.owner = owner;
        this.target = target;
        this.file = file;
    }

    public void run() {
        target.loadProject(file);
    }
}
