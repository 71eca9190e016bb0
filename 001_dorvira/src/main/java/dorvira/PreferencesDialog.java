/*
 * Builds a modal, fixed-size preferences dialog with four tabs: numeric format, typography, axes
 * drawing and fitting. Their controls are filled from Application.getPreferences() and written
 * back to it. Each create method adds the items, selects the stored value, and only then attaches
 * listeners, so the initial selections do not fire them. The apply and save methods turn control
 * indices back into stored values, relying on the item order the create methods set up. The
 * selected tab and window position are restored in the constructor and saved in dispose.
 */
package dorvira;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.DecimalFormatSymbols;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Application preferences dialog.
 */
public class PreferencesDialog extends JDialog
{
    /**
     * The apply methods put the wait cursor on its selected component, and dispose stores its
     * selected index.
     */
    JTabbedPane tabs;

    private JButton closeButton = new JButton("Close");

    // Numbers and notations tab
    private JComboBox fractionDigitsBox = new JComboBox();
    private JCheckBox trailingZerosCheck = new JCheckBox("Show trailing zeros");
    private JComboBox decimalSeparatorBox = new JComboBox();
    private JComboBox upperThresholdBox = new JComboBox();
    private JComboBox lowerThresholdBox = new JComboBox();
    private JComboBox exponentSeparatorBox = new JComboBox();
    /**
     * Read once when the dialog is created. applyNumericSettings writes this full string back when
     * the extra item of exponentSeparatorBox is selected, so a long separator survives its
     * shortened display text.
     */
    private final String storedExponentSeparator = NumberFormats.getSettings().getExponentSeparator();

    // Fit tab
    private JRadioButton levenbergRadio = new JRadioButton("Levenberg-Marquardt Method");
    /**
     * Both are filled in createFittingPanel but sized in createAxesPanel.
     */
    JComboBox minDeviationBox = new JComboBox();
    JComboBox maxIterationsBox = new JComboBox();

    // Axes tab
    private JComboBox leftAxisTitleBox = new JComboBox();
    private JComboBox rightAxisTitleBox = new JComboBox();
    private JComboBox curveJoinBox = new JComboBox();
    private JComboBox curveEndBox = new JComboBox();
    private JComboBox dropLineEndBox = new JComboBox();
    private JComboBox errorBarEndBox = new JComboBox();
    private JComboBox axesTickEndBox = new JComboBox();
    private JComboBox gridEndBox = new JComboBox();

    // Typography tab
    private JCheckBox kerningCheck = new JCheckBox("Allow letters kerning");
    /**
     * Range -60 to 60 in steps of 1. The initial 20 is replaced by the stored oblique_angle in
     * createTypographyPanel.
     */
    private JSpinner obliqueAngleSpinner = new JSpinner(new SpinnerNumberModel(20.0, -60.0, 60.0, 1.0));
    private JCheckBox ligaturesCheck = new JCheckBox("Convert 'fi', 'fl' to ligatures");
    private JCheckBox ligaturesExtCheck = new JCheckBox("Convert 'ff', 'ffi', 'ffl' to ligatures");
    private JCheckBox typographicsCheck = new JCheckBox("Convert characters (--, ---, ...) to typographically correct entities");
    private JCheckBox minusSignCheck = new JCheckBox("Use correct minus character (−) instead of hyphen (-) with negatives on axes");
    private JComboBox multiplicationBox = new JComboBox();
    private JCheckBox textOutputCheck = new JCheckBox("Alternative text output method (required for exporting text not as shapes)");

    private JCheckBox autoSaveCheck = new JCheckBox("Automatically save projects on close, don't ask for save or discard changes");
    private JRadioButton profileRadio = new JRadioButton("Operating system user profile (default)");
    private JRadioButton exeFolderRadio = new JRadioButton("Executable file folder");

    AppFrame parent;

    public PreferencesDialog(AppFrame parent)
    {
        // Modal dialog owned by the application frame.
        super(parent.getFrame(), "DorviRa Preferences", true);

        this.parent = parent;

        setIconImage(Icons.logo32Image);
        // Closing from the title bar calls the dispose override, which saves the tab and position.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        DialogEscapeBinder.installEscapeClose(this);

        // Tabs sit on top when BrowserLauncher.isDesktopSupported() returns true and on the left
        // otherwise.
        tabs = new JTabbedPane(BrowserLauncher.isDesktopSupported() ? JTabbedPane.TOP : JTabbedPane.LEFT);

        closeButton.addActionListener(new CloseListener(this));

        // Build order matters: createAxesPanel runs before createFittingPanel, so it sizes the
        // fitting combo boxes before they have items.
        tabs.addTab("Numeric Format", createNumericFormatPanel());
        tabs.addTab("Typography", createTypographyPanel());
        tabs.addTab("Axes Drawing", createAxesPanel());
        tabs.addTab("Fitting", createFittingPanel());
        // The stored index is clamped to the tabs present. A negative value gives 0, and with four
        // tabs a stored 7 gives 3.
        int selectedTab = Application.getPreferences().getIntOr("preferences_selected_tab", 0);
        if(selectedTab < 0)
            selectedTab = 0;
        if(selectedTab >= tabs.getTabCount())
            selectedTab = tabs.getTabCount() - 1;
        tabs.setSelectedIndex(selectedTab);

        // South buttons panel
        Box buttonPanel = Box.createHorizontalBox();
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(closeButton);
        buttonPanel.add(Box.createHorizontalStrut(5));
        Box southPanel = Box.createVerticalBox();
        southPanel.add(Box.createVerticalStrut(5));
        southPanel.add(buttonPanel);
        southPanel.add(Box.createVerticalStrut(5));

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(tabs, BorderLayout.CENTER);
        getContentPane().add(southPanel, BorderLayout.SOUTH);

        // pack lays out all four tabs first; the dialog is then fixed at its preferred size and
        // made non-resizable.
        pack();
        // Makes Close the default button, so Enter runs CloseListener, which hides and disposes
        // the dialog.
        getRootPane().setDefaultButton(closeButton);
        setSize(getPreferredSize());
        setResizable(false);

        // Paired with savePosition under the same key in dispose.
        WindowLocationUtil.restorePosition(this, "preferences");
    }

    /**
     * Each combo box index equals the stored value's decimal exponent or digit count, so
     * applyNumericSettings can rebuild the value from the index alone.
     */
    private JComponent createNumericFormatPanel()
    {
        // Set initial values
        trailingZerosCheck.setSelected(NumberFormats.getSettings().isShowTrailingZeros());
        // Adds eighteen items per box, for exponents 0 to 17. Item i of upperThresholdBox is 1Ei,
        // of lowerThresholdBox 1E-i, and of fractionDigitsBox the number i.
        for(int digits = 0; digits <= 17; digits++)
        {
            fractionDigitsBox.addItem(digits);
            upperThresholdBox.addItem("1E" + digits);
            lowerThresholdBox.addItem("1E-" + digits);
        }

        // Truncates log10 of the threshold: 1E6 gives index 6, and 5E5 gives 5.69, so index 5. A
        // threshold of 0 gives -Infinity, which the int cast turns into Integer.MIN_VALUE. A
        // negative threshold gives NaN, which casts to 0. Both end up at index 0, and anything
        // above 1E17 is clamped to 17.
        int thresholdIndex = (int)Math.log10(NumberFormats.getSettings().getUpperThreshold());
        if(thresholdIndex < 0)
            thresholdIndex = 0;
        if(thresholdIndex >= upperThresholdBox.getItemCount())
            thresholdIndex = upperThresholdBox.getItemCount() - 1;
        upperThresholdBox.setSelectedIndex(thresholdIndex);

        // The int cast truncates toward zero before the negation. 1E-3 gives index 3, and 2E-4
        // gives log10 -3.70, cast to -3, so index 3 (1E-3) as well.
        thresholdIndex = -(int)Math.log10(NumberFormats.getSettings().getLowerThreshold());
        if(thresholdIndex < 0)
            thresholdIndex = 0;
        if(thresholdIndex >= lowerThresholdBox.getItemCount())
            thresholdIndex = lowerThresholdBox.getItemCount() - 1;
        lowerThresholdBox.setSelectedIndex(thresholdIndex);

        // Digit counts outside 0 to 17 are pulled to the nearest end; for example, 20 selects 17.
        int fractionDigits = NumberFormats.getSettings().getDecimalDigits();
        if(fractionDigits < 0)
            fractionDigits = 0;
        if(fractionDigits >= fractionDigitsBox.getItemCount())
            fractionDigits = fractionDigitsBox.getItemCount() - 1;
        fractionDigitsBox.setSelectedIndex(fractionDigits);

        decimalSeparatorBox.addItem("Dot (.)");
        decimalSeparatorBox.addItem("Comma (,)");
        // Only '.' selects Dot. Any other stored separator shows as Comma, and applying then
        // stores ','.
        if(NumberFormats.getSettings().getDecimalSeparator() == '.')
            decimalSeparatorBox.setSelectedIndex(0);
        else
            decimalSeparatorBox.setSelectedIndex(1);

        exponentSeparatorBox.addItem("e");
        exponentSeparatorBox.addItem("E");

        // The comparison uses equals, so case matters: a stored "E" selects item 1, not item 0.
        boolean found = false;
        for(int i = 0; i < exponentSeparatorBox.getItemCount(); i++)
        {
            if(exponentSeparatorBox.getItemAt(i).equals(NumberFormats.getSettings().getExponentSeparator()))
            {
                exponentSeparatorBox.setSelectedIndex(i);
                found = true;
                break;
            }
        }

        // A stored separator other than "e" or "E" is kept as an extra last item. Strings of 5 or
        // more characters are shown as their first five characters plus "...".
        // applyNumericSettings stores the full stored separator when this extra item is selected,
        // not the shortened text.
        if(!found)
        {
            String exp = storedExponentSeparator;
            if(exp.length() >= 5)
                exp = exp.substring(0, 5) + "...";
            exponentSeparatorBox.addItem(exp);
            exponentSeparatorBox.setSelectedIndex(exponentSeparatorBox.getItemCount() - 1);
        }

        // Layout
        Box left = Box.createVerticalBox();
        left.setBorder(new TextSeparatorBorder("Decimal Format"));
        ComponentGroups.addRow
        (
            left,
            new Component[]
            {
                new JLabel("Decimal separator:"),
                decimalSeparatorBox
            }
        );
        left.add(Box.createVerticalStrut(5));
        ComponentGroups.addRow
        (
            left,
            new Component[]
            {
                new JLabel("Number of fraction digits:"),
                fractionDigitsBox
            }
        );
        left.add(Box.createVerticalStrut(5));
        ComponentGroups.addRow
        (
            left,
            new Component[]
            {
                trailingZerosCheck
            }
        );
        left.add(Box.createVerticalGlue());

        Box right = Box.createVerticalBox();
        right.setBorder(new TextSeparatorBorder("Scientific Notation"));
        ComponentGroups.addRow
        (
            right,
            new Component[]
            {
                new JLabel("For numbers above:"),
                upperThresholdBox
            }
        );
        right.add(Box.createVerticalStrut(5));
        ComponentGroups.addRow
        (
            right,
            new Component[]
            {
                new JLabel("For numbers below:"),
                lowerThresholdBox
            }
        );
        right.add(Box.createVerticalStrut(5));
        ComponentGroups.addRow
        (
            right,
            new Component[]
            {
                new JLabel("Exponent separator:"),
                exponentSeparatorBox
            }
        );
        right.add(Box.createVerticalGlue());

        // Lays out three grid columns. The two boxes have weight 1.0 each and share extra width
        // equally, while the vertical separator in column 1 has weight 0 and spans two rows.
        JPanel panel = new JPanel(new GridBagLayout());
        Insets noInsets = new Insets(0, 0, 0, 0);
        panel.add(left, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.PAGE_START, GridBagConstraints.BOTH, noInsets, 0, 0));
        panel.add(TextSeparatorBorder.createVerticalSeparator(), new GridBagConstraints(1, 0, 1, 2, 0.0, 0.0, GridBagConstraints.PAGE_START, GridBagConstraints.BOTH, noInsets, 0, 0));
        panel.add(right, new GridBagConstraints(2, 0, 1, 1, 1.0, 1.0, GridBagConstraints.PAGE_START, GridBagConstraints.BOTH, noInsets, 0, 0));

        // Placing the grid at NORTH of a BorderLayout keeps it at its preferred height at the top
        // of the tab instead of stretching it.
        JPanel wrapper = new JPanel(new BorderLayout());
        wrapper.add(panel, BorderLayout.NORTH);

        // Added only after every initial selection above, so filling and selecting the boxes does
        // not fire it. One shared instance serves all six controls.
        PlotActionListener applyNumericSettings = new PlotActionListener(this);
        fractionDigitsBox.addActionListener(applyNumericSettings);
        trailingZerosCheck.addActionListener(applyNumericSettings);
        decimalSeparatorBox.addActionListener(applyNumericSettings);
        upperThresholdBox.addActionListener(applyNumericSettings);
        lowerThresholdBox.addActionListener(applyNumericSettings);
        exponentSeparatorBox.addActionListener(applyNumericSettings);

        fractionDigitsBox.setToolTipText("Default: 5");
        upperThresholdBox.setToolTipText("Default: 1E6");
        lowerThresholdBox.setToolTipText("Default: 1E-3");
        // Shows the decimal separator of the default locale, which may differ from the stored
        // setting.
        decimalSeparatorBox.setToolTipText("<html>System Default: <tt>" + new DecimalFormatSymbols().getDecimalSeparator() + "</tt>");

        return wrapper;
    }

    private JComponent createFittingPanel()
    {
        // Set initial values
        levenbergRadio.setSelected(true);
        levenbergRadio.setEnabled(false);
        levenbergRadio.setToolTipText("Other fit algorithms are not implemented yet");

        // Builds 18 items, 1E-3 to 1E-20, so index i stands for 1E-(i+3).
        for(int i = 3; i <= 20; i++)
            minDeviationBox.addItem("1E-" + i);

        // Inverts that mapping for the stored fit_min_chi2, or the FitDefaults value if the key is
        // absent. 1E-9 gives log10 -9, and -3 - (-9) is index 6, item 1E-9. 1E-2 gives -1 and
        // 1E-21 gives 18, and both are clamped into 0 to 17.
        int minDiv = -3 - (int)Math.log10(Application.getPreferences().getDoubleOr("fit_min_chi2", FitDefaults.getDefaultMinChi2()));
        if(minDiv < 0)
            minDiv = 0;
        if(minDiv >= minDeviationBox.getItemCount())
            minDiv = minDeviationBox.getItemCount() - 1;
        minDeviationBox.setSelectedIndex(minDiv);
        minDeviationBox.addActionListener(new FitMinChi2Listener(this));

        maxIterationsBox.addItem(1);
        maxIterationsBox.addItem(10);
        maxIterationsBox.addItem(20);
        maxIterationsBox.addItem(50);
        maxIterationsBox.addItem(100);
        maxIterationsBox.addItem(200);
        maxIterationsBox.addItem(300);
        maxIterationsBox.addItem(500);
        maxIterationsBox.addItem(1000);
        maxIterationsBox.addItem(10000);

        // Selects the first item not below the stored count: 150 selects 200, and 100 selects 100.
        // A stored value above 10000 matches nothing, so the box keeps the selection it got when
        // its first item, 1, was added.
        int maxIter = Application.getPreferences().getIntOr("fit_max_iter", FitDefaults.getDefaultMaxIter());
        for(int i = 0; i < maxIterationsBox.getItemCount(); i++)
        {
            if(((Integer)maxIterationsBox.getItemAt(i)).intValue() >= maxIter)
            {
                maxIterationsBox.setSelectedIndex(i);
                break;
            }
        }
        maxIterationsBox.addActionListener(new FitMaxIterListener(this));

        Box left = Box.createVerticalBox();
        left.setBorder(new TextSeparatorBorder("Levenberg-Marquardt Method"));

        ComponentGroups.addRow
            (
                left,
                new Component[]
                    {
                        new JLabel("Fit Iterations Stop Criteria")
                    }
            );
        left.add(Box.createVerticalStrut(5));
        ComponentGroups.addRow
            (
                left,
                new Component[]
                    {
                        new JLabel("Minimum deviation of residual sum of squares:"),
                        minDeviationBox
                    }
            );
        left.add(Box.createVerticalStrut(5));
        ComponentGroups.addRow
            (
                left,
                new Component[]
                    {
                        new JLabel("Maximun number of iterations:"),
                        maxIterationsBox
                    }
            );

        Box panel = Box.createVerticalBox();
        panel.add(left);
        panel.add(Box.createVerticalGlue());

        JPanel wrapper = new JPanel(new BorderLayout());
        wrapper.add(panel, BorderLayout.NORTH);

        minDeviationBox.setToolTipText("Default: 1E-9");
        maxIterationsBox.setToolTipText("Default: 100");

        return wrapper;
    }

    /**
     * Writes the six numeric settings back from the selected indices, reversing
     * createNumericFormatPanel. Upper index 6 stores 1E6, lower index 3 stores 1E-3, and digits
     * index 5 stores 5.
     */
    final void applyNumericSettings()
    {
        PlotProperties mainProperties = Application.getPreferences();

        mainProperties.putDouble("number_scientific_upper_threshold", Math.pow(10, upperThresholdBox.getSelectedIndex()));
        mainProperties.putDouble("number_scientific_lower_threshold", Math.pow(10, -lowerThresholdBox.getSelectedIndex()));
        mainProperties.putInt("number_decimal_digits", fractionDigitsBox.getSelectedIndex());
        mainProperties.putBoolean("number_show_trailing_zeros", trailingZerosCheck.isSelected());
        // Index 0 stores '.', and any other index stores ','.
        mainProperties.putChar("number_decimal_separator", decimalSeparatorBox.getSelectedIndex() == 0 ? '.' : ',');
        // An index of 2 or more exists only when an unknown stored separator was added as the
        // extra item. In that case the full stored string is written instead of its possibly
        // shortened label.
        mainProperties.putString("number_exp_separator", exponentSeparatorBox.getSelectedIndex() >= 2 ? storedExponentSeparator : exponentSeparatorBox.getSelectedItem().toString());

        // Sets a wait cursor on the visible tab and queues ResetCursorTask with invokeLater, so
        // the task runs on the event thread after the current event has been handled.
        Component selected = tabs.getSelectedComponent();
        selected.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        SwingUtilities.invokeLater(new ResetCursorTask(this, selected));
    }

    /**
     * Builds the axes tab and also fixes the size of every combo box in this tab and in the
     * fitting tab.
     */
    private JPanel createAxesPanel()
    {
        JPanel wrapper = new JPanel(new BorderLayout());

        Box textBox = Box.createVerticalBox();
        textBox.setBorder(new TextSeparatorBorder("Default Y Axes Titles Direction"));
        ComponentGroups.addRow
            (
                textBox,
                new Component[] { new JLabel("Left axis:"), leftAxisTitleBox }
            );
        textBox.add(Box.createVerticalStrut(5));
        ComponentGroups.addRow
            (
                textBox,
                new Component[] { new JLabel("Right axis:"), rightAxisTitleBox }
            );

        Box drawBox = Box.createVerticalBox();
        drawBox.setBorder(new TextSeparatorBorder("Curves Drawing"));
        ComponentGroups.addRow
            (
                drawBox,
                new Component[] { new JLabel("Curve segments joints:"), curveJoinBox }
            );

        Box endsBox = Box.createVerticalBox();
        endsBox.setBorder(new TextSeparatorBorder("Line/Dash End Decorations"));
        ComponentGroups.addRow
            (
                endsBox,
                new Component[] { new JLabel("Curves:"), curveEndBox }
            );
        endsBox.add(Box.createVerticalStrut(5));
        ComponentGroups.addRow
            (
                endsBox,
                new Component[] { new JLabel("Drop lines:"), dropLineEndBox }
            );
        endsBox.add(Box.createVerticalStrut(5));
        ComponentGroups.addRow
            (
                endsBox,
                new Component[] { new JLabel("Error bars:"), errorBarEndBox }
            );
        endsBox.add(Box.createVerticalStrut(5));
        ComponentGroups.addRow
            (
                endsBox,
                new Component[] { new JLabel("Axes ticks:"), axesTickEndBox }
            );
        endsBox.add(Box.createVerticalStrut(5));
        ComponentGroups.addRow
            (
                endsBox,
                new Component[] { new JLabel("Grid lines:"), gridEndBox }
            );

        // The index mapping depends on this item order. The title boxes store the index itself.
        // The join box has Bevel, Miter, Round at 0, 1, 2, and every end box has Butt, Round,
        // Square at 0, 1, 2.
        leftAxisTitleBox.addItem("Bottom-up (default)");
        leftAxisTitleBox.addItem("Top-down");

        rightAxisTitleBox.addItem("Bottom-up (default)");
        rightAxisTitleBox.addItem("Top-down");

        curveJoinBox.addItem("Bevel");
        curveJoinBox.addItem("Miter");
        curveJoinBox.addItem("Round (default)");

        curveEndBox.addItem("Butt (default)");
        curveEndBox.addItem("Round");
        curveEndBox.addItem("Square");

        dropLineEndBox.addItem("Butt (default)");
        dropLineEndBox.addItem("Round");
        dropLineEndBox.addItem("Square");

        errorBarEndBox.addItem("Butt");
        errorBarEndBox.addItem("Round (default)");
        errorBarEndBox.addItem("Square");

        axesTickEndBox.addItem("Butt");
        axesTickEndBox.addItem("Round (default)");
        axesTickEndBox.addItem("Square");

        gridEndBox.addItem("Butt (default)");
        gridEndBox.addItem("Round");
        gridEndBox.addItem("Square");

        PlotProperties prefs = Application.getPreferences();

        // Title directions are stored as plain indices: 0 for bottom-up, 1 for top-down.
        leftAxisTitleBox.setSelectedIndex(prefs.getInt("left_axis_title_dir"));
        rightAxisTitleBox.setSelectedIndex(prefs.getInt("right_axis_title_dir"));
        // The stored value is a BasicStroke join constant, which indexToLineJoin turns into a box
        // index. JOIN_ROUND gives 2, and an unknown value also gives 2 (Round).
        curveJoinBox.setSelectedIndex(indexToLineJoin(prefs.getInt("line_segment_join")));
        // endDecorationFromIndex maps 0, 1, 2 to CAP_BUTT, CAP_ROUND, CAP_SQUARE, whose values in
        // java.awt.BasicStroke are also 0, 1, 2. The stored cap therefore becomes the same box
        // index, and any other stored value gives 0 (Butt).
        curveEndBox.setSelectedIndex(endDecorationFromIndex(prefs.getInt("end_decoration_curves")));
        dropLineEndBox.setSelectedIndex(endDecorationFromIndex(prefs.getInt("end_decoration_drop")));
        errorBarEndBox.setSelectedIndex(endDecorationFromIndex(prefs.getInt("end_decoration_error")));
        axesTickEndBox.setSelectedIndex(endDecorationFromIndex(prefs.getInt("end_decoration_ticks")));
        gridEndBox.setSelectedIndex(endDecorationFromIndex(prefs.getInt("end_decoration_grid")));

        // Set same sizes
        final Dimension size =  leftAxisTitleBox.getPreferredSize();
        leftAxisTitleBox.setMaximumSize(size);
        leftAxisTitleBox.setPreferredSize(size);

        rightAxisTitleBox.setMaximumSize(size);
        rightAxisTitleBox.setPreferredSize(size);

        curveJoinBox.setMaximumSize(size);
        curveJoinBox.setPreferredSize(size);
        curveEndBox.setMaximumSize(size);
        curveEndBox.setPreferredSize(size);

        dropLineEndBox.setMaximumSize(size);
        dropLineEndBox.setPreferredSize(size);
        errorBarEndBox.setMaximumSize(size);
        errorBarEndBox.setPreferredSize(size);
        axesTickEndBox.setMaximumSize(size);
        axesTickEndBox.setPreferredSize(size);
        gridEndBox.setMaximumSize(size);
        gridEndBox.setPreferredSize(size);
        // The fitting tab's two boxes are sized here, before createFittingPanel fills them. The
        // size is set on the components and does not depend on their items.
        maxIterationsBox.setPreferredSize(size);
        maxIterationsBox.setMaximumSize(size);
        minDeviationBox.setPreferredSize(size);
        minDeviationBox.setMaximumSize(size);

        // The curves drawing group is added last, below the end decorations, although it is built
        // before them.
        Box content = Box.createVerticalBox();
        content.add(textBox);
        content.add(endsBox);
        content.add(drawBox);

        wrapper.add(content, BorderLayout.NORTH);

        // Attached after the stored selections are applied, so setting them does not fire the
        // listener.
        PlotActionListenerB listener = new PlotActionListenerB(this);
        leftAxisTitleBox.addActionListener(listener);
        rightAxisTitleBox.addActionListener(listener);
        curveJoinBox.addActionListener(listener);
        curveEndBox.addActionListener(listener);
        dropLineEndBox.addActionListener(listener);
        errorBarEndBox.addActionListener(listener);
        axesTickEndBox.addActionListener(listener);
        gridEndBox.addActionListener(listener);

        return wrapper;
    }

    /**
     * Maps a cap constant to 0, 1 or 2, and any other value to 0. applyAxesSettings passes the
     * selected box index, which maps to the same number because the BasicStroke cap constants are
     * 0, 1 and 2.
     */
    private static int endDecorationToIndex(final int decoration)
    {
        switch(decoration)
        {
        case BasicStroke.CAP_BUTT: return 0;
        case BasicStroke.CAP_ROUND: return 1;
        case BasicStroke.CAP_SQUARE: return 2;
        default: return 0;
        }
    }

    /**
     * Reverses endDecorationToIndex for 0 to 2; out-of-range input gives CAP_BUTT.
     */
    private static int endDecorationFromIndex(final int index)
    {
        switch(index)
        {
        case 0: return BasicStroke.CAP_BUTT;
        case 1: return BasicStroke.CAP_ROUND;
        case 2: return BasicStroke.CAP_SQUARE;
        default: return BasicStroke.CAP_BUTT;
        }
    }

    // Maps combo box index (Bevel, Miter, Round) to stroke join
    private static int lineJoinToIndex(final int index)
    {
        // applyAxesSettings stores this result and indexToLineJoin maps it back. For example,
        // index 0 stores JOIN_BEVEL, which reloads as index 0.
        switch(index)
        {
        case 0: return BasicStroke.JOIN_BEVEL;
        case 1: return BasicStroke.JOIN_MITER;
        case 2: return BasicStroke.JOIN_ROUND;
        default: return BasicStroke.JOIN_MITER;
        }
    }

    // Maps stroke join to combo box index (Bevel, Miter, Round)
    private static int indexToLineJoin(final int join)
    {
        switch(join)
        {
        case BasicStroke.JOIN_MITER: return 1;
        case BasicStroke.JOIN_ROUND: return 2;
        case BasicStroke.JOIN_BEVEL: return 0;
        // An unknown stored join selects Round, the item labelled as the default.
        default: return 2;
        }
    }

    /**
     * Stores the axes tab's choices: title directions as indices, the join as a BasicStroke
     * constant via lineJoinToIndex, and each end decoration via endDecorationToIndex. These are
     * the forms createAxesPanel reads back.
     */
    final void applyAxesSettings()
    {
        PlotProperties prefs = Application.getPreferences();
        prefs.putInt("left_axis_title_dir", leftAxisTitleBox.getSelectedIndex());
        prefs.putInt("right_axis_title_dir", rightAxisTitleBox.getSelectedIndex());
        prefs.putInt("line_segment_join", lineJoinToIndex(curveJoinBox.getSelectedIndex()));
        prefs.putInt("end_decoration_curves", endDecorationToIndex(curveEndBox.getSelectedIndex()));
        prefs.putInt("end_decoration_drop", endDecorationToIndex(dropLineEndBox.getSelectedIndex()));
        prefs.putInt("end_decoration_error", endDecorationToIndex(errorBarEndBox.getSelectedIndex()));
        prefs.putInt("end_decoration_ticks", endDecorationToIndex(axesTickEndBox.getSelectedIndex()));
        prefs.putInt("end_decoration_grid", endDecorationToIndex(gridEndBox.getSelectedIndex()));

        // Same wait-cursor pattern as applyNumericSettings, but the queued task is
        // ResetCursorOnlyTask.
        Component selected = tabs.getSelectedComponent();
        selected.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        SwingUtilities.invokeLater(new ResetCursorOnlyTask(this, selected));
    }

    private JPanel createTypographyPanel()
    {
        JPanel panel = new JPanel(new BorderLayout());

        multiplicationBox.addItem("× (multiplication U+00D7)");
        multiplicationBox.addItem("· (middle dot U+00B7)");
        multiplicationBox.addItem("x (Latin letter x U+0078)");
        // Maps the stored symbol to its full label so the later setSelectedItem finds it. A custom
        // stored string is appended as a fourth item and is selected as is.
        String mult = Application.getPreferences().getString("mult");
        if(mult.equals("×"))
            mult = multiplicationBox.getItemAt(0).toString();
        else if(mult.equals("·"))
            mult = multiplicationBox.getItemAt(1).toString();
        else if(mult.equals("x"))
            mult = multiplicationBox.getItemAt(2).toString();
        else
            multiplicationBox.addItem(mult);
        // Editable, so the user can type a custom string; saveTypographySettings cuts it at '('
        // before storing it.
        multiplicationBox.setEditable(true);

        // Caps the spinner's maximum at its preferred size so the row's BoxLayout does not widen
        // it.
        obliqueAngleSpinner.setMaximumSize(obliqueAngleSpinner.getPreferredSize());
        Box textBox = Box.createVerticalBox();
        textBox.setBorder(new TextSeparatorBorder("Figures and Plots Typography"));
        ComponentGroups.addRow
            (
                textBox,
                new Component[] { new JLabel("Tilt angle of oblique font, degrees (default is 18°):"), obliqueAngleSpinner }
            );
        textBox.add(Box.createVerticalStrut(5));
        ComponentGroups.addRow
            (
                textBox,
                new Component[] { ligaturesCheck }
            );
        textBox.add(Box.createVerticalStrut(5));
        ComponentGroups.addRow
            (
                textBox,
                new Component[] { ligaturesExtCheck }
            );
        textBox.add(Box.createVerticalStrut(5));
        ComponentGroups.addRow
            (
                textBox,
                new Component[] { typographicsCheck }
            );
        textBox.add(Box.createVerticalStrut(5));
        ComponentGroups.addRow
            (
                textBox,
                new Component[] { minusSignCheck }
            );
        textBox.add(Box.createVerticalStrut(5));
        ComponentGroups.addRow
            (
                textBox,
                new Component[] { new JLabel("<html><nobr>Symbol 'x' in scientific notation 1x10<sup>5</sup> on axes:"), multiplicationBox }
            );
        // When the box is taller than needed, the glue pushes the note to the bottom with a
        // 10-pixel gap above it.
        textBox.add(Box.createVerticalGlue());
        textBox.add(Box.createVerticalStrut(10));
        ComponentGroups.addRow
            (
                textBox,
                new Component[] { new JLabel("Note: These special characters will be used only if are present in specified font.") }
            );
        textBox.add(Box.createVerticalStrut(3));

        panel.add(textBox, BorderLayout.NORTH);

        // Initial values are set after the layout but before any listener is attached at the end
        // of this method.
        kerningCheck.setSelected(Application.getPreferences().getBoolean("kerning"));
        obliqueAngleSpinner.setValue(Application.getPreferences().getDouble("oblique_angle"));
        ligaturesCheck.setSelected(Application.getPreferences().getBoolean("ligatures"));
        ligaturesExtCheck.setSelected(Application.getPreferences().getBoolean("ligatures_ext"));
        typographicsCheck.setSelected(Application.getPreferences().getBoolean("replace_typographics"));
        minusSignCheck.setSelected(Application.getPreferences().getBoolean("use_minus"));
        multiplicationBox.setSelectedItem(mult);
        // The check box shows the inverse of use_text_layout, which defaults to true, so it starts
        // unchecked when the key is absent. saveTypographySettings inverts it back.
        textOutputCheck.setSelected(!Application.getPreferences().getBooleanOr("use_text_layout", true));

        kerningCheck.setToolTipText("<html>Kerning is the adjustment of space between pairs of letters <br/>to make them more visually appealing.<br/>Kerning is specified in each font and may has ho effect for some fonts.<br/><i>Default: enabled.</i>");
        obliqueAngleSpinner.setToolTipText("<html><i>Default angle is 18°</i>");
        ligaturesCheck.setToolTipText("<html>DorviRa will draw these char sequences <br/>by the special symbols - ligatures: <b>fi, fl</b>.<br/>Some fonts may not contain these ligatures.<br/><i>Default: enabled.</i>");
        ligaturesExtCheck.setToolTipText("<html>DorviRa will draw these char sequences <br/>by the special symbols - ligatures: <b>ff, ffi, ffl</b>.<br/>Some fonts may not contain these ligatures.<br/><i>Default: disabled.</i>");
        typographicsCheck.setToolTipText("<html>DorviRa will convert simple text characters<br>to their typographically correct entities:<br>--- → —<br>>= → ≥<br>(the full list is in help)<br><i>Default: enabled.</i>");
        minusSignCheck.setToolTipText("<html>Use corect minus character (Unicode code point U+2212)<br/>to make your figures look professional.<br/>Some fonts may not contain these characters.<br/><i>Default: enabled.</i>");
        multiplicationBox.setToolTipText("<html>'U+XXXX' refers to Unicode code point.<br/>Latin letter 'x' will be used if font does not contain selected character.<br/>You may enter a custom string here.<br/><i>Default: × (multiplication U+00D7).</i>");
        textOutputCheck.setToolTipText("<html>Use this option if you want to export text labels <i>as text</i> (not as shapes) in exported vector images.<br/>Unset 'draw text as shapes' checkbox in image export format options when saving an image.<br/><br/>Using this alternative method for text output (<i><tt>drawString</tt> method instead of <tt>TextLayout</tt></i>)<br/>also overcomes some Java2D issues but adds some others.<br/>Check the image export and printing quality in your own case (kerning, subscripts, etc.)!");

        // One FitEnableAction instance serves the five check boxes and the multiplication box. The
        // spinner and textOutputCheck each get their own listener type.
        FitEnableAction listener = new FitEnableAction(this);
        obliqueAngleSpinner.addChangeListener(new PaletteChangeListener(this));
        kerningCheck.addActionListener(listener);
        ligaturesCheck.addActionListener(listener);
        ligaturesExtCheck.addActionListener(listener);
        typographicsCheck.addActionListener(listener);
        minusSignCheck.addActionListener(listener);
        multiplicationBox.addActionListener(listener);
        textOutputCheck.addActionListener(new FitDisableAction(this));

        return panel;
    }

    /**
     * Writes every typography control to the preferences. When setWaitCursor is true, it also
     * queues WaitCursorTask on the event thread.
     */
    void saveTypographySettings(final boolean setWaitCursor)
    {
        PlotProperties properties = Application.getPreferences();
        // The cast holds because the spinner model was created from double values, so its values
        // are Double.
        properties.putDouble("oblique_angle", ((Double)obliqueAngleSpinner.getValue()).doubleValue());
        properties.putBoolean("kerning", kerningCheck.isSelected());
        properties.putBoolean("ligatures", ligaturesCheck.isSelected());
        properties.putBoolean("ligatures_ext", ligaturesExtCheck.isSelected());
        properties.putBoolean("replace_typographics", typographicsCheck.isSelected());
        properties.putBoolean("use_minus", minusSignCheck.isSelected());
        properties.putBoolean("use_text_layout", !textOutputCheck.isSelected());
        String mult = multiplicationBox.getSelectedItem().toString();
        // Cuts the label at the space before '('. For example, "× (multiplication U+00D7)" has '('
        // at 2 and becomes "×". A custom string containing '(' after its first character is cut
        // the same way, and any other is stored as typed.
        int k = mult.indexOf('(');
        if(k > 0)
            mult = mult.substring(0, k - 1);
        properties.putString("mult", mult);
        if(setWaitCursor)
            SwingUtilities.invokeLater(new WaitCursorTask(this));
    }

    /**
     * Saves the selected tab and window position before the window is released. CloseListener
     * calls it, and so does the title-bar close through DISPOSE_ON_CLOSE.
     */
    @Override
    public void dispose()
    {
        Application.getPreferences().putInt("preferences_selected_tab", tabs.getSelectedIndex());
        WindowLocationUtil.savePosition(this, "preferences");
        super.dispose();
    }
}
