/*
 * Builds a modal dialog that lays the figure's axes out as a grid of rows and columns with margins
 * and spacing, and adds axes when the grid has more cells than the figure has axes. Field values
 * are loaded from application preferences on construction and written back in dispose, under the
 * same keys. Spinner changes call updateStatus, which reports how many axes would be added.
 * validateInputs reads and converts the inputs, computes one cell size, and executes a single
 * CompoundCommand that adds the missing axes and sets each cell's size and position.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class ArrangeAxesDialog extends JDialog
{
	/**
	 * The figure being arranged: its page settings give the page size and unit conversion, and its
	 * axes count drives the status text.
	 */
	private Figure plot;
	
	/**
	 * Index 0 is percent of canvas, and each later index i maps to PageSettings.unitNames[i-1],
	 * the same offset validateInputs uses with unitFactors.
	 */
	private JComboBox unitsBox = new JComboBox();
	private JLabel statusLabel = new JLabel("new axea will be added");
	private JButton okButton = new JButton("OK");
	private JButton applyButton = new JButton("Apply");
	private JButton cancelButton = new JButton("Cancel");
	
	/**
	 * Columns and rows each range from 1 to 10 with a default of 2; their product is the number of
	 * grid cells.
	 */
	private JSpinner columnsSpinner = new JSpinner(new SpinnerNumberModel(2, 1, 10, 1));
	private JSpinner rowsSpinner = new JSpinner(new SpinnerNumberModel(2, 1, 10, 1));
	/**
	 * validateInputs treats a NaN value from any of these margin and spacing fields as a number
	 * error in that field.
	 */
	private ExpressionField leftMargin = new ExpressionField(8, false);
	private ExpressionField rightMargin = new ExpressionField(8, false);
	private ExpressionField bottomMargin = new ExpressionField(8, false);
	private ExpressionField topMargin = new ExpressionField(8, false);
	private ExpressionField horizontalSpacing = new ExpressionField(8, false);
	private ExpressionField verticalSpacing = new ExpressionField(8, false);
	
	public ArrangeAxesDialog(Window parent, Figure plot)
	{
		super(parent, Dialog.ModalityType.DOCUMENT_MODAL);
		
		setTitle("Add and Arrange Axes as Table");
		DialogEscapeBinder.installEscapeClose(this);
		setIconImage(Icons.axesTableIcon.getImage());
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	
		getRootPane().setDefaultButton(okButton);
		
		this.plot = plot;
		unitsBox.addItem("% of Canvas");
		for(String str : PageSettings.unitNames)
			unitsBox.addItem(str);
		
		// Every input is capped at the margin field's preferred size, so the rows line up at one
		// width.
		final Dimension fieldSize = bottomMargin.getPreferredSize();
		columnsSpinner.setMaximumSize(fieldSize);
		columnsSpinner.setPreferredSize(fieldSize);
		rowsSpinner.setMaximumSize(fieldSize);
		rowsSpinner.setPreferredSize(fieldSize);
		leftMargin.setMaximumSize(fieldSize);
		rightMargin.setMaximumSize(fieldSize);
		bottomMargin.setMaximumSize(fieldSize);
		topMargin.setMaximumSize(fieldSize);
		horizontalSpacing.setMaximumSize(fieldSize);
		verticalSpacing.setMaximumSize(fieldSize);
		unitsBox.setMaximumSize(unitsBox.getPreferredSize());
		
		Box arrangementBox = Box.createVerticalBox();
		arrangementBox.setBorder(new TextSeparatorBorder("Arrangement"));
		ComponentGroups.addRow(arrangementBox, new Component[] {
			new JLabel("Columns:"),
			columnsSpinner});
		arrangementBox.add(Box.createVerticalStrut(5));
		ComponentGroups.addRow(arrangementBox, new Component[] {
			new JLabel("Rows:"),
			rowsSpinner});
		arrangementBox.add(Box.createVerticalStrut(3));
		
		Box spacingBox = Box.createVerticalBox();
		spacingBox.setBorder(new TextSeparatorBorder("Axes Spacing"));
		ComponentGroups.addRow(spacingBox, new Component[] {
			new JLabel("Horizontal:"),
			horizontalSpacing});
		spacingBox.add(Box.createVerticalStrut(5));
		ComponentGroups.addRow(spacingBox, new Component[] {
			new JLabel("Vertical:"),
			verticalSpacing});
		
		Box marginsBox = Box.createVerticalBox();
		marginsBox.setBorder(new TextSeparatorBorder("Margins"));
		ComponentGroups.addRow(marginsBox, new Component[] {
			new JLabel("Top:"),
			topMargin});
		marginsBox.add(Box.createVerticalStrut(5));
		ComponentGroups.addRow(marginsBox, new Component[] {
			new JLabel("Bottom:"),
			bottomMargin});
		marginsBox.add(Box.createVerticalStrut(5));
		ComponentGroups.addRow(marginsBox, new Component[] {
			new JLabel("Left:"),
			leftMargin});
		marginsBox.add(Box.createVerticalStrut(5));
		ComponentGroups.addRow(marginsBox, new Component[] {
			new JLabel("Right:"),
			rightMargin});
		
		JPanel mainPanel = new JPanel(new GridBagLayout());
		
		Insets zeroInsets = new Insets(0, 0, 0, 0);
		mainPanel.add(arrangementBox, new GridBagConstraints(
			0, 0, 1, 1, 1, 1, GridBagConstraints.PAGE_START,
			GridBagConstraints.BOTH, zeroInsets, 0, 0));
		mainPanel.add(spacingBox, new GridBagConstraints(
			0, 1, 1, 1, 1, 1, GridBagConstraints.PAGE_START,
			GridBagConstraints.BOTH, zeroInsets, 0, 0));
		// The separator spans both rows of grid column 1, with arrangement and spacing on its left
		// and margins on its right.
		mainPanel.add(TextSeparatorBorder.createVerticalSeparator(), new GridBagConstraints(
			1, 0, 1, 2, 0, 0, GridBagConstraints.PAGE_START,
			GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
		mainPanel.add(marginsBox, new GridBagConstraints(
			2, 0, 1, 2, 1, 1, GridBagConstraints.PAGE_START,
			GridBagConstraints.BOTH, zeroInsets, 0, 0));
		
		// Panel with button
		Box mainBox = Box.createVerticalBox();
		mainBox.add(mainPanel);
		mainBox.add(Box.createVerticalStrut(5));
		
		ComponentGroups.addRow(mainBox, -1,
			new Component[] {
			Box.createHorizontalGlue(), statusLabel});
		mainBox.add(Box.createVerticalStrut(5));
		
		ComponentGroups.addRow(mainBox, 2,
			new Component[] {
			new JLabel("Units:"), unitsBox,
			Box.createHorizontalStrut(5),
			okButton, applyButton, cancelButton});
		mainBox.add(Box.createVerticalStrut(5));
		
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(mainBox, BorderLayout.CENTER);
		pack();
		setSize(getPreferredSize());
		setResizable(false);
		WindowLocationUtil.centerOnScreen(this);
		
		// Preferences are loaded before the change listeners are attached, so setting the spinners
		// here does not call updateStatus; it is called once explicitly at the end instead.
		loadSettings();
		
		columnsSpinner.addChangeListener(new ColumnsChangeListener(this));
		rowsSpinner.addChangeListener(new RowsChangeListener(this));
		cancelButton.addActionListener(new OwnerCloseListener(this));
		applyButton.addActionListener(new OwnerUpdateListener(this));
		okButton.addActionListener(new OwnerApplyListener(this));
		
		updateStatus();
	}
	
	/**
	 * With nothing stored, the defaults are a 2 by 2 grid, units index 0, spacing 5 and margins
	 * 10, all in the selected units.
	 */
	private void loadSettings()
	{	
		columnsSpinner.setValue(Application.getPreferences().getInt("arrange_axes_cols", 2));
		rowsSpinner.setValue(Application.getPreferences().getInt("arrange_axes_rows", 2));
		unitsBox.setSelectedIndex(Application.getPreferences().getInt("arrange_axes_units", 0));
		
		horizontalSpacing.setValue(Application.getPreferences().getDouble("arrange_axes_hor", 5));
		verticalSpacing.setValue(Application.getPreferences().getDouble("arrange_axes_vert", 5));
		
		leftMargin.setValue(Application.getPreferences().getDouble("arrange_axes_left", 10));
		rightMargin.setValue(Application.getPreferences().getDouble("arrange_axes_right", 10));
		topMargin.setValue(Application.getPreferences().getDouble("arrange_axes_top", 10));
		bottomMargin.setValue(Application.getPreferences().getDouble("arrange_axes_bottom", 10));
	}
	
	/**
	 * Cells minus existing axes gives the count to add: a 2 by 3 grid over a figure with 4 axes
	 * reports 2, and a result of zero or less reports none.
	 */
	final void updateStatus()
	{
		int newAxesCount = (Integer)columnsSpinner.getValue()*(Integer)rowsSpinner.getValue()-plot.getAxesCount();
		if(newAxesCount > 0)
			statusLabel.setText(newAxesCount+" new axes will be added.");
		else
			statusLabel.setText("No new axes will be added.");
	}
	
	/**
	 * Besides checking inputs, this performs the arrangement. It returns false after showing a
	 * message for the first bad input, and returns true only after the compound command has
	 * executed.
	 */
	final boolean validateInputs()
	{
		double vSpacing = verticalSpacing.getValue();
		double hSpacing = horizontalSpacing.getValue();
		double leftMarg = leftMargin.getValue();
		double rightMarg = rightMargin.getValue();
		double topMarg = topMargin.getValue();
		double bottomMarg = bottomMargin.getValue();
		
		// Fields are checked in a fixed order, and only the first NaN field is reported.
		if(Double.isNaN(vSpacing)) {
			reportFieldError("Vertical Spacing");
			return false;
		}
		if(Double.isNaN(hSpacing)) {
			reportFieldError("Horizontal Spacing");
			return false;
		}
		if(Double.isNaN(leftMarg)) {
			reportFieldError("Left Margin");
			return false;
		}
		if(Double.isNaN(rightMarg)) {
			reportFieldError("Right Margin");
			return false;
		}
		if(Double.isNaN(topMarg)) {
			reportFieldError("Top Margin");
			return false;
		}
		if(Double.isNaN(bottomMarg)) {
			reportFieldError("Bottom Margin");
			return false;
		}
		
		// Converts inputs into the units of the page width and height. For percent, the
		// coefficient is 100 over the page size, so 10% on a page 200 wide gives 10/(100/200) =
		// 20; other units are divided by their factor in PageSettings.unitFactors.
		int unitsMode = unitsBox.getSelectedIndex();
		double xCoeff, yCoeff;
		if(unitsMode == 0) {
			xCoeff = 100.0/plot.getPageSettings().getWidth();
			yCoeff = 100.0/plot.getPageSettings().getHeight();
		}
		else {
			xCoeff = yCoeff = PageSettings.unitFactors[unitsMode-1];
		}
		
		vSpacing /= yCoeff;
		hSpacing /= xCoeff;
		leftMarg /= xCoeff;
		rightMarg /= xCoeff;
		topMarg /= yCoeff;
		bottomMarg /= yCoeff;
		
		final int cols = (Integer)columnsSpinner.getValue();
		final int rows = (Integer)rowsSpinner.getValue();
		
		// Caps the grid at 100 cells.
		if(cols*rows > 100) {
			WindowManager.showMessage("Too much axes: "+rows+" * "+cols+" = "+rows*cols);
			return false;
		}
		
		final double pageWidth = plot.getPageSettings().getWidth();
		final double pageHeight = plot.getPageSettings().getHeight();
		
		// The space left after both margins and the cols-1 gaps is shared equally. For example,
		// width 210, margins 10 and 10, spacing 5 and 2 columns gives (210-20-5)/2 = 92.5.
		double axesWidth = (pageWidth-leftMarg-rightMarg-hSpacing*(cols-1))/cols;
		double axesHeight = (pageHeight-topMarg-bottomMarg-vSpacing*(rows-1))/rows;
		
		// A NaN size, a size of zero or less, or one larger than the page aborts before any
		// command is built.
		if(Double.isNaN(axesWidth) || axesWidth <= 0 || axesWidth > pageWidth) {
			WindowManager.showMessage("Evaluated axes width is < 0. Decrease horizontal spacing or margins.");
			return false;
		}
		
		if(Double.isNaN(axesHeight) || axesHeight <= 0 || axesHeight > pageHeight) {
			WindowManager.showMessage("Evaluated axes width is < 0. Decrease vertical spacing or margins.");
			return false;
		}
		
		CompoundCommand multiCommand = new CompoundCommand("Add and Arrange Axes as Table");
		GraphSettings hints;
		
		// Existing axes come first, in figure order, so they fill the earliest cells and new axes
		// fill the rest.
		ArrayList newAxesList = new ArrayList(rows*cols);
		
		for(Axes axes : plot.getAxes())
			newAxesList.add(axes);
		
		// Add New Axes
		for(int i = plot.getAxesCount(); i < rows*cols; i++)
		{
			// One axes is created per missing cell, with settings from a copy() of the template
			// axes' settings and placeholder titles on all four sides.
			Axes newAxes = new Axes(plot.getPageSettings());
			newAxes.setSettings(plot.getTemplateAxes().getSettings().copy());
			hints = newAxes.getSettings();
			
			hints.putString("l_title_text", "Y Axis Title");
			hints.putString("r_title_text", "Y Axis Title");
			hints.putString("t_title_text", "X Axis Title");
			hints.putString("b_title_text", "X Axis Title");
			
			// Queued in the compound command together with the positioning setters below.
			multiCommand.add(new AddDeleteAxes(plot, newAxes));
			newAxesList.add(newAxes);
		}
		
		// Resize and position each axes
		for(int ix = 0; ix < rows; ix++)
		for(int iy = 0; iy < cols; iy++)
		{
			// Cells are filled row by row: ix is the row and iy the column, so the index is
			// ix*cols+iy. If the figure already has more axes than cells, the extra ones are not
			// repositioned.
			hints = ((Axes)newAxesList.get(ix*cols+iy)).getSettings();
			
			multiCommand.add(new AttributeSetter(hints, "relative",	"false"));
			multiCommand.add(new AttributeSetter(hints, "width", Double.toString(axesWidth)));
			multiCommand.add(new AttributeSetter(hints, "height", Double.toString(axesHeight)));
			// Using the example above, column 1 gets posx 10+1*(5+92.5) = 107.5; posy works the
			// same way with the top margin and vertical spacing.
			multiCommand.add(new AttributeSetter(hints, "posx", Double.toString(leftMarg+iy*(hSpacing+axesWidth))));
			multiCommand.add(new AttributeSetter(hints, "posy", Double.toString(topMarg+ix*(vSpacing+axesHeight))));
		}
		
		// All additions and attribute changes run from this one execute call, and the status is
		// then refreshed because the axes count has changed.
		multiCommand.execute();
		updateStatus();
		return true;
	}
	
	private static void reportFieldError(String fieldName)
	{
		WindowManager.showMessage("Error in number in "+fieldName+" field.");
	}
	
	@Override
	public void dispose()
	{
		// Values are saved from the components after the window is disposed, under the keys and
		// types that loadSettings reads.
		super.dispose();
		
		Application.getPreferences().putInt("arrange_axes_cols", (Integer)columnsSpinner.getValue());
		Application.getPreferences().putInt("arrange_axes_rows", (Integer)rowsSpinner.getValue());
		Application.getPreferences().putInt("arrange_axes_units", unitsBox.getSelectedIndex());
		Application.getPreferences().putDouble("arrange_axes_hor", horizontalSpacing.getValue());
		Application.getPreferences().putDouble("arrange_axes_vert", verticalSpacing.getValue());
		Application.getPreferences().putDouble("arrange_axes_left", leftMargin.getValue());
		Application.getPreferences().putDouble("arrange_axes_right", rightMargin.getValue());
		Application.getPreferences().putDouble("arrange_axes_top", topMargin.getValue());
		Application.getPreferences().putDouble("arrange_axes_bottom", bottomMargin.getValue());
	}
}
