/*
 * Moves a drawing inside its container to position oldIndex by adjacent swaps, then stores its
 * previous position in oldIndex. Running it again, as undo does, moves it back.
 */
package dorvira;

public class ChangeDrawingOrder extends Command2 {

  private ItemContainer workspace;
  private PlotElement2 drawing;
  private int oldIndex;

  public ChangeDrawingOrder(ItemContainer workspace, PlotElement2 drawing, int oldIndex) {
    super(workspace.getOwner());
    this.workspace = workspace;
    this.drawing = drawing;
    this.oldIndex = oldIndex;
  }

  @Override
  protected void apply() {
    int j = workspace.getItems().indexOf(drawing);
    // For example, a drawing at 1 with oldIndex 3 swaps 1 with 2, then 2 with 3, and ends at 3;
    // oldIndex becomes 1.
    if (oldIndex > j) for (int i = j; i <= oldIndex - 1; i++)
      workspace.swap(i, i + 1);
    else for (int i = j; i >= oldIndex + 1; i--)
      workspace.swap(i, i - 1);
    oldIndex = j;
  }

  @Override
  protected void undo() {
    execute();
  }

  @Override
  public String getDescription() {
    return "Changing Drawings Order";
  }

}
