/*
 * Undoable command that adds axes to a figure or deletes them. The constructor decides which by
 * checking whether the axes are already in the figure's list, and undo reverses whichever step was
 * taken.
 */
package dorvira;

public class AddDeleteAxes extends Command2 {
  private Figure figure;
  private boolean isAdding;
  private int axesIndex, drawingIndex;
  private Axes axes = null;

  public AddDeleteAxes(Figure fig, Axes axes) {
    super(fig);
    figure = fig;
    this.axes = axes;
    isAdding = !fig.getAxesList().contains(this.axes);
  }

  @Override
  protected void apply() {
    if (isAdding) {
      // With null axes a default axes is added. Undo then keeps the removed last axes, so redo
      // inserts that same object.
      if (axes == null) figure.addDefaultAxes();
      else figure.insertAxes(figure.getAxesCount(), figure.size2(), axes);
    }
    else {
      // The only remaining axes is never deleted; axesIndex -1 records this so undo does nothing.
      if (figure.getAxesCount() > 1) {
        axesIndex = figure.getAxesList().indexOf(axes);
        drawingIndex = figure.getItems().indexOf(axes.getItem());
        figure.removeAxes(axesIndex);
      }
      else axesIndex = -1;
    }
  }

  @Override
  protected void undo() {
    if (isAdding) axes = figure.removeLastAxes();
    else if (axesIndex >= 0) figure.insertAxes(axesIndex, drawingIndex, axes);
  }

  @Override
  public String getDescription() {
    return (isAdding ? "Add new Axes to Figure " : "Delete Axes in Figure ") + figure.getDisplayName();
  }
}
