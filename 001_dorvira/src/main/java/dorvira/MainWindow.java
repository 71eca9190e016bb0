package dorvira;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Palette editor of a color map (PaletteEditorDialog): a preset chooser, the table of palette
 * points (level, RGBA channels, hex code and color, editable in place), inserting and deleting
 * points, and the colors used below and above the range and for NaN values. Every edit is an
 * undoable command on the palette, and the editor follows the palette's changes, also when the
 * color map gets another palette.
 */
public class MainWindow extends JPanel implements ColorMapListener2, GraphItemListener {

	static final String[] columnNames = { "#", "Value", "Level, %", "Red", "Green", "Blue", "Alpha", "Hex", "Color" };

	final ColorMapSeries colorMap;
	ColorMapSelection selection;
	final JTable table;
	private final PalettePointTableModel tableModel;
	final PalettePreview paletteChooser = new PalettePreview();
	final JColorChooser colorChooser = new JColorChooser();
	final JCheckBox checkBox = new JCheckBox("Use these colors for values out of range:");
	final ColorPanel firstColorPanel = new ColorPanel("Below Range Color");
	final ColorPanel secondColorPanel = new ColorPanel("Above Range Color");
	final ColorPanel thirdColorPanel = new ColorPanel("NaN Color");
	private final JButton insertButton = new JButton("Insert Point");
	private final JButton deleteButton = new JButton("Delete Points");
	private boolean updating = false;

	public MainWindow(ColorMapSeries colorMap) {
		super(new BorderLayout());
		this.colorMap = colorMap;
		this.selection = colorMap.getData();
		selection.addListener(this);
		colorMap.addListener(this);

		tableModel = new PalettePointTableModel(this);
		table = new JTable(tableModel);
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		table.setCellSelectionEnabled(true);
		table.setDefaultRenderer(Double.class, new ColoredRowRenderer(this));
		table.setDefaultRenderer(String.class, new MonospaceCellRenderer(this));
		table.setDefaultRenderer(Color.class, new SwatchRenderer());
		table.addMouseListener(new ColumnClickAdapter(this));
		table.addMouseMotionListener(new ColumnCursorListener(this));
		table.addKeyListener(new DeleteKeyListener3(this));
		table.setTransferHandler(new TableTransferHandler(this));
		table.getSelectionModel().addListSelectionListener(new SelectionUpdateListener(this));
		JScrollPane scroll = new JScrollPane(table);
		scroll.setPreferredSize(new Dimension(560, 220));

		JButton applyButton = new JButton("Apply");
		applyButton.setToolTipText("Replace the palette with the chosen preset");
		applyButton.addActionListener(new ApplyChoiceListener(this));
		JButton reloadButton = new JButton("Reload Presets");
		reloadButton.addActionListener(new RefreshListener2(this));
		reloadButton.addActionListener(new RefreshActionListener3(this));
		insertButton.addActionListener(e -> insertPoint());
		deleteButton.addActionListener(e -> deleteSelectedPoints());
		checkBox.addActionListener(new ToggleActionListener2(this));
		firstColorPanel.addActionListener(new SetColorAction1Listener(this));
		secondColorPanel.addActionListener(new SetColorAction2Listener(this));
		thirdColorPanel.addActionListener(new SetColorAction3Listener(this));

		Box top = Box.createVerticalBox();
		ComponentGroups.addRow(top, new JLabel("Preset:"), paletteChooser, applyButton, reloadButton);
		Box bottom = Box.createVerticalBox();
		ComponentGroups.addRow(bottom, insertButton, deleteButton);
		bottom.add(Box.createVerticalStrut(5));
		ComponentGroups.addRow(bottom, checkBox);
		ComponentGroups.addRow(bottom, new JLabel("Below:"), firstColorPanel, new JLabel("Above:"), secondColorPanel,
				new JLabel("NaN:"), thirdColorPanel);
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		add(top, BorderLayout.NORTH);
		add(scroll, BorderLayout.CENTER);
		add(bottom, BorderLayout.SOUTH);
		updateControls();
	}

	/**
	 * "#RRGGBB", as the Hex column shows and reads it.
	 */
	static String colorToHex(ColorPoint point) {
		return String.format("#%06X", point.toColor().getRGB() & 0xFFFFFF);
	}

	/**
	 * Opens the color chooser for the point of the row; OK sets its color.
	 */
	void chooseColor(int row) {
		ColorPoint point = selection.getColorPoint(row);
		colorChooser.setColor(point.toColor());
		JDialog dialog = JColorChooser.createDialog(this, "Palette Point " + (row + 1) + " Color", true, colorChooser,
				new ColorApplyListener(this, point, row), null);
		dialog.setVisible(true);
		dialog.dispose();
	}

	/**
	 * Removes the points of the selected rows; the palette keeps at least two points.
	 */
	void deleteSelectedPoints() {
		int[] rows = table.getSelectedRows();
		if (rows.length > 0 && selection.size() - rows.length >= 2) {
			new PalettePointsRemoveAction(selection, rows).run();
		}
	}

	/**
	 * Inserts a point halfway between the selected point and the next one (the previous one for
	 * the last point), with the color the palette has there.
	 */
	private void insertPoint() {
		int row = table.getSelectedRow();
		if (row < 0 || selection.size() < 2) {
			return;
		}
		int next = row + 1 < selection.size() ? row + 1 : row - 1;
		double level = (selection.getLevel(row) + selection.getLevel(next)) / 2;
		double[] rgba = new double[4];
		selection.evaluate(level, rgba);
		new PalettePointsInsertAction(selection, new double[] { level },
				new ColorPoint[] { new ColorPoint(rgba[0], rgba[1], rgba[2], rgba[3]) }).run();
	}

	/**
	 * Follows the color map's current palette, then sets the buttons and out-of-range controls
	 * from it.
	 */
	void updateControls() {
		if (selection != colorMap.getData()) {
			selection.removeListener(this);
			selection = colorMap.getData();
			selection.addListener(this);
			tableModel.fireTableDataChanged();
		}
		updating = true;
		paletteChooser.setPalette(selection);
		int rows = table.getSelectedRowCount();
		insertButton.setEnabled(rows == 1 && selection.size() >= 2);
		deleteButton.setEnabled(rows > 0 && selection.size() - rows >= 2);
		checkBox.setSelected(selection.getFlag());
		firstColorPanel.setColor(selection.getFirstColor().toColor());
		secondColorPanel.setColor(selection.getSecondColor().toColor());
		thirdColorPanel.setColor(selection.getThirdColor().toColor());
		firstColorPanel.setEnabled(selection.getFlag());
		secondColorPanel.setEnabled(selection.getFlag());
		updating = false;
	}

	/**
	 * Rereads the presets and the points, keeping the row selection where it fits.
	 */
	void refresh() {
		int[] rows = table.getSelectedRows();
		paletteChooser.refresh();
		tableModel.fireTableDataChanged();
		for (int row : rows) {
			if (row < table.getRowCount()) {
				table.addRowSelectionInterval(row, row);
			}
		}
		updateControls();
	}

	/**
	 * Stops following the palette and the color map (the dialog is closed).
	 */
	void release() {
		selection.removeListener(this);
		colorMap.removeListener(this);
	}

	public void onIndexAdded(int index) {
		refresh();
	}

	public void onIndexRemoved(int index) {
		table.clearSelection();
		refresh();
	}

	public void onIndexMoved(int index) {
		refresh();
	}

	public void onCleared() {
		refresh();
	}

	public void onReset() {
		refresh();
	}

	public void onUpdated() {
		refresh();
	}

	@Override
	public void onItemChanged(GraphItem item, int type) {
		if (!updating) {
			refresh();
		}
	}

	/**
	 * Color cell of the points table.
	 */
	private static final class SwatchRenderer extends DefaultTableCellRenderer {
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {
			super.getTableCellRendererComponent(table, "", isSelected, hasFocus, row, column);
			if (value instanceof Color) {
				setBackground((Color) value);
			}
			setToolTipText("Click to choose the color");
			return this;
		}
	}

	/**
	 * Button showing a color; a click opens the color chooser, and choosing a color tells the
	 * action listeners.
	 */
	static final class ColorPanel extends JButton {
		private Color color = Color.black;
		private final ArrayList<ActionListener> colorListeners = new ArrayList<ActionListener>();
		private final String title;

		ColorPanel(String title) {
			this.title = title;
			setToolTipText(title);
			setPreferredSize(new Dimension(40, 20));
			super.addActionListener(e -> choose());
		}

		private void choose() {
			Color chosen = JColorChooser.showDialog(this, title, color);
			if (chosen != null) {
				setColor(chosen);
				for (ActionListener l : new ArrayList<ActionListener>(colorListeners)) {
					l.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "color"));
				}
			}
		}

		@Override
		public void addActionListener(ActionListener l) {
			colorListeners.add(l);
		}

		Color getColor() {
			return color;
		}

		void setColor(Color color) {
			this.color = color;
			setBackground(color);
			repaint();
		}
	}
}
