/*
 * A recalculating function that sorts the numbers of its input column into equal-width bins. It
 * writes bin centres, counts and running totals of the counts to its three output columns. compute
 * takes the range from the data's min and max or from the from/to properties, and it may change
 * the bin width according to keepOption. It lines bin edges up with the range start and writes
 * only the outputs that need recalculation, filling any cells past the last bin with NaN. At the
 * end it fires layout events on those outputs.
 */
package dorvira;

import java.text.ParseException;
import java.util.Collections;
import java.util.List;

public class Histogram extends RecalculatingFunction
{
    /**
     * Rules for BinWidthCalculator: k assigns a bin count, h assigns a bin width, and the last
     * entry selects MISE optimisation.
     */
    public static final String[] RULE_FORMULAS = new String[]{
        "k=sqrt(n)", "h=3.49*s/n^(1/3)", "k=log2(n)+1", "MISE optimisation"};

    private Statistics binning = null;

    public Histogram() {
        super("Histogram");
    }

    @Override
    protected void initDefaults() {
        addStringProp("binWidth", "1");
        addStringProp("from", "0");
        addStringProp("to", "1");
        addStringProp("fullRange", "true");
        addStringProp("binsCount", "10");
        addStringProp("keepOption", "keep_bin_size");
        addStringProp("autoBinningCriteria", RULE_FORMULAS[0]);
    }

    @Override
    protected void defineInputs(EvaluationContext table) {
        table.addInput("in", "Data");
    }

    @Override
    protected void defineOutputs(EvaluationContext table) {
        table.addOutput("outBinCen", "Bin Center");
        table.addOutput("outCount", "Count");
        table.addOutput("outSum", "Sum");
    }

    @Override
    protected void defineLinks(EvaluationContext table) {
        table.addLink("in", null, "in", "Data");
    }

    @Override
    protected void initCategories() {
        addCategory(getName());
    }

    @Override
    protected void compute() {
        // IO
        DataColumn in = getColumn("in");
        DataColumn outBinCen = getColumn("outBinCen");
        DataColumn outCount = getColumn("outCount");
        DataColumn outSum = getColumn("outSum");
        // options
        double binWidth = getDoubleProp("binWidth");
        int binsCount = getIntProp("binsCount");
        double from = getDoubleProp("from");
        double to = getDoubleProp("to");
        boolean fullRange = getBoolProp("fullRange");
        String keepOption = getStringProp("keepOption");
        String autoBinningCriteria = getStringProp("autoBinningCriteria");
        // range
        binning = new Statistics(in);
        double min = binning.getStatistic(Statistics.MIN);
        double max = binning.getStatistic(Statistics.MAX);
        if (!fullRange) {
            min = Math.min(from, to);
            max = Math.max(from, to);
        }
        if ("keep_bin_count".equals(keepOption)) {
            // For example, with min 0, max 10, binWidth 1 and binsCount 5, round(10/1) is 10,
            // which is not 5, so the width becomes 2.
            if (binsCount != (int) Math.round((max - min) / binWidth)) {
                binWidth = (max - min) / binsCount;
            }
        }
        if ("keep_auto_binning".equals(keepOption)) {
            BinWidthCalculator calc = new BinWidthCalculator();
            try {
                // With a null owner, the progress dialog is attached to the active frame.
                calc.calculate(null, in, binning, min, max, autoBinningCriteria);
                if (calc.isWidthBased()) {
                    binWidth = calc.getWidth();
                } else {
                    // The width is recomputed only when the current width does not already give
                    // the bin count the rule asked for.
                    if ((int) Math.round((max - min) / binWidth) != calc.getBinCount()) {
                        binWidth = (max - min) / calc.getBinCount();
                    }
                }
            } catch (ParseException e) {
                // invalid criteria: bin width stays unchanged
            } catch (Exception e) {
                // optimisation failed: bin width stays unchanged
            }
        }
        // Bin edges are shifted by offset so that min falls on an edge; for example, min 0.3 with
        // width 1 gives offset 0.3 and first bin 0.
        double offset = min % binWidth;
        long from_ = binIndex(min, binWidth, offset);
        // When floor fell one bin short because of rounding error, so that the quotient is within
        // 1e-14 of the next whole number, the start index moves up by one.
        if (Math.abs((min - offset) / binWidth - (from_ + 1)) < 1e-14)
            from_++;
        long to_ = binIndex(max, binWidth, offset);
        // A max lying exactly on an edge belongs to the bin below it, as long as at least one bin
        // remains. For example, min 0, max 10 and width 2 give to_ 5, which becomes 4, so there
        // are 5 bins.
        if (Math.abs((max - offset) / binWidth - to_) < 1e-14 && to_ - from_ > 0)
            to_--;
        int bins = (int) (to_ - from_ + 1);
        // When bins is not positive, no output cells are written, but listeners are still notified
        // below.
        if (bins > 0) {
            recalcColumnTo(outBinCen, bins);
            recalcColumnTo(outCount, bins);
            recalcColumnTo(outSum, bins);
            double[] binCen = isRecalcNeeded(outBinCen) ? outBinCen.getValues().getArray() : null;
            double[] sum = isRecalcNeeded(outSum) ? outSum.getValues().getArray() : null;
            // When only the running total is wanted, counts are gathered in a scratch array.
            double[] count = isRecalcNeeded(outCount) ? outCount.getValues().getArray() : (sum != null ? new double[bins] : null);
            // calc bin center and clean previous counts
            for (int i = 0;i < bins;i++) {
                if (binCen != null)
                    binCen[i] = binWidth * (i + from_) + offset + binWidth / 2;
                if (count != null)
                    count[i] = 0;
            }
            if (count != null) {
                // loop through input
                for (int i = 0;i < in.size();i++) {
                    double v = in.getNumber(i);
                    // NaN, infinite and out-of-range values are skipped.
                    if (!Double.isNaN(v) && !Double.isInfinite(v) && v >= min && v <= max) {
                        long idx = binIndex(v, binWidth, offset);
                        // Clamping puts edge values into the end bins; for example, v = max = 10
                        // gives index 5, which is clamped into the last bin, 4.
                        if (idx < from_)
                            idx = from_;
                        if (idx > to_)
                            idx = to_;
                        count[(int) (idx - from_)]++;
                    }
                }
            }
            if (sum != null) {
                // calc cumulative bin sum
                sum[0] = count[0];
                for (int i = 1;i < bins;i++)
                    sum[i] = sum[i - 1] + count[i];
            }
            if (binCen != null) {
                // Any cells of the backing array past the last bin are blanked with NaN.
                for (int i = bins;i < binCen.length;i++)
                    binCen[i] = Double.NaN;
            }
            if (count != null) {
                for (int i = bins;i < count.length;i++)
                    count[i] = Double.NaN;
            }
            if (sum != null) {
                for (int i = bins;i < sum.length;i++)
                    sum[i] = Double.NaN;
            }
        }

        // notify listeners of the output columns
        if (isRecalcNeeded(outBinCen)) {
            outBinCen.fireLayoutChanged();
        }
        if (isRecalcNeeded(outCount)) {
            outCount.fireLayoutChanged();
        }
        if (isRecalcNeeded(outSum)) {
            outSum.fireLayoutChanged();
        }
    }

    /**
     * Calculate bin index for given value.
     *
     * @param v double value
     * @param binWidth bin width
     * @param offset bin offset
     * @return index(v)
     */
    public static long binIndex(double v, double binWidth, double offset) {
        // floor rounds negatives downward; for example, v = -0.5 with width 1 and offset 0 gives
        // bin -1.
        return (long)Math.floor((v - offset) / binWidth);
    }

    void setBinning(Statistics binning) {
        this.binning = binning;
    }

    @Override
    public RecalculatingFunction duplicate() {
        return new Histogram();
    }

    @Override
    protected void registerLinks() {
        addOutputBinding(getName(), "outBinCen", "outCount", "in", "Histogram");
    }

    @Override
    public boolean hasSharedStyle() {
        return true;
    }

    @Override
    public List createLegendStyles() {
        GraphStyle xy = new GraphStyle();
        xy.setBoolProp("line", true);
        xy.setIntProp("connect_type1", 2);
        xy.setBoolProp("fill", true);
        xy.setBoolProp("mark", false);
        return Collections.singletonList(xy);
    }

    @Override
    public void onEvent(GraphSettings g) {
        // Graphs of this function's output start the y axis at 0.
        g.putDouble("y_min", 0.0);
    }

    @Override
    public boolean allowsSelfReference() {
        return true;
    }
}
