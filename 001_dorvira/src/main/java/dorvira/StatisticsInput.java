/*
 * Lets Statistics read a sequence of values with weights. getIndex maps position i, for 0 ≤ i <
 * getCount(), to the source row reported for the minimum and maximum.
 */
package dorvira;

public interface StatisticsInput {
    public int getCount();
    public double getValue(int i);
    public double getWeight(int i);
    public int getIndex(int i);
}
