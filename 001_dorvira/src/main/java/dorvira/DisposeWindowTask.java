/*
 * Runs on the Swing event thread after a background task ends: it stops the progress dialog's
 * timer, hides and disposes the dialog, then runs the optional cancel task.
 */
package dorvira;

class DisposeWindowTask implements Runnable {
	final RunThenDisposeTask source;
	
	DisposeWindowTask(RunThenDisposeTask source) {
		this.source = source;
	}
	
	public void run() {
		source.owner.stopTimer();
		source.owner.setVisible(false);
		source.owner.dispose();
		if (source.owner.cancelTask != null) {
			try {
				source.owner.cancelTask.run();
			} catch (RuntimeException f) {
				f.printStackTrace();
			}
		}
	}
}
