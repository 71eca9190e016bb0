/*
 * Builds four rows of controls, loads them from the color map in refresh, and turns each user
 * change into an AttributeSetter or compound command on the color map's line style. The updating
 * flag keeps refresh's own writes to the controls from being read back as user edits. The panel
 * registers as a listener on the color map in its constructor and reloads on each item change, so
 * release must be called when it is discarded to drop that registration.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The Style tab of a color map's properties: palette, color interpolation, the data range that
 * the palette spans and image interpolation. Each change is an undoable edit of the color map's
 * style; the panel follows the color map's changes until release.
 */
public class StylePanel extends JPanel implements ActionListener, ChangeListener, GraphItemListener {
	private final AppContext owner;
	private final ColorMapSeries colorMap;
	private final PalettePreview palettePreview = new PalettePreview();
	private final JButton editButton = new JButton("Edit...");
	private final JComboBox modeBox = new JComboBox(new String[] {"Discrete", "Smooth", "Manual levels"});
	private final JSpinner levelsSpinner = new JSpinner(new SpinnerNumberModel(10, 2, 1000, 1));
	private final JCheckBox fullRangeBox = new JCheckBox("Full data range");
	private final JTextField minField = new JTextField(8);
	private final JTextField maxField = new JTextField(8);
	private final JCheckBox imageInterpolationBox = new JCheckBox("Interpolate image");
	/**
	 * True only while refresh writes the controls; actionPerformed, stateChanged and onItemChanged
	 * ignore events then.
	 */
	private boolean updating = false;

	public StylePanel(AppContext owner, ColorMapSeries colorMap) {
		this.owner = owner;
		this.colorMap = colorMap;
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		add(ComponentGroups.row(new JLabel("Palette:"), palettePreview, editButton));
		add(ComponentGroups.row(new JLabel("Colors:"), modeBox, new JLabel("Levels:"), levelsSpinner));
		add(ComponentGroups.row(fullRangeBox, new JLabel("Min:"), minField, new JLabel("Max:"), maxField));
		add(ComponentGroups.row(imageInterpolationBox));
		// Controls are loaded before any listener is added, so the first load fires nothing.
		refresh();
		palettePreview.addActionListener(this);
		editButton.addActionListener(this);
		modeBox.addActionListener(this);
		levelsSpinner.addChangeListener(this);
		fullRangeBox.addActionListener(this);
		minField.addActionListener(this);
		maxField.addActionListener(this);
		imageInterpolationBox.addActionListener(this);
		colorMap.addListener(this);
	}

	/**
	 * Loads the controls from the color map.
	 */
	public void refresh() {
		updating = true;
		BasicStyle style = colorMap.getLineStyle();
		palettePreview.setPalette(colorMap.getData());
		String mode = style.getRaw("color_interpolation");
		// Any color_interpolation value other than "off" or "smooth", including a missing one,
		// selects Manual levels at index 2.
		modeBox.setSelectedIndex("off".equals(mode) ? 0 : "smooth".equals(mode) ? 1 : 2);
		levelsSpinner.setValue(style.getInt("color_interpolation_levels"));
		// The level count applies only in manual levels mode.
		levelsSpinner.setEnabled(modeBox.getSelectedIndex() == 2);
		boolean full = style.getBoolean("color_data_range_full");
		fullRangeBox.setSelected(full);
		ValueRange range = colorMap.getColorDataRange();
		minField.setText(Double.toString(range.getMin()));
		maxField.setText(Double.toString(range.getMax()));
		// With full range on, the fields are disabled but still show the range from
		// getColorDataRange.
		minField.setEnabled(!full);
		maxField.setEnabled(!full);
		imageInterpolationBox.setSelected(style.getBoolean("image_interpolation"));
		updating = false;
	}

	public void release() {
		colorMap.removeListener(this);
	}

	public void onItemChanged(GraphItem item, int type) {
		if (!updating) {
			refresh();
		}
	}

	public void actionPerformed(ActionEvent e) {
		if (updating) {
			return;
		}
		Object source = e.getSource();
		if (source == palettePreview) {
			ColorMapSelection palette = palettePreview.getPalette();
			// Reselecting the palette object already in use makes no command.
			if (palette != null && palette != colorMap.getData()) {
				// When Application2's supports check accepts the palette, a copy is stored instead
				// of the chosen object.
				new ColorMapPaletteAction(colorMap,
						Application2.getInstance().supports(palette) ? palette.copy() : palette).execute();
			}
		} else if (source == editButton) {
			new PaletteEditorDialog(owner, SwingUtilities.getWindowAncestor(this), colorMap).setVisible(true);
		} else if (source == modeBox) {
			int i = modeBox.getSelectedIndex();
			// The mapping mirrors refresh: 0 is off, 1 is smooth, 2 is discrete_levels.
			setStyle("color_interpolation", i == 0 ? "off" : i == 1 ? "smooth" : "discrete_levels");
		} else if (source == fullRangeBox) {
			// Grouping the setters executes them together as one command.
			CompoundCommand command = new CompoundCommand("Color Map Style Changing");
			// Leaving the full range keeps the current range as the explicit one.
			if (!fullRangeBox.isSelected()) {
				// The range read here is the one shown while full range was on, so data spanning 0
				// to 5 becomes min 0 and max 5.
				ValueRange range = colorMap.getColorDataRange();
				command.add(new AttributeSetter(colorMap.getLineStyle(), "color_data_range_min", Double.toString(range.getMin())));
				command.add(new AttributeSetter(colorMap.getLineStyle(), "color_data_range_max", Double.toString(range.getMax())));
			}
			// The flag is set last, after min and max when those were added.
			command.add(new AttributeSetter(colorMap.getLineStyle(), "color_data_range_full", Boolean.toString(fullRangeBox.isSelected())));
			command.execute();
		} else if (source == minField || source == maxField) {
			try {
				// Text is trimmed before parsing, so " 2.5 " is stored as "2.5" and "1e3" as
				// "1000.0".
				double value = Double.parseDouble((source == minField ? minField : maxField).getText().trim());
				setStyle(source == minField ? "color_data_range_min" : "color_data_range_max", Double.toString(value));
			} catch (NumberFormatException ex) {
				// Unparsable text makes refresh put the stored value back into the field.
				refresh();
			}
		} else if (source == imageInterpolationBox) {
			setStyle("image_interpolation", Boolean.toString(imageInterpolationBox.isSelected()));
		}
	}

	public void stateChanged(ChangeEvent e) {
		if (!updating) {
			// The spinner model keeps the value between 2 and 1000 in steps of 1; its text, such
			// as "10", is stored.
			setStyle("color_interpolation_levels", levelsSpinner.getValue().toString());
		}
	}

	private void setStyle(String key, String value) {
		// Each call is its own command, executed at once.
		new AttributeSetter(colorMap.getLineStyle(), key, value).execute();
	}
}
