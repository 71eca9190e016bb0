/*
 * Finds the strongest peak in graph data after the monitor model's value is subtracted from each
 * point. computeValues builds that difference column in parallel, giving each task one contiguous
 * index range and its own monitor copy. findMaxIndex then picks the extreme point among the points
 * the filter accepts: with a positive sign it takes the maximum, with a negative sign the minimum,
 * and with zero the largest magnitude. computeWidth measures from that index to the half-height
 * crossings on each side.
 */
package dorvira;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Finds center, width, and height of a curve peak.
 * 
 */
public class PeakFinder {
	/**
	 * Creates a PeakFinder that will allow queries about a curve.
	 * 
	 * @param data
	 * @param filter
	 *            only points whose x value it contains are searched
	 * @param monitor
	 *            evaluated at each point and subtracted from the data
	 */
	public PeakFinder(GraphData data, CurveList filter, FunctionModel monitor) {
		this.data = data;
		this.filter = filter;
		this.monitor = monitor;
	}

	public PeakResult findPeak(int sign) {
		final DataColumn values = computeValues();
		final int index = findMaxIndex(values, sign);
		// An index of -1 means the filter accepted no point, and the first or last index means the
		// peak touches an edge. PeakGuesser catches this exception to stop its search.
		if (index <= 0 || index == data.getPointCount() -1) {
			throw new RuntimeException("No peak found");
		}
		final double width = computeWidth(values, index, sign);
		final double x = data.getX(index);
		final double y = values.getNumber(index);
		return new PeakResult(x, y, width);
	}

	private DataColumn computeValues() {
		DataColumn vals = new DataColumn();
		vals.resizeInternal(data.getPointCount());

		// create copies for multiple threads
		final int processors = Math.max(1, Runtime.getRuntime().availableProcessors());
		// The monitor gets one copy per task, and each task evaluates the copy whose index equals
		// its thread number, so no copy is shared between threads.
		monitor.createCopies(processors);

		// split range in several parts and process in parallel
		List tasks = new ArrayList();
		for (int thread = 0; thread < processors; ++thread) {
			final int threadIndex = thread;
			
			final int pointCount = data.getPointCount();
			// Integer division splits the points into contiguous, non-overlapping ranges, for
			// example 10 points on 3 processors give 0..2, 3..5 and 6..9.
			int startIndex = pointCount*thread/processors;
			int endIndex = pointCount*(thread+1)/processors -1;
			tasks.add(new PeakSearchTask(this, vals, startIndex, endIndex, threadIndex));
		}
		ExecutorService service = Executors.newFixedThreadPool(processors);
		try {
			// invokeAll blocks until every task has finished; if the wait is interrupted, the
			// error is only logged and the column may be partly filled.
			service.invokeAll(tasks);
		} catch (InterruptedException ex) {
			Logger.getLogger(PeakFinder.class.getName()).log(Level.SEVERE, null, ex);
		} finally {
			service.shutdown();
		}

		// The copies are released only after invokeAll returns, so no task is still using them.
		monitor.releaseCopies();
		return vals;
	}

	// note that each thread uses its own copy of the monitor
	private void fillRange(DataColumn peak, int start, int end, int monitorIndex) {
		for (int i = start; i <= end; ++i) {
			final double y = data.getY(i) - monitor.evaluateAt(data.getX(i), monitorIndex);
			peak.setNumberSilently(i, y);
		}
	}

	// lets the parallel tasks fill their part of the range
	static void callFillRange(PeakFinder finder, DataColumn peak, int start, int end, int monitorIndex) {
		finder.fillRange(peak, start, end, monitorIndex);
	}
	
	private int findMaxIndex(DataColumn values, int sign) {
		double max = Double.NaN;
		int index = -1;
		for (int i = 0; i < values.size(); ++i) {
			if (!filter.contains(data.getX(i))) {
				continue;
			}
			double value = values.getNumber(i);
			if (sign == 0) {
				value = Math.abs(value);
			} else if (sign < 0) {
				value = -value;
			}
			// Because max starts as NaN, a greater-than test alone would never pass, so the index
			// < 0 check makes the first accepted point the starting candidate. Strict > keeps the
			// earliest of equal values.
			if (value > max || index < 0) {
				max = value;
				index = i;
			}
		}
		return index;
	}

	private double computeWidth(DataColumn values, int center, int sign) {
		// The half height keeps the sign of the peak, so for a negative peak it is also negative;
		// for example -8 gives -4.
		final double halfHeight = values.getNumber(center) / 2;
		final int start = findLeftBound(values, center, halfHeight, sign);
		final int end = findRightBound(values, center, halfHeight, sign);
		// The smaller of the two distances is returned, for example with the center at x=5, a left
		// crossing at x=3 and a right crossing at x=8, the width is min(2, 3) = 2.
		return Math.min(data.getX(center) - data.getX(start), data.getX(end) - data.getX(center));
	}

	/**
	 * Walks left from the center until a value reaches the bound, that is, falls to it for
	 * positive peaks, rises to it for negative peaks, or for sign 0 has a magnitude at or below
	 * it. Returns 0 if no value does.
	 */
	private int findLeftBound(DataColumn values, int center, double bound, int sign) {
		if (sign > 0) {
			for (int i = center; i >= 0; --i) {
				if (values.getNumber(i) <= bound) {
					return i;
				}
			}
		} else if (sign < 0) {
			for (int i = center; i >= 0; --i) {
				if (values.getNumber(i) >= bound) {
					return i;
				}
			}
		} else {
			for (int i = center; i >= 0; --i) {
				if (Math.abs(values.getNumber(i)) <= Math.abs(bound)) {
					return i;
				}
			}
		}
		return 0;
	}

	private int findRightBound(DataColumn values, int center, double bound, int sign) {
		if (sign > 0) {
			for (int i = center; i < values.size(); ++i) {
				if (values.getNumber(i) <= bound) {
					return i;
				}
			}
		} else if (sign < 0) {
			for (int i = center; i < values.size(); ++i) {
				if (values.getNumber(i) >= bound) {
					return i;
				}
			}
		} else {
			for (int i = center; i < values.size(); ++i) {
				if (Math.abs(values.getNumber(i)) <= Math.abs(bound)) {
					return i;
				}
			}
		}
		// If no value reaches the bound, the last index is used, so the right distance is measured
		// to the end of the data.
		return values.size() - 1;
	}

	private GraphData data;
	private CurveList filter;
	private FunctionModel monitor;
}
