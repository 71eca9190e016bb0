/*
 * Callbacks through which listeners learn of plot changes, repaints, new data, clearing and
 * updates.
 */
package dorvira;

public interface PlotListener {

void onChange();
void onRepaint();
void onPlotSet(PlotData plotData);
void onClear();
void onUpdate();

} // Interface PlotListener
