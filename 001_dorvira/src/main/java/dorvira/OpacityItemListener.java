package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Listens for opacity menu items being clicked */
class OpacityItemListener implements ActionListener {
	final int alpha;
	final ColorButton button;
	
	OpacityItemListener( final ColorButton button, final int a ) {
		super();
		this.button = button;
		this.alpha = a;
	}
	public void actionPerformed( ActionEvent e )	{
		// When the user changes the opacity we just update the icon and
		// fire a color event to update the chart
		button.alpha = alpha;
		// The alpha is stored first, so both the refreshed icon and the color event use the new
		// opacity.
		button.refreshIcon();
		button.fireColorChanged();
	}
}
