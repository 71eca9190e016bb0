/*
 * Wraps one two-index PlotData.set call as a Callable; both execute and call always return null.
 */
package dorvira;

class TwoArgCall implements java.util.concurrent.Callable {
final int a1, a2;
final PlotData plot;

TwoArgCall(PlotData plot, int a1, int a2) {
  this.plot = plot;
  this.a1 = a1;
  this.a2 = a2;
}

public Double execute() {
  plot.set(a1, a2);
  return null;
}

@Override
public Object call() {
  return execute();
}
}
