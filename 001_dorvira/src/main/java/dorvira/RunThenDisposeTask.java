/*
 * Runs a task and then, whether it succeeds or throws, queues DisposeWindowTask on the Swing event
 * thread to close the owning progress dialog.
 */
package dorvira;

import javax.swing.SwingUtilities;

class RunThenDisposeTask implements Runnable {
	final Runnable task;
	final ProgressDialog owner;
	RunThenDisposeTask(ProgressDialog owner, Runnable task) {
		this.owner = owner;
		this.task = task;
	}
	
	public void run() {
		try {
			this.task.run();
		} catch (RuntimeException e) {
			e.printStackTrace();
			// The exception is rethrown after printing, and the finally block still queues
			// disposal.
			throw e;
		} finally {
			SwingUtilities.invokeLater(new DisposeWindowTask(this));
		}
	}
}
