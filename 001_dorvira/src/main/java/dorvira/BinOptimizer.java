/*
 * Chooses a histogram bin width for a column by trying each bin count from 2 upward, scoring each
 * with a cost built from the histogram's bin counts, and returning the range divided by the best
 * count. Every trial builds a Histogram that writes into the same three output columns, so each
 * cost is read from the counts that trial just wrote. The volatile cancelled flag is checked in
 * every loop, so another thread can stop the search, and -1 then comes back.
 */
package dorvira;

/**
 * Picks a histogram bin width by minimizing a cost computed from the bin
 * counts, averaged over several shifts of the bin origin.
 */
public class BinOptimizer {
    private volatile boolean cancelled = false;
    private AppContext binning;
    private DataColumn inData;
    private Statistics params;
    private double from, to;
    private DataColumn outBinCentres = new DataColumn();
    private DataColumn outCount = new DataColumn();
    private DataColumn outSum = new DataColumn();
    private double range;

    
    public double optimalBinWidth(DataColumn inData, Statistics params, ParameterListener listener, double from, double to) {
        this.inData = inData;
        this.params = params;
        this.from = from;
        this.to = to;
        
        Table table = new Table(0, 0);
        table.addSeries(outBinCentres);
        table.addSeries(outCount);
        table.addSeries(outSum);
        binning = inData.getTable().getHost();
        
        int count = (int) params.getStatistic(Statistics.POINTS);            
        range =  params.getStatistic(Statistics.MAX) - params.getStatistic(Statistics.MIN);        
        
        int bestBins = 2;
        double minValue = Double.NaN;
        int minBins = 2;
        // Upper bound, exclusive: 100 points give min(50, 200) = 50, so counts 2 to 49 are tried;
        // with fewer than 6 points no count is tried and range/2 is returned.
        int maxBins = Math.min(count / 2, (int)Math.ceil(20 * Math.sqrt(count)));
        
        for (int i = minBins; i < maxBins && !cancelled; i++) {
            if (listener != null) {
                listener.applyValue("Optimizing Histogram...", i + " Bins", (double) (i - minBins) / (maxBins - minBins));
            }
            double value = averageCost(i);
            // The NaN check lets the first cost in; after that a NaN cost never replaces a real
            // one.
            if (value < minValue || Double.isNaN(minValue)) {
                minValue = value;
                bestBins = i;
            }            
        }
        if (cancelled) return -1;
        return range / bestBins;
    }
    
    private double averageCost(double bins) {
        double binWidth = range/bins;
        int shifts = 5;
        double sum = 0.0;
        for(int i = 0; i < shifts && !cancelled; i++) 
            sum += costForShift(bins, i * binWidth/shifts);
        return sum / shifts;
    }
    
    private double costForShift(double bins, double shift) {
         double binWidth = range/bins;
        // Shifting from and to by this amount moves the bin edges: width 2 and shift 0.4 give left
        // 0.6, so the bins start 0.6 lower.
        double left = 0.5 * binWidth - shift;

        Histogram hist = new Histogram();
        hist.setColumn("in", inData);
        hist.setColumn("outBinCen", outBinCentres);
        hist.setColumn("outCount", outCount);
        hist.setColumn("outSum", outSum);

        hist.setDoubleProp("binWidth", binWidth);
        hist.setDoubleProp("from", this.from - left);
        hist.setDoubleProp("to", this.to - left);
        hist.setBoolProp("fullRange", false);
        hist.setIntProp("binsCount", 0);
        hist.setStringProp("keepOption", "keep_bin_size");
        hist.setStringProp("autoBinningCriteria", "");

        hist.setBinning(params);

        hist.recalculateOnce();
        
        Statistics outParams = new Statistics(outCount);
        double n = outParams.getStatistic(Statistics.POINTS);
        double mean = outParams.getStatistic(Statistics.MEAN);
        double variance = outParams.getStatistic(Statistics.VARIANCE);
        // The cost is twice the mean count minus the variance scaled by (n-1)/n, divided by the
        // squared width; the lowest cost wins.
        double error = (2*mean - variance * ((n - 1)/n)) / (binWidth*binWidth);
        return error;
    }
    
    public void cancel(){
        cancelled = true;
    }
    
}
