/*
 * Holds a one-dimensional range whose start may lie above its end, along with statistics about
 * that range that other code computes and stores through setters. getMin, getMax and contains
 * ignore direction, while setLow and setHigh move whichever endpoint is currently lower or higher,
 * so the direction is kept. Endpoint changes notify the registered ChangeListener2 objects; the
 * index and statistic setters do not.
 */
package dorvira;

import java.util.ArrayList;

public class Interval extends NodeBase {
    
    private ArrayList listeners=new ArrayList();
    protected FunctionModel owner;

    /**
     * start and end default to 0 and 1; the index fields stay -1 and the statistics stay NaN until
     * set.
     */
    private double start=0;
    private double end=1;
    private int startIndex=-1;
    private int endIndex=-1;
    private double sum=Double.NaN;
    private double mean=Double.NaN;
    private double variance=Double.NaN;
    private double skewness=Double.NaN;
    private double kurtosis=Double.NaN;
    private double weight=Double.NaN;
    private int count=0;
    
    public Interval() {
    	super("");
    }
    
    public Interval(double low,double high) {
    	super("");
    	this.start=low;
    	this.end=high;
    }

    /**
     * Both bounds are inclusive whichever way the range runs.
     */
    public boolean contains(double x) {
        return x>=Math.min(start,end) && x<=Math.max(start,end);
    }

    public double getMin() {
        return Math.min(start,end);
    }

    public double getMax() {
        return Math.max(start,end);
    }

    public void setLow(double low) {
        // When start equals end the test fails and end is moved instead. With both at 2, setLow(1)
        // sets end to 1, which makes the interval reversed.
        if(this.start<end) {
            this.start=low;
        }
        else {
            end=low;
        }
        notifyListeners();
    }

    public void setHigh(double high) {
        // When start equals end, end is the endpoint replaced.
        if(this.start>end) {
            this.start=high;
        }
        else {
            end=high;
        }
        notifyListeners();
    }
    
    public boolean isReversed() {
        return start>end;
    }
    
    public double getLow() {
        return getMin();
    }

    public double getHigh() {
        return getMax();
    }
    
    public double getStart() {
        return start;
    }

    public void setStart(double start) {
        this.start=start;
        notifyListeners();
    }

    public double getEnd() {
        return end;
    }

    public void setEnd(double end) {
        this.end=end;
        notifyListeners();
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex=startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex=endIndex;
    }
    
    public final void addListener(ChangeListener2 listener) {
        // Null listeners and ones already registered are ignored.
        if(listener!=null&&!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public final void removeListener(ChangeListener2 listener) {
        listeners.remove(listener);
    }

    public void notifyListeners() {
        for(ChangeListener2 listener:(ArrayList<ChangeListener2>)listeners) {
            listener.onChange();
        }
    }
    
    /**
     * Only the two endpoints carry over; listeners, owner, indices and statistics start fresh.
     */
    public Interval copy() {
        return new Interval(start,end);
    }
    
    @Override
    public boolean equals(Object obj) {
        // Intervals are compared by min and max, so a reversed range equals the forward one with
        // the same bounds.
        return obj!=null&&obj instanceof Interval&&((Interval)obj).getMin()==getMin()&&((Interval)obj).getMax()==getMax();
    }
    
    public double getIntegral() {
        return sum;
    }

    public double getLabelValue() {
        return sum;
    }
    
    public void resetStats() {
    	// sum restarts at 0 while the other statistics go back to NaN; before the first reset, sum
    	// is NaN as well.
    	sum = 0;
    	mean = Double.NaN;
    	variance = Double.NaN;
    	skewness = Double.NaN;
    	kurtosis = Double.NaN;
    	weight = Double.NaN;
    	count = 0;
    }
    
    public void setValue(double value) {
        sum=value;
    }

    public double getMean() {
        return mean;
    }

    public double getCentroid() {
        return mean;
    }

    public double getXMean() {
        return mean;
    }
    
    public void setCentroid(double mean) {
    	this.mean = mean;
    }
    
    public double getVariance() {
        return variance;
    }
    
    public double getSpread() {
    	// Gives NaN while the variance is NaN or negative.
    	return StrictMath.sqrt(variance);
    }
    
    public void setVariance(double variance) {
    	this.variance = variance;
    }
    
    public double getKurtosis() {
        return kurtosis;
    }

    
    public void setKurtosis(double kurtosis) {
        this.kurtosis=kurtosis;
    }
    
    public double getSkewness() {
        return skewness;
    }

    public void setSkewness(double skewness) {
        this.skewness=skewness;
    }
    
    public double getYSum() {
        return weight;
    }

    public void setSumWeights(double weight) {
        this.weight=weight;
    }
    
    public int getCount() {
        return count;
    }
    
    public void setCount(int count) {
        this.count=count;
    }
    
    @Override
    public String getTypeName() {
        return "Interval";
    }

    @Override
    public NodeBase getParent() {
        // null until setOwner is called.
        return owner;
    }
    
    public void setOwner(FunctionModel owner) {
        this.owner=owner;
    }
    
    public FunctionModel getOwner() {
        return owner;
    }
    
    @Override
	public Object clone() {
		return copy();
	}
}
