package dorvira;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * Project › Image Preview: replaces the window's content with the page of the active plot as it
 * is exported and printed, scaled to fit the window. Close Preview, Escape or closing the window
 * leave it, and the listener handed in puts the window's own content back.
 */
public class ImagePreviewPanel extends JPanel {

	final PlotPanel plot;
	private final ActionListener exitListener;

	public ImagePreviewPanel(MainWindow2 owner, PlotPanel plot, ActionListener exitListener) {
		super(new BorderLayout());
		this.plot = plot;
		this.exitListener = exitListener;
		setFocusable(true);

		JButton closeButton = new JButton("Close Preview");
		closeButton.addActionListener(e -> exitPreview());
		JButton printButton = new JButton("Print...");
		printButton.addActionListener(e -> owner.printActive());
		JButton exportButton = new JButton("Export...");
		exportButton.addActionListener(e -> owner.exportActive());
		Box bar = ComponentGroups.createRow(-1, new Component[] { closeButton, printButton, exportButton,
				Box.createHorizontalGlue(), new JLabel("Press Esc to close the preview") });
		bar.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
		add(bar, BorderLayout.NORTH);
		add(new PageView(), BorderLayout.CENTER);

		getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "exitPreview");
		getActionMap().put("exitPreview", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				exitPreview();
			}
		});
	}

	/**
	 * Puts the window's content and menu back.
	 */
	public void exitPreview() {
		exitListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "exitPreview"));
	}

	/**
	 * The page, as large as fits with a margin, on a gray ground.
	 */
	private final class PageView extends JComponent {
		@Override
		protected void paintComponent(Graphics g) {
			g.setColor(Color.gray);
			g.fillRect(0, 0, getWidth(), getHeight());
			double pageWidth = plot.getPageFormat().getWidth();
			double pageHeight = plot.getPageFormat().getHeight();
			if (pageWidth <= 0 || pageHeight <= 0) {
				return;
			}
			int margin = 20;
			double scale = Math.min((getWidth() - 2 * margin) / pageWidth, (getHeight() - 2 * margin) / pageHeight);
			if (scale <= 0) {
				return;
			}
			Dimension size = new Dimension((int) (pageWidth * scale), (int) (pageHeight * scale));
			int x = (getWidth() - size.width) / 2;
			int y = (getHeight() - size.height) / 2;
			Graphics2D g2 = (Graphics2D) g.create(x, y, size.width, size.height);
			TransparencyBackground.fillCheckerboard(g2, size);
			plot.drawToGraphics(g2, size, true);
			g2.dispose();
		}
	}
}
