/*
 * Opens a dialog that lists every curve of the figure with its resolved axis, with the selected
 * curve first; it acts only when the selection is a BaselineFit.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

class GroupSelectedListener implements ActionListener {
	final FigurePanel owner;
	
	GroupSelectedListener(FigurePanel owner) {
		this.owner = owner;
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		if (owner.selectedObject instanceof BaselineFit) {
			BaselineFit obj = (BaselineFit) owner.selectedObject;
			DialogFactory factory = new DialogFactory();
			// Added first, before the other curves.
			factory.add(owner.resolveAxis(obj.getGraph()), obj);
			for (BaselineFit object : (List<BaselineFit>) owner.figure.getCurveList()) {
				// do not add it to itself
				if (!object.equals(obj)) {
					factory.add(owner.resolveAxis(object.getGraph()), object);
				}
			}
			factory.show(owner.frame);
		}
	}
}
