package dorvira;

/**
 * What lies under the mouse on the plot canvas: a drawing, one of its handles, a curve anchor, an
 * interval edge or a point of a graph item. PlotPanel.getHitAt finds it.
 */
public abstract class HandleHit {
}
