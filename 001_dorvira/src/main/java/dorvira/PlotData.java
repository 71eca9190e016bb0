package dorvira;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * A fitter's work split over threads: the data rows (or parameter rows) are cut into blocks, and
 * each block runs as a call (ThreeArgResultCall, ThreeArgCall, TwoArgCall) on its own copy of the
 * fit functions.
 */
public abstract class PlotData extends FitAlgorithm {
    /** Rows below this count are not split. */
    private static final int MIN_BLOCK = 256;

    private final int threadCount;
    private ExecutorService executor = null;

    protected PlotData(int rowCount) {
        threadCount = Math.max(1, Math.min(Runtime.getRuntime().availableProcessors(), rowCount / MIN_BLOCK));
    }

    /** The number of function copies the calls need: one per thread. */
    protected int getThreadCount() {
        return threadCount;
    }

    /** Chi-square of the data rows from..to-1, evaluated with function copy number copy. */
    public abstract Double get(int from, int to, int copy);

    /** Computes the curvature matrix rows from..to-1. */
    public abstract void set(int from, int to);

    /** Computes the derivatives at the data rows from..to-1 with function copy number copy. */
    public abstract void set(int from, int to, int copy);

    /** Sum of get over all rows. */
    protected double sumOverRows(int rows) {
        double sum = 0;
        for (Object value : run(rows, true, true)) {
            sum += (Double) value;
        }
        return sum;
    }

    /** Runs set(from, to, copy) over all data rows. */
    protected void setOverRows(int rows) {
        run(rows, true, false);
    }

    /** Runs set(from, to) over all parameter rows. */
    protected void setOverParameters(int rows) {
        run(rows, false, false);
    }

    private List run(int rows, boolean withCopy, boolean result) {
        int blocks = Math.max(1, Math.min(threadCount, rows));
        List<Callable> calls = new ArrayList<Callable>(blocks);
        for (int b = 0; b < blocks; b++) {
            int from = (int) ((long) rows * b / blocks);
            int to = (int) ((long) rows * (b + 1) / blocks);
            if (!withCopy) {
                calls.add(new TwoArgCall(this, from, to));
            } else if (result) {
                calls.add(new ThreeArgResultCall(this, from, to, b));
            } else {
                calls.add(new ThreeArgCall(this, from, to, b));
            }
        }
        List values = new ArrayList(blocks);
        try {
            if (blocks == 1) {
                values.add(calls.get(0).call());
            } else {
                if (executor == null) {
                    executor = Executors.newFixedThreadPool(threadCount);
                }
                for (Object future : executor.invokeAll((List) calls)) {
                    values.add(((Future) future).get());
                }
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    /** Ends the worker threads. */
    protected void shutdown() {
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }
}
