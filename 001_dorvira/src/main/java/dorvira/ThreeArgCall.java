/*
 * Wraps one three-index PlotData.set call as a Callable so the write can be run later; both
 * execute and call always return null.
 */
package dorvira;

class ThreeArgCall implements java.util.concurrent.Callable {
final int a1, a2, a3;
final PlotData plot;

ThreeArgCall(PlotData plot, int a1, int a2, int a3) {
  this.plot = plot;
  this.a1 = a1;
  this.a2 = a2;
  this.a3 = a3;
}

public Double execute() {
  plot.set(a1, a2, a3);
  return null;
}

@Override
public Object call() {
  return execute();
}
}
