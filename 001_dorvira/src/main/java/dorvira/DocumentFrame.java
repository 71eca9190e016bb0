/*
 * Wraps a CurvePanel in an internal frame and pairs it with a toggle button that carries the same
 * title and icon. The frame registers with the panel's data set so that a rename refreshes both
 * labels, and it unregisters in dispose. The starting size depends on the panel type. Geometry and
 * activation listeners keep the panel's stored anchor point, size and modified flag in step with
 * the frame.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JInternalFrame;
import javax.swing.JToggleButton;

public class DocumentFrame extends JInternalFrame implements NodeListener {

	CurvePanel content;
	private JToggleButton toggleButton;

	public DocumentFrame(CurvePanel content) {

		// Arguments: title, resizable, closable, maximizable, not iconifiable.
		super(content.getDataSetName(), true, true, true, false);

		this.content = content;

		toggleButton = new FrameToggleButton(this, content.getDataSetName());
		toggleButton.setFocusable(false);
		toggleButton.setHorizontalAlignment(JToggleButton.LEFT);
		toggleButton
				.setHorizontalTextPosition(JToggleButton.TRAILING);

		// Keeps the look and feel's vertical margins but trims the horizontal ones to 2 pixels.
		Insets ins = toggleButton.getMargin();
		toggleButton.setMargin(new Insets(ins.top, 2, ins.bottom, 2));

		// Must run after the button is created, because refreshLabels writes to it.
		refreshLabels();

		content.getDataSet().addListener(this);

		Container pane = getContentPane();

		pane.setLayout(new BorderLayout());

		pane.add(content, BorderLayout.CENTER);

		// pack gives table panels a real preferred width to read below, before setSize replaces
		// the packed size.
		pack();

		if (content instanceof DataTablePanel) {
			setFrameIcon(Icons.tableIcon);
			int pw = content.getPreferredSize().width;
			// Tables narrower than 600 get their preferred width plus the frame's side insets; for
			// example, 450 with 4-pixel insets gives 458 by 300.
			if (pw < 600) {
				setSize(pw + getInsets().left + getInsets().right, 300);
			} else
				setSize(600, 300);
		} else if (content instanceof GraphWindow) {
			setFrameIcon(Icons.graphIcon);
			setSize(new Dimension(800, 500));
		} else if (content instanceof PlotWindow) {
			setFrameIcon(Icons.plotIcon);
			setSize(new Dimension(640, 480));
		} else
			setSize(new Dimension(600, 400));

		addComponentListener(new FrameGeometryListener(this));

		setVisible(true);
		// Only fills in a size or location the panel hasn't stored yet, so saved geometry is kept.
		if (this.content.getPanelSize() == null)
			this.content.setPanelSize(getSize());
		if (this.content.getAnchorPoint() == null)
			this.content.setAnchorPoint(getLocation());

		addInternalFrameListener(new FrameActivationListener2(this));
	}

	/**
	 * sets internal frame icon and icon of toggle button
	 * 
	 * @param fi
	 */
	public void setFrameIcon(Icon fi) {
		super.setFrameIcon(fi);
		// Guards calls that arrive before the constructor has created toggleButton.
		if (toggleButton != null)
			toggleButton.setIcon(fi);
	}

	public CurvePanel getContent() {
		return content;
	}

	public JToggleButton getToggleButton() {
		return toggleButton;
	}

	public void onRename(NodeBase node, String oldVal) {
		refreshLabels();
	}

	private void refreshLabels() {
		setTitle(content.getDataSetName());
		toggleButton.setText(content.getDataSetName());
		toggleButton.setToolTipText(content.getDataSetName());
	}

	@Override
	public void fireInternalFrameEvent(int id) {
		super.fireInternalFrameEvent(id);
	}

	/**
	 * While true, restoreSubcomponentFocus does nothing, so activating the frame leaves keyboard
	 * focus where it was.
	 */
	private boolean focusSuppressed = false;

	// focus is not restored to subcomponents while suppressed
	@Override
	public void restoreSubcomponentFocus() {
		if (!focusSuppressed)
			super.restoreSubcomponentFocus();
	}
	
	public void setFocusSuppressed(boolean focusSuppressed) {
		this.focusSuppressed = focusSuppressed;
	}

	@Override
	public void dispose() {
		// After the frame is disposed, rename notifications stop and the panel is reset.
		super.dispose();
		content.getDataSet().removeListener(this);
		content.reset();
	}

}
