package dorvira;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * Chooser of a color map's palette, each entry drawn as its gradient. The entries are the preset
 * palettes, led by the palette last given to setPalette when that is not a preset. Choosing an
 * entry fires the action listeners.
 */
public class PalettePreview extends JComboBox {
	private static final Dimension ICON_SIZE = new Dimension(60, 14);
	private ColorMapSelection current;

	public PalettePreview() {
		setRenderer(new GradientRenderer());
		refresh();
	}

	/**
	 * Shows the given palette as the choice; null shows none.
	 */
	public void setPalette(ColorMapSelection palette) {
		current = palette;
		refresh();
	}

	public ColorMapSelection getPalette() {
		return (ColorMapSelection) getSelectedItem();
	}

	/**
	 * Rebuilds the entries, e.g. after the presets or the shown palette changed.
	 */
	public void refresh() {
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		if (current != null && !Application2.getInstance().supports(current)) {
			model.addElement(current);
		}
		for (ColorMapSelection p : Application2.getInstance().getPresets()) {
			model.addElement(p);
		}
		model.setSelectedItem(current);
		setModel(model);
		repaint();
	}

	private static class GradientRenderer extends DefaultListCellRenderer {
		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index,
				boolean isSelected, boolean cellHasFocus) {
			JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			if (value instanceof ColorMapSelection) {
				label.setIcon(GradientPanel.createGradientIcon((ColorMapSelection) value, false, ICON_SIZE, true));
				label.setText(((ColorMapSelection) value).getName());
			} else {
				label.setIcon(null);
				label.setText(" ");
			}
			return label;
		}
	}
}
