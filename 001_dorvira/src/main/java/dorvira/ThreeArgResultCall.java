/*
 * Wraps one three-index PlotData.get call as a Callable; execute returns the value read as a
 * Double, and call returns the same value.
 */
package dorvira;

class ThreeArgResultCall implements java.util.concurrent.Callable {
final int a1, a2, a3;
final PlotData plot;

ThreeArgResultCall(PlotData plot, int a1, int a2, int a3) {
  this.plot = plot;
  this.a1 = a1;
  this.a2 = a2;
  this.a3 = a3;
}

public Double execute() {
  return plot.get(a1, a2, a3);
}

@Override
public Object call() {
  return execute();
}
}
