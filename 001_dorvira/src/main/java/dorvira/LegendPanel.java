/*
 * Loads the color map's style into the controls through refresh, with the updating flag raised so
 * that the events those loads fire are ignored. Each user change goes through actionPerformed or
 * stateChanged to setStyle. Changes to the color map come back through onItemChanged and reload
 * every control. The constructor registers the panel with the color map, so release must be called
 * before the panel is dropped.
 */
package dorvira;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The Legend tab of a color map's properties: whether the color bar legend is shown, its frame,
 * ticks and labels. Each change is an undoable edit of the "legend_" keys of the color map's
 * style; the panel follows the color map's changes until release.
 */
public class LegendPanel extends JPanel implements ActionListener, ChangeListener, GraphItemListener {
	/**
	 * The color map whose style is read and written, and which this panel listens to from the
	 * constructor until release.
	 */
	final ColorMapSeries parent;
	private final JCheckBox showBox = new JCheckBox("Show color bar legend");
	private final JCheckBox lineBox = new JCheckBox("Frame");
	private final JCheckBox majorTicksBox = new JCheckBox("Major ticks");
	private final JSpinner majorTicksNumber = new JSpinner(new SpinnerNumberModel(7, 1, 100, 1));
	private final PersistentPanel majorTicksLength = new PersistentPanel(6);
	private final JCheckBox minorTicksBox = new JCheckBox("Minor ticks");
	private final JSpinner minorTicksNumber = new JSpinner(new SpinnerNumberModel(1, 0, 100, 1));
	final PersistentPanel minorTicksLength = new PersistentPanel(6);
	private final JCheckBox labelsBox = new JCheckBox("Labels");
	/**
	 * True only while refresh writes the controls, so that listener calls fired by those writes
	 * (spinner setValue fires a ChangeEvent) do not become style edits.
	 */
	private boolean updating = false;

	public LegendPanel(ColorMapSeries colorMap) {
		this.parent = colorMap;
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		add(row(showBox, lineBox));
		add(row(majorTicksBox, new JLabel("Number:"), majorTicksNumber, new JLabel("Length:"), majorTicksLength));
		add(row(minorTicksBox, new JLabel("Number:"), minorTicksNumber, new JLabel("Length:"), minorTicksLength));
		add(row(labelsBox));
		// The controls are loaded before any listener is added, so the initial values create no
		// edits.
		refresh();
		showBox.addActionListener(this);
		lineBox.addActionListener(this);
		majorTicksBox.addActionListener(this);
		minorTicksBox.addActionListener(this);
		labelsBox.addActionListener(this);
		majorTicksLength.addActionListener(this);
		// The minor tick length has its own listener, which is why actionPerformed has no branch
		// for minorTicksLength.
		minorTicksLength.addActionListener(new LegendMinorTicksListener(this, colorMap.getLineStyle()));
		majorTicksNumber.addChangeListener(this);
		minorTicksNumber.addChangeListener(this);
		colorMap.addListener(this);
	}

	private static JPanel row(java.awt.Component... components) {
		JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT));
		for (java.awt.Component c : components) {
			row.add(c);
		}
		return row;
	}

	/**
	 * Loads the controls from the color map's style.
	 */
	public void refresh() {
		updating = true;
		BasicStyle style = parent.getLineStyle();
		showBox.setSelected(style.getBooleanOrDefault("show_legend", true));
		lineBox.setSelected(style.getBooleanOrDefault("legend_line", true));
		majorTicksBox.setSelected(style.getBooleanOrDefault("legend_major_ticks", true));
		// A missing key gives the default: 7 major ticks, which matches the spinner's initial
		// value.
		majorTicksNumber.setValue(style.getIntOrDefault("legend_major_ticks_number", 7));
		majorTicksLength.setValue(style.getDoubleOrDefault("legend_major_ticks_length", 5.0));
		minorTicksBox.setSelected(style.getBooleanOrDefault("legend_minor_ticks", true));
		minorTicksNumber.setValue(style.getIntOrDefault("legend_minor_ticks_number", 1));
		minorTicksLength.setValue(style.getDoubleOrDefault("legend_minor_ticks_length", 2.5));
		labelsBox.setSelected(style.getBooleanOrDefault("legend_labels", true));
		updating = false;
	}

	public void release() {
		parent.removeListener(this);
	}

	/**
	 * Any change of the color map reloads every control, unless a refresh is already running.
	 */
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
		if (source == showBox) {
			setStyle("show_legend", Boolean.toString(showBox.isSelected()));
		} else if (source == lineBox) {
			setStyle("legend_line", Boolean.toString(lineBox.isSelected()));
		} else if (source == majorTicksBox) {
			setStyle("legend_major_ticks", Boolean.toString(majorTicksBox.isSelected()));
		} else if (source == minorTicksBox) {
			setStyle("legend_minor_ticks", Boolean.toString(minorTicksBox.isSelected()));
		} else if (source == labelsBox) {
			setStyle("legend_labels", Boolean.toString(labelsBox.isSelected()));
		} else if (source == majorTicksLength) {
			setStyle("legend_major_ticks_length", Double.toString(majorTicksLength.getValue()));
		}
	}

	public void stateChanged(ChangeEvent e) {
		if (updating) {
			return;
		}
		// Only the two spinners are registered here, so any other source is the minor ticks
		// spinner.
		if (e.getSource() == majorTicksNumber) {
			setStyle("legend_major_ticks_number", majorTicksNumber.getValue().toString());
		} else {
			setStyle("legend_minor_ticks_number", minorTicksNumber.getValue().toString());
		}
	}

	/**
	 * Values are stored as strings: "true" or "false" for the check boxes, Double.toString for
	 * lengths (5.0 becomes "5.0"). Each call is one undoable command.
	 */
	private void setStyle(String key, String value) {
		new PropertyCommand(parent.getLineStyle(), key, value, "Changing Color Map Legend Style").execute();
	}
}
