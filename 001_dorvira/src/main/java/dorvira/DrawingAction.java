/*
 * Creates or deletes a drawing in an ItemContainer, with undo; the choice is fixed at construction
 * by whether the container already holds the drawing.
 */
package dorvira;

public class DrawingAction extends Command2
{
	private ItemContainer drawings;
	private PlotElement2 drawing;
	private boolean isCreate;
	private int index;

	public DrawingAction(ItemContainer drawings, PlotElement2 drawing)
	{
		super(drawings.getOwner());

		this.drawings = drawings;
		this.drawing = drawing;
		isCreate = !drawings.getItems().contains(drawing);

		setDescription((isCreate?"Create":"Delete")+" Drawing");
	}
	
	@Override
	protected void apply()
	{
		if(isCreate)
			drawings.add2(drawing);
		else
		{
			// The position is recorded so undo can reinsert the drawing at the same place: one
			// removed from index 2 goes back at 2.
			index = drawings.getItems().indexOf(drawing);
			drawings.remove2(drawing);
		}
	}

	@Override
	protected void undo()
	{
		if(isCreate)
			drawings.remove2(drawing);
		else
			drawings.insert(index, drawing);
	}
}
