package dorvira;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The X intervals of a fit function: the ranges its curve is fitted on. Listeners hear of every
 * change, of the list and of the bounds of its intervals.
 */
public class CurveList extends DataSet implements ChangeListener2, Iterable, Intervals {

    private FunctionModel owner;
    private ArrayList intervals = new ArrayList();
    private ArrayList listeners = new ArrayList();

    public CurveList(FunctionModel owner) {
        this.owner = owner;
    }

    /** A list holding one interval from low to high. */
    public CurveList(FunctionModel owner, double low, double high) {
        this(owner);
        addInterval(new Interval(low, high));
    }

    /** The function the intervals belong to. */
    @Override
    public DataSet getParent() {
        return owner;
    }

    /** The list itself, not a copy. */
    public ArrayList<Interval> getIntervals() {
        return intervals;
    }

    @Override
    public Iterator iterator() {
        return intervals.iterator();
    }

    public void setIntervals(ArrayList<Interval> newIntervals) {
        for (Object o : intervals) {
            ((Interval) o).removeListener(this);
        }
        intervals = new ArrayList();
        for (Interval interval : newIntervals) {
            attach(interval);
            intervals.add(interval);
        }
        notifyListeners();
    }

    public void addInterval(Interval interval) {
        attach(interval);
        intervals.add(interval);
        notifyListeners();
    }

    public void removeInterval(Interval interval) {
        if (intervals.remove(interval)) {
            interval.removeListener(this);
            notifyListeners();
        }
    }

    private void attach(Interval interval) {
        interval.setOwner(owner);
        interval.addListener(this);
    }

    /** Whether x lies in one of the intervals (ends included). */
    public boolean contains(double x) {
        for (Object o : intervals) {
            if (((Interval) o).contains(x)) {
                return true;
            }
        }
        return false;
    }

    /** The lowest start of the intervals; 0 when there are none. */
    public double getMin() {
        if (intervals.isEmpty()) {
            return 0;
        }
        double min = Double.POSITIVE_INFINITY;
        for (Object o : intervals) {
            min = Math.min(min, ((Interval) o).getMin());
        }
        return min;
    }

    /** The highest end of the intervals; 1 when there are none. */
    public double getMax() {
        if (intervals.isEmpty()) {
            return 1;
        }
        double max = Double.NEGATIVE_INFINITY;
        for (Object o : intervals) {
            max = Math.max(max, ((Interval) o).getMax());
        }
        return max;
    }

    /** A copy with copies of the intervals, for the same owner and without listeners. */
    public CurveList copy() {
        CurveList c = new CurveList(owner);
        for (Object o : intervals) {
            Interval interval = ((Interval) o).copy();
            c.attach(interval);
            c.intervals.add(interval);
        }
        return c;
    }

    public CurveList snapshot() {
        return copy();
    }

    /** Takes copies of the other list's intervals. */
    public void copyFrom(CurveList other) {
        ArrayList copies = new ArrayList();
        for (Object o : other.intervals) {
            copies.add(((Interval) o).copy());
        }
        setIntervals(copies);
    }

    public void setFrom(CurveList other) {
        copyFrom(other);
    }

    public void replaceWith(CurveList other) {
        copyFrom(other);
    }

    public void addListener(ChangeListener2 l) {
        if (l != null && !listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public void removeListener(ChangeListener2 l) {
        listeners.remove(l);
    }

    public void addChangeListener(ChangeListener2 l) {
        addListener(l);
    }

    public void removeChangeListener(ChangeListener2 l) {
        removeListener(l);
    }

    public void notifyListeners() {
        for (Object l : new ArrayList(listeners)) {
            ((ChangeListener2) l).onChange();
        }
    }

    /** An interval's bounds changed. */
    @Override
    public void onChange() {
        notifyListeners();
    }
}
