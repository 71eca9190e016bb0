/*
 * Callable that fills one contiguous index range of a PeakFinder's value column, using the monitor
 * copy that matches its thread index.
 */
package dorvira;

import java.util.concurrent.Callable;

class PeakSearchTask implements Callable {
	final DataColumn values;
	final int start;
	final int end;
	final int threadIndex;
	final PeakFinder owner;

	PeakSearchTask(PeakFinder finder, DataColumn values, int startIndex, int endIndex, int threadIndex) {
		this.owner = finder;
		this.values = values;
		this.start = startIndex;
		this.end = endIndex;
		this.threadIndex = threadIndex;
	}

	public Double runRange() {
		// Goes through the package-level static helper because fillRange is private to PeakFinder.
		PeakFinder.callFillRange(owner, values, start, end, threadIndex);
		// The result is always null; the task only matters for its side effect and for letting
		// invokeAll wait on it.
		return null;
	}

	@Override
	public Object call() {
		return runRange();
	}
}
