/*
 * Hosts one CalculatorPanel in either of two windows: this non-modal dialog owned by the
 * application frame, or an ownerless detached dialog. detachPanel and reattachPanel move the panel
 * across, keeping its size and screen position, and each acts only while its source window is
 * visible. Placement is restored on construction and saved on dispose under the "calculator" key.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JDialog;
import javax.swing.JFrame;

/** Top-level swing container that hosts the calculator panel and its detached host dialog. */
public class CalculatorDialog extends JDialog
{
	/** Creates the calculator dialog and its panel instance. */
	public
	CalculatorDialog( AppContext c )
	{
		// Non-modal, so the main frame stays usable while it is open; closing only hides the
		// dialog.
		super(c.getFrame(), "Calculator", false);
		setDefaultCloseOperation(javax.swing.WindowConstants.HIDE_ON_CLOSE);

		context = c;
		setIconImage(Icons.logo32Image);
		calculatorPanel.setIcon(Icons.logo32Image);
		calculatorPanel.setOwner(this);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(calculatorPanel, BorderLayout.CENTER);
		pack();
		calculatorPanel.focusInput();
		
		// A null owner makes this a separate top-level window; with DO_NOTHING_ON_CLOSE, what
		// closing does is left to its window listener.
		detachedDialog = new JDialog((JFrame)null, "DorviRa Calculator",false);
		detachedDialog.getContentPane().setLayout(new BorderLayout());
		detachedDialog.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
		detachedDialog.setIconImage(Icons.logo32Image);
		detachedDialog.addWindowListener(new RestoreWindowListener(this));
		addWindowListener(new ActivationListener(this));
		DialogEscapeBinder.installEscapeClose(this);
		context.getViewer().registerRootPane(this.rootPane);
		WindowLocationUtil.restoreWindow(this, "calculator", 
										new java.awt.Dimension(350,250));

		addComponentListener(new ViewShownAdapter(this));
		detachedDialog.addComponentListener(new PanelShownAdapter(this));
		context.getFrame().addWindowListener(new WindowStateAdapter(this));
	}

	CalculatorPanel calculatorPanel = new CalculatorPanel(false);
	private AppContext context;
	JDialog detachedDialog;

	/**
	 * Geometry is read before hiding the detached window, and setSize follows pack so the dialog
	 * takes the detached window's size rather than its packed size.
	 */
	final void reattachPanel()
	{
		if(detachedDialog.isVisible()) {
			Dimension dim = detachedDialog.getSize();
			Point pt = detachedDialog.getLocation();
			calculatorPanel.setOwner(this);
			detachedDialog.setVisible(false);
			detachedDialog.getContentPane().remove( calculatorPanel );
			getContentPane().add(calculatorPanel, BorderLayout.CENTER);
			pack();
			setSize(dim);
			setLocation(pt);
			setVisible(true);
		} 
	}

	/**
	 * Mirror of reattachPanel, except that the detached window is also kept above other windows.
	 */
	final void detachPanel()
	{
		if(isVisible()) {
			Dimension dim = getSize();
			Point pt = getLocation();
			calculatorPanel.setOwner(detachedDialog);
			setVisible(false);
			getContentPane().remove(calculatorPanel);
			detachedDialog.getContentPane().add(calculatorPanel, BorderLayout.CENTER);
			detachedDialog.pack();
			detachedDialog.setSize(dim);
			detachedDialog.setLocation(pt);
			detachedDialog.setVisible(true);
			detachedDialog.setAlwaysOnTop(true);
			detachedDialog.toFront();
		}
	}

	/** Hides any detached host dialog before closing the calculator itself, then saves the window state. */
	@Override
	public void dispose() {
		// Disposed explicitly because it has no owner and does not close along with this dialog.
		detachedDialog.setVisible(false);
		detachedDialog.dispose();
		super.dispose();
		WindowLocationUtil.saveWindowState(this,"calculator");
	}

}
