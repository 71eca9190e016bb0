/*
 * Computes summary statistics over any StatisticsInput and stores them in an array indexed by the
 * public ids. The constructors wrap a whole column, chosen column positions or chosen table rows
 * in the matching view. NaN values are skipped and counted as missing. The first pass gives the
 * count, weighted sum, mean, min and max; the second pass gives the central moments.
 */
package dorvira;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class Statistics {
    /**
     * Each id below takes the next value in declaration order, POINTS = 0 up to MAX_ROW = 11.
     * After static setup, nextIndex is 12, which sizes the values array.
     */
    private static int nextIndex = 0;
    public static final int 
            POINTS = nextIndex++,
            MEAN = nextIndex++,
            STD_DEV = nextIndex++,
            VARIANCE = nextIndex++,
            SKEWNESS = nextIndex++,
            KURTOSIS = nextIndex++,
            SUM = nextIndex++,
            MISSING_POINTS = nextIndex++,
            MIN = nextIndex++, 
            MIN_ROW = nextIndex++, 
            MAX = nextIndex++, 
            MAX_ROW = nextIndex++;
    private static final Map names = new HashMap();
    
    static {
        names.put(MEAN, "Mean");
        names.put(STD_DEV, "Std. Dev.");
        names.put(VARIANCE, "Variance");
        names.put(SKEWNESS, "Skewness");
        names.put(KURTOSIS, "Kurtosis");
        names.put(SUM, "Sum");
        names.put(POINTS, "Points");
        names.put(MISSING_POINTS, "Missing Points");
        names.put(MIN, "Min");
        names.put(MIN_ROW, "Min Row");
        names.put(MAX, "Max");
        names.put(MAX_ROW, "Max Row");
    }
    
    public static String getStatisticName(int id) {
        // Returns null for an id with no name.
        return (String)names.get(id);
    }
    
    public static Set getStatisticIds() {
        // Iteration follows HashMap order, not id order.
        return names.keySet();
    }
    
    private double values[] = new double[nextIndex];
    
    public Statistics(StatisticsInput seriesInput) {
        computeStatistics(seriesInput);
    }
    
    public Statistics(DataColumn s, int[] p) {
        this(new IndexedSeriesView(p, s));
    }
    
    public Statistics(DataColumn s) {
        this(new SeriesView(s));
    }
    
    public Statistics(Table m, int col, int[] p) {
        this(new IndexedMatrixColumnView(p, m, col));
    }

    
    /**
     * With all weights 1, as in the three views here, sum equals count and wsum is the plain sum
     * of the values.
     */
    private void computeStatistics(StatisticsInput seriesInput) {
      // sums and central moments use compensated (Kahan) summation
      long count = 0;
      double 
              sum = 0.0, wsum = 0.0, 
              m2 = 0.0, m3 = 0.0, m4 = 0.0, 
              sumC = 0.0, wsumC = 0.0, m2C = 0.0, m3C = 0.0, m4C = 0.0, 
              temp, mean, var, skew, kurt, min = Double.NaN, max = Double.NaN;
      int min_ri = -1, max_ri = -1;
      final int n = seriesInput.getCount();

      for (int i = 0; i < n; i++) {
          double y = seriesInput.getValue(i);
          double w = seriesInput.getWeight(i);
          
          if (Double.isNaN(y)) {
              continue;
          } else {
              count++;
              
              temp = w - sumC;
              final double newSum = sum + temp;
              sumC = (newSum - sum) - temp;
              sum = newSum;
              
              temp = w * y - wsumC;
              final double newWSum = wsum + temp;
              wsumC = (newWSum - wsum) - temp;
              wsum = newWSum;              

              // The strict comparison keeps the first occurrence, so among tied minima the
              // earliest index is reported.
              if (Double.isNaN(min) || (y < min)) {
                  min = y;
                  min_ri = seriesInput.getIndex(i);
              }
              
              if (Double.isNaN(max) || (y > max)) {
                  max = y;
                  max_ri = seriesInput.getIndex(i);
              }
          }
      }

      // With no non-NaN value this is 0/0, so the mean is NaN. The min and max stay NaN and their
      // rows become NaN below.
      mean = wsum / sum;

      for (int i = 0; i < n; i++) {
          double y = seriesInput.getValue(i);
          double w = seriesInput.getWeight(i);
          
          if (!Double.isNaN(y)) {
              temp = (y - mean) * (y - mean) * w - m2C;
              double newM2 = m2 + temp;
              m2C = (newM2 - m2) - temp;
              m2 = newM2;
              
              temp = (y - mean) * (y - mean) * (y - mean) * w - m3C;
              double newM3 = m3 + temp;
              m3C = (newM3 - m3) - temp;
              m3 = newM3;
              
              temp = (y - mean) * (y - mean) * (y - mean) * (y - mean) * w - m4C;
              double newM4 = m4 + temp;
              m4C = (newM4 - m4) - temp;
              m4 = newM4;
          }
      }
      // Population variance. For example, 1, 2, 3 give mean 2, m2 = 2 and var = 2/3.
      var = m2 / sum;
      skew = (m3 / sum) / (var * StrictMath.sqrt(var));
      kurt = (m4 / sum) / (var * var);    
        
        values[MEAN] = mean; 
        // Sample variance, var·n/(n−1): for 1, 2, 3 this is 2/3 · 3/2 = 1, so STD_DEV is 1. With a
        // single value this is 0 · ∞, which gives NaN.
        values[VARIANCE] = var * ((double)count / (count - 1));
        values[STD_DEV] = StrictMath.sqrt(values[VARIANCE]);
        // Bias-corrected skewness, g1·√(n(n−1))/(n−2). It needs at least 3 values; symmetric data
        // such as 1, 2, 3 give 0.
        values[SKEWNESS] = skew * (Math.sqrt(count * (count - 1)) / (count - 2));
        // Bias-corrected excess kurtosis, ((n+1)·kurt − 3(n−1))·(n−1)/((n−2)(n−3)). With fewer
        // than 4 values the denominator reaches zero.
        values[KURTOSIS] = (kurt * (count + 1.0) - 3.0 * (count - 1.0)) * ((count - 1.0) / ((count - 2.0) * (count - 3.0)));
        values[SUM] = wsum;
        values[POINTS] = count;
        values[MISSING_POINTS] = n - count;
        values[MIN] = min;
        values[MAX] = max;
        // The index is converted to a 1-based row: index 0 is reported as row 1.
        values[MIN_ROW] = (min_ri >= 0) ? min_ri + 1 : Double.NaN;
        values[MAX_ROW] = (max_ri >= 0) ? max_ri + 1 : Double.NaN;
    }
    
    public double getStatistic(int i) {
        return values[i];
    }
}
