/*
 * Changes a graph item's visibility, with undo, and is constructed on the item's group. apply
 * swaps the stored flag with the current visibility, so undo applies again to swap back.
 */
package dorvira;

public class ToggleComponentShowAction extends Command2
{
	private GraphItem component;
	private boolean show;
	
	public ToggleComponentShowAction(GraphItem component, boolean show)
	{
		super(component.getGroup());
		
		this.component = component;
		this.show = show;
	}

	@Override
	protected void apply()
	{
		boolean tempShow = component.isVisible();
		component.setVisible(show);
		show = tempShow;
	}

	@Override
	protected void undo()
	{
		apply();
	}

	@Override
	public String getDescription()
	{
		return "Toggle Component Show";
	}
}
