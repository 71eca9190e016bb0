/*
 * Callbacks that DataColumn sends for whole-data, single-row, layout and computation changes.
 */
package dorvira;

public interface ColumnListener
{
    public void onDataChanged(DataColumn column);
    public void onValueChanged(int row, DataColumn column);
    public void onLayoutChanged(DataColumn column);
    public void onComputationChanged(DataColumn column);
}
