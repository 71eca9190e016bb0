/*
 * Swing toolbar that shows and edits the properties of whatever is selected in the host frame:
 * drawings and curves on a plot canvas, the label being typed in a text editor, or columns of a
 * data table. setTarget picks the panel, and setGraph, refreshSelection, refreshCurves and
 * refreshColumns then move this toolbar's listeners to the newly selected items. Each of them ends
 * in refresh2, which chooses a mode, rebuilds the bar through showMode only when the mode changes,
 * loads the selection's common values into the controls and re-applies the enable rules. Edits go
 * through methods such as setProperty, setCurveStyle and setColorMapStyle, which wrap
 * AttributeSetter steps in one CompoundCommand per edit; each listener object built in the
 * constructor receives this toolbar. The updatingControls flag is set while controls are filled
 * from the model and applyingChange while commands run, and updateSelection skips reloading during
 * the latter or while suspended.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultButtonModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.text.JTextComponent;

import org.freehep.graphics2d.font.system.FontsSystem;

public final class ObjectPropertiesToolBar extends ToolBar implements ModelListener, Refreshable, TableListener, ColumnListener, GraphItemListener, SelectionListener2, TableEventListener {

    /**
     * Numbers the modes when the class loads: each constant takes the counter's current value and
     * then increments it, so MODE_TEXT is 0, MODE_TEXT_EDITING 1 and so on up to MODE_MULTI_COLUMN
     * at 11. The values are only compared with == and != in computeMode, setMode and showMode, so
     * inserting a constant anywhere renumbers the rest without changing behavior. computeMode
     * never returns MODE_TEXT_EDITING; only setEditing selects it.
     */
    private static int modeCounter = 0;
    private static final int MODE_TEXT = modeCounter++;
    private static final int MODE_TEXT_EDITING = modeCounter++;
    private static final int MODE_LINE = modeCounter++;
    private static final int MODE_SHAPE = modeCounter++;
    private static final int MODE_AXES = modeCounter++;
    private static final int MODE_LINE_CURVE = modeCounter++;
    private static final int MODE_CURVE = modeCounter++;
    private static final int MODE_COLOR_MAP = modeCounter++;
    private static final int MODE_IMAGE = modeCounter++;
    private static final int MODE_COLUMN = modeCounter++;
    private static final int MODE_COMPUTED_COLUMN = modeCounter++;
    private static final int MODE_MULTI_COLUMN = modeCounter++;
    /**
     * Owning frame. It is passed to every ColorButton and to the properties and palette listeners,
     * supplies the document's images and the dialog parent in saveOriginalImage, and is asked for
     * a view refresh at the end of refreshColumns.
     */
    AppFrame host;
    /**
     * Parallel arrays with one slot per installed font name, all indexed alike. loadFontList fills
     * fontNames and sets every fontAvailable entry true; each fontLayouts slot stays null until
     * buildFontLayouts builds a TextLayout of that name, and that method also clears fontAvailable
     * for names that had to be drawn in a fallback or logical font.
     */
    String[] fontNames;
    TextLayout[] fontLayouts;
    boolean fontAvailable[];
    /**
     * Mode currently laid out. It starts as MODE_TEXT, which is what the constructor's showMode
     * call builds, and setMode rebuilds the bar only when a different value arrives.
     */
    private int mode = MODE_TEXT;
    /**
     * Panel last passed to setTarget, or null before that. Its class decides what the bar handles:
     * a GraphWindow or PlotWindow supplies graph, while a DataTablePanel switches computeMode to
     * the column modes and makes loadSelectionProperties refresh the formula field.
     */
    CurvePanel target = null;
    /**
     * Plot canvas of the current target; null for table targets and before any target is set. The
     * drawing and curve load methods run only when it is non-null, while resetImageProperties and
     * setEditing dereference it directly.
     */
    private PlotPanel graph = null;
    /**
     * Drawings from graph.getSelectedDrawings, held as PlotElement. refreshSelection registers
     * this toolbar on each element's props, and on axes and color-bar models, and removes those
     * listeners before replacing the list, so the list and the registrations change together.
     */
    ArrayList selectedObjects = new ArrayList();
    /**
     * Selected ChartItems from graph.getSelectedItems. refreshCurves keeps this toolbar registered
     * on each item and on its line style for as long as the item stays in this list.
     */
    private ArrayList curves = new ArrayList();
    /**
     * DataColumns for the target table's selected column indices, in the order the table reports
     * them. applyFormulaText, computeMode and refreshFormulaField treat element 0 as the edited
     * column when exactly one is selected.
     */
    private ArrayList selectedColumns = new ArrayList();
    /**
     * The canvas's text editor while a label is being edited, else null. When set, setProperty,
     * setRotationAngle and setTextAlignment act on the edited document only, and updateSelection
     * reloads from the editor instead of the selection.
     */
    EditorView editedStyle = null;
    /**
     * True while the load methods write values into controls; package visible like most controls.
     * loadMarginControl, loadRotationControl and loadOpacityControl set it again on their own and
     * leave it true, relying on loadSelectionProperties to clear it at its end.
     */
    boolean updatingControls = false;
    /**
     * True while this toolbar runs its own commands. updateSelection checks it, so the model
     * events that those commands fire do not reload the controls halfway through a change.
     */
    boolean applyingChange = false;
    /**
     * Set from outside through setSuspended; while true, updateSelection ignores model changes
     * just as it does while applyingChange is set.
     */
    private boolean suspended = false;
    /**
     * Pixel width shared by the compact numeric combos and spinners built in the constructor, 5
     * larger on a Mac.
     */
    public static int defaultFontSize = BrowserLauncher.isMac() ? 80 : 75;

    /**
     * Linear scan comparing with name.equals, so entries of names may be null but name itself must
     * not be.
     */
    private static boolean containsString(String names[], String name) {
        for (String s : names) {
            if (name.equals(s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tries three serif families in a fixed order and returns the first one present in names,
     * storing it as the default_font preference. When none is installed it returns whatever
     * default_font already holds, which may be a family chosen in an earlier run. Example: names
     * that contain Times and DejaVu Serif but not Times New Roman yield Times, and Times is
     * stored.
     */
    private static String pickDefaultFont(String[] names) {
        String name = "Times New Roman";
        if (containsString(names, name)) {
            Application.getPreferences().putString("default_font", name);
            return name;
        }
        name = "Times";
        if (containsString(names, name)) {
            Application.getPreferences().putString("default_font", name);
            return name;
        }
        name = "DejaVu Serif";
        if (containsString(names, name)) {
            Application.getPreferences().putString("default_font", name);
            return name;
        }
        return Application.getPreferences().getString("default_font");
    }

    /**
     * True for the five logical families that Java maps onto real fonts. buildFontLayouts applies
     * it to each final draw font: a fallback to the combo's own font counts when that font is
     * logical, and so do names the JDK does not know, because new Font gives them the Dialog
     * family.
     */
    private static boolean isStandardFamily(Font font) {
        String name = font.getFamily();
        return "Dialog".equals(name) || "DialogInput".equals(name) ||
                "Serif".equals(name) || "SansSerif".equals(name) ||
                "Monospaced".equals(name);
    }

    /**
     * Builds every control, fills the combo lists, lays out the initial MODE_TEXT bar and only
     * then attaches listeners. That order matters: addItem and setSelectedItem during setup fire
     * action events, and with no listener attached yet none of them writes into a selection.
     * Controls used here without an assignment, such as lineStyleBox or borderCheck, come from
     * field initializers, which Java runs before this body even though they are declared at the
     * end of the class.
     */
    public ObjectPropertiesToolBar(AppFrame host) {
        this.host = host;
        setFloatable(false);
        setRollover(true);
        fontFamilyBox = new FontFamilyComboBox(this, 250);
        fontFamilyBox.setPrototypeDisplayValue("Times New RomanAA");
        fontFamilyBox.setMaximumRowCount(20);
        fontFamilyBox.setMaximumSize(fontFamilyBox.getPreferredSize());
        // The three sizes are equal: width defaultFontSize and the family combo's height, so every
        // compact combo and spinner lines up with it in one row.
        Dimension dmsSize = new Dimension(defaultFontSize, fontFamilyBox.getPreferredSize().height);
        Dimension btnSize = new Dimension(defaultFontSize, fontFamilyBox.getPreferredSize().height);
        Dimension cmbSize = new Dimension(defaultFontSize, fontFamilyBox.getPreferredSize().height);

        fontSizeBox = new NumericComboBox();
        // Editable so that a size missing from the list can be typed. The prototype string only
        // guides the renderer; setPreferredSize and setMaximumSize fix the actual width.
        fontSizeBox.setPrototypeDisplayValue("-100.0");
        fontSizeBox.setEditable(true);
        fontSizeBox.setPreferredSize(dmsSize);
        fontSizeBox.setMaximumSize(dmsSize);

        rotationLabel = new JLabel(Icons.vert1Icon);
        rotationBox = new NumericComboBox();
        rotationBox.setPrototypeDisplayValue("-100.0");
        rotationBox.setEditable(true);
        rotationBox.setPreferredSize(dmsSize);
        rotationBox.setMaximumSize(dmsSize);
        // Preset angles in degrees, stored as strings. loadRotationControl and loadEditedStyle
        // later select strings such as "45.0" built with Double.toString; an editable combo
        // accepts a selection that is not among its items and shows it in its editor.
        rotationBox.addItem("-135");
        rotationBox.addItem("-90");
        rotationBox.addItem("-45");
        rotationBox.addItem("-30");
        rotationBox.addItem("-10");
        rotationBox.addItem("0");
        rotationBox.addItem("10");
        rotationBox.addItem("30");
        rotationBox.addItem("45");
        rotationBox.addItem("90");
        rotationBox.addItem("135");
        rotationBox.addItem("180");
        rotationBox.setSelectedItem("0");
        rotationBox.setMaximumRowCount(14);

        // Leading factor: starts at 1.0, ranges from 0 to 10 in steps of 0.05. loadEditedStyle
        // sets it straight from the editor context's interline value.
        leadingSpinner = new JSpinner(new SpinnerNumberModel(1.0, 0.0, 10.0, 0.05));
        leadingSpinner.setPreferredSize(btnSize);
        leadingSpinner.setMaximumSize(btnSize);

        // Tracking in percent, from -30 to 1000 in steps of 1. loadEditedStyle multiplies the
        // stored tracking by 100, so a stored 0.05 shows as 5.
        trackingSpinner = new JSpinner(new SpinnerNumberModel(0.0, -30.0, 1000.0, 1.0));
        trackingSpinner.setPreferredSize(btnSize);
        trackingSpinner.setMaximumSize(btnSize);

        // Margin in percent of the font size, from 0 to 5000 in steps of 5. loadMarginControl
        // shows the stored margin times 100, rounded to one decimal, so a stored 0.3 shows as
        // 30.0.
        marginSpinner = new JSpinner(new SpinnerNumberModel(30.0, 0.0, 5000.0, 5.0));
        marginSpinner.setPreferredSize(btnSize);
        marginSpinner.setMaximumSize(btnSize);

        // Every color button starts white, which is also the color the load methods show when the
        // selected objects disagree.
        lineColorButton = new ColorButton(host, Color.white, "Line Color", true);
        markerColorButton = new ColorButton(host, Color.white, "Marker Color", true);
        textColorButton = new ColorButton(host, Color.white, "Text Color", true);
        borderColorButton = new ColorButton(host, Color.white, "Line Color", true);
        fillColorButton = new ColorButton(host, Color.white, "Fill Color", true);

        boldToggle = new JToggleButton(Icons.boldIcon);
        italicToggle = new JToggleButton(Icons.italicIcon);
        underlineToggle = new JToggleButton(Icons.underlinedIcon);
        obliqueToggle = new JToggleButton(Icons.obliqueIcon);
        superscriptToggle = new JToggleButton(Icons.supIcon);
        subscriptToggle = new JToggleButton(Icons.subIcon);

        alignLeftToggle = new JToggleButton(Icons.leftIcon);
        alignRightToggle = new JToggleButton(Icons.rightIcon);
        alignCenterToggle = new JToggleButton(Icons.centerIcon);
        justifyToggle = new JToggleButton(Icons.justifyIcon);

        leadingLabel = new JLabel(Icons.interlineIcon);
        trackingLabel = new JLabel(Icons.trackingIcon);

        // Grouping the toggle buttons with which can be only one selected at the same time
        ButtonGroup group = new ButtonGroup();
        // Membership in one group keeps at most one alignment toggle selected; selectAlignment
        // reaches this group through alignLeftToggle's model to clear all four for a mixed
        // selection.
        group.add(alignLeftToggle);
        group.add(alignCenterToggle);
        group.add(alignRightToggle);
        group.add(justifyToggle);

        // Creating the tool bar items
        loadFontList();
        // loadFontList has to run first: it fills fontNames, which pickDefaultFont searches.
        fontFamilyBox.setSelectedItem(pickDefaultFont(fontNames));
        // Look-and-feel selection colors for the font renderer, falling back to white on blue when
        // the look and feel defines neither key.
        Color selectionFg = UIManager.getColor("List.selectionForeground");
        if (selectionFg == null) selectionFg = Color.WHITE;
        final Color fontColor = selectionFg;
        Color selectionBg = UIManager.getColor("List.selectionBackground");
        if (selectionBg == null) selectionBg = Color.BLUE;
        final Color selectionColor = selectionBg;
        fontFamilyBox.setRenderer(new TextLayoutCellRenderer(this, fontColor, selectionColor));
        // Size items are Integers 6 through 12, then 14, 16, 18, 21, 24, 36, 48, 60 and 72; 14 is
        // preselected.
        for (int i = 6; i <= 12; i++) {
            fontSizeBox.addItem(i);
        }
        fontSizeBox.addItem(14);
        fontSizeBox.addItem(16);
        fontSizeBox.addItem(18);
        fontSizeBox.addItem(21);
        fontSizeBox.addItem(24);
        fontSizeBox.addItem(36);
        fontSizeBox.addItem(48);
        fontSizeBox.addItem(60);
        fontSizeBox.addItem(72);
        fontSizeBox.setSelectedItem(14);

        // One preview style per entry of CurveTarget.styles, with style set to the loop index, so
        // a combo index equals the stored style number. loadBorderControls and loadCurveControls
        // rely on this and select by index. Both line style boxes hold the same instances.
        for (int i = 0; i < CurveTarget.styles.size(); i++) {
            CurveTarget style = new CurveTarget();
            style.putInt("style", i);
            style.putDouble("width", 2.0);
            lineStyleBox.addItem(style);
            lineStyleBox2.addItem(style);
        }

        markerStyleBox.setMaximumRowCount(20);
        // Marker previews in mark_type order, so index i shows mark_type i. The count is
        // shapeCounter plus triangleCounter; loadCurveControls selects index mark_type +
        // mark_type1, which must stay below that count for setSelectedIndex to accept it.
        for (int i = 0; i < MarkTypes.shapeCounter + MarkTypes.triangleCounter; i++) {
            PlotType type = new PlotType();
            type.putBoolean("line", false);
            type.putBoolean("mark", true);
            type.putDouble("mark_width", 2.0);
            type.putInt("mark_type", i);
            type.putInt("mark_size", 10);
            markerStyleBox.addItem(type);
        }

        // Each step is unboxed and boxed again as a Double, so these boxes hold Doubles like the
        // values loadBorderControls and loadCurveControls select; the cast assumes scaleSteps
        // holds only Doubles.
        for (Double step : (ArrayList<Double>) PageSettings.scaleSteps) {
            double v = step;
            lineWidthBox.addItem(v);
            lineWidthBox2.addItem(v);
            markerEdgeWidthBox.addItem(v);
        }
        // Marker sizes 1.0 to 50.0 as Doubles, matching getDouble("mark_size") in
        // loadCurveControls.
        for (int i = 1; i <= 50; i++) {
            markerSizeBox.addItem((double) i);
        }

        // Item order is the connect_type1 value: 0 Line, 1 Spline, 2 Vert Bars, selected by index
        // in loadCurveControls.
        connectTypeBox.addItem("Line");
        connectTypeBox.addItem("Spline");
        connectTypeBox.addItem("Vert Bars");
        connectTypeBox.setMaximumSize(connectTypeBox.getPreferredSize());
        connectTypeBox.setPreferredSize(connectTypeBox.getPreferredSize());

        // The four numeric boxes are editable so that values outside their lists can be entered,
        // and all share the dmsSize width.
        lineWidthBox.setPrototypeDisplayValue("-100.0");
        lineWidthBox.setEditable(true);
        lineWidthBox.setPreferredSize(dmsSize);
        lineWidthBox.setMaximumSize(dmsSize);
        lineWidthBox2.setPrototypeDisplayValue("-100.0");
        lineWidthBox2.setEditable(true);
        lineWidthBox2.setPreferredSize(dmsSize);
        lineWidthBox2.setMaximumSize(dmsSize);
        markerSizeBox.setPrototypeDisplayValue("-100.0");
        markerSizeBox.setEditable(true);
        markerSizeBox.setPreferredSize(dmsSize);
        markerSizeBox.setMaximumSize(dmsSize);
        markerEdgeWidthBox.setPrototypeDisplayValue("-100.0");
        markerEdgeWidthBox.setEditable(true);
        markerEdgeWidthBox.setPreferredSize(dmsSize);
        markerEdgeWidthBox.setMaximumSize(dmsSize);

        lineStyleBox.setMaximumSize(cmbSize);
        lineStyleBox.setPreferredSize(cmbSize);
        lineStyleBox2.setMaximumSize(cmbSize);
        lineStyleBox2.setPreferredSize(cmbSize);
        markerStyleBox.setMaximumSize(cmbSize);
        markerStyleBox.setPreferredSize(cmbSize);
        // relativeToBox takes its width from one prototype item; its list is rebuilt by
        // loadRelativeToItems on every selection load.
        relativeToBox.setPrototypeDisplayValue("Canvas");
        relativeToBox.setPreferredSize(relativeToBox.getPreferredSize());
        relativeToBox.setMaximumSize(relativeToBox.getPreferredSize());

        arrowSizeBox = new NumericComboBox();
        arrowLengthBox = new NumericComboBox();
        // Fifteen arrow previews per end: identical 20-unit horizontal lines of width 2 that
        // differ only in begin_arrow or end_arrow set to i. The index therefore equals the arrow
        // type. updateArrowEnabled enables size and length only when either box's index is above
        // 0, and loadArrowControls selects by index.
        for (int i = 0; i < 15; i++) {
            Decoration header = Decoration.createLine();
            header.setX(1.0);
            header.setY(0.0);
            header.putDouble("w", 20);
            header.putDouble("h", 0);
            header.putDouble("width", 2);
            header.putInt("begin_arrow", i);
            beginArrowBox.addItem(header);

            Decoration footer = Decoration.createLine();
            footer.setX(1.0);
            footer.setY(0.0);
            footer.putDouble("w", 20);
            footer.putDouble("h", 0);
            footer.putDouble("width", 2);
            footer.putInt("end_arrow", i);
            endArrowBox.addItem(footer);
        }
        beginArrowBox.setMaximumRowCount(20);
        endArrowBox.setMaximumRowCount(20);
        // Arrow sizes 1.0 to 12.0, relative to the line width. Length items are Integer
        // percentages; loadArrowControls selects round(length*100), so a stored 0.75 picks the
        // existing item 75.
        for (int i = 1; i <= 12; i++) {
            arrowSizeBox.addItem((double) i);
        }
        arrowLengthBox.addItem(50);
        arrowLengthBox.addItem(75);
        arrowLengthBox.addItem(100);
        arrowLengthBox.addItem(125);
        arrowLengthBox.addItem(150);
        arrowLengthBox.addItem(200);
        beginArrowBox.setMaximumSize(cmbSize);
        endArrowBox.setMaximumSize(cmbSize);
        beginArrowBox.setPreferredSize(cmbSize);
        endArrowBox.setPreferredSize(cmbSize);
        arrowSizeBox.setPrototypeDisplayValue("-100.0");
        arrowLengthBox.setPrototypeDisplayValue("-100.0");
        arrowSizeBox.setMaximumSize(dmsSize);
        arrowSizeBox.setPreferredSize(dmsSize);
        arrowLengthBox.setMaximumSize(dmsSize);
        arrowLengthBox.setPreferredSize(dmsSize);
        arrowSizeBox.setEditable(true);
        arrowLengthBox.setEditable(true);

        // Non-opaque, so the toolbar's background shows through the check boxes.
        borderCheck.setOpaque(false);
        fillCheck.setOpaque(false);
        legendCheck.setOpaque(false);
        connectCheck.setOpaque(false);
        markerCheck.setOpaque(false);
        markerFillCheck.setOpaque(false);
        majorGridCheck.setOpaque(false);
        minorGridCheck.setOpaque(false);
        // Capped at their preferred width so the toolbar layout does not stretch the range fields
        // to fill free space.
        xMinField.setMaximumSize(xMinField.getPreferredSize());
        yMinField.setMaximumSize(yMinField.getPreferredSize());
        xMaxField.setMaximumSize(xMaxField.getPreferredSize());
        yMaxField.setMaximumSize(yMaxField.getPreferredSize());
        // Index 0 is Linear and 1 is Log10, the same integers as x_type and y_type, which
        // loadAxesControls selects by index.
        xScaleBox.addItem("Linear");
        xScaleBox.addItem("Log10");
        xScaleBox.setMaximumSize(xScaleBox.getPreferredSize());
        yScaleBox.addItem("Linear");
        yScaleBox.addItem("Log10");
        yScaleBox.setMaximumSize(yScaleBox.getPreferredSize());
        // One shared focus listener, holding this toolbar, is attached to all four range fields.
        SelectAllOnFocusListener selection = new SelectAllOnFocusListener(this);
        xMinField.addFocusListener(selection);
        yMinField.addFocusListener(selection);
        xMaxField.addFocusListener(selection);
        yMaxField.addFocusListener(selection);
        cropToggle.setIcon(Icons.cropIcon);
        flipHorizontalButton.setIcon(Icons.flipHorIcon);
        flipVerticalButton.setIcon(Icons.flipVertIcon);
        saveOriginalButton.setIcon(Icons.saveIcon);
        opacityBox.setEditable(true);
        opacityBox.setPrototypeDisplayValue("-100.0");
        opacityBox.setMaximumSize(dmsSize);
        opacityBox.setPreferredSize(dmsSize);

        // Creating the color map controls
        palettePreview = new PalettePreview();
        // The preview is fixed at 300 pixels wide while keeping its own preferred height.
        palettePreview.setPreferredSize(new Dimension(300, palettePreview.getPreferredSize().height));
        palettePreview.setMaximumSize(new Dimension(300, palettePreview.getPreferredSize().height));
        paletteEditButton.setIcon(Icons.paletteEditIcon);
        paletteEditButton.setToolTipText("Customize palette");

        // The index follows color_interpolation in loadColorMapControls: "off" gives 0, "smooth"
        // 1, any other value 2. updatePaletteEnabled enables the levels spinner only at index 2.
        colorModeBox.addItem("Discrete");
        colorModeBox.addItem("Smooth");
        colorModeBox.addItem("Manual levels");
        colorModeBox.setMaximumSize(colorModeBox.getPreferredSize());
        colorModeBox.setMinimumSize(colorModeBox.getPreferredSize());

        // Levels run from 2 to 1000 and start at 10.
        levelsSpinner.setModel(new SpinnerNumberModel(10, 2, 1000, 1));
        levelsSpinner.setMaximumSize(btnSize);

        // Every registered interpolation method except the registry's current one is offered by
        // name; the comparison uses equals on the entries.
        List<InterpolationMethod> colorMaps = InterpolationRegistry.getInstance().getAll();
        for (InterpolationMethod map : colorMaps) {
            if (!InterpolationRegistry.getInstance().getCurrent().equals(map))
                interpTypeBox.addItem(map.getName());
        }
        interpTypeBox.setMaximumSize(interpTypeBox.getPreferredSize());
        interpTypeBox.setMinimumSize(interpTypeBox.getPreferredSize());
        palettePropertiesButton.setIcon(Icons.styleIcon);
        palettePropertiesButton.setToolTipText("Open properties dialog");
        propertiesButton.setIcon(Icons.styleIcon);
        propertiesButton.setToolTipText("Open properties dialog");
        // Opacity presets from 100 down to 10 in steps of 10, ten Integer items.
        // loadOpacityControl selects a Double percent such as 50.0, which the editable box shows
        // in its editor.
        for (int i = 100; i >= 10; i -= 10) {
            opacityBox.addItem(i);
        }
        // Platform modifier names, used to spell the shortcut hints in the tooltips below.
        String ctrl = BrowserLauncher.primaryModifierName();
        String shift = BrowserLauncher.secondaryModifierName();
        // Setting up tool tips
        fontFamilyBox.setToolTipText("Font Family");
        fontSizeBox.setToolTipText("<html>Font size, pt<br/>1 pt = 1/72\" \u2248 0.35 mm");
        boldToggle.setToolTipText("Bold (" + ctrl + "+B)");
        italicToggle.setToolTipText("Italic (" + ctrl + "+I)");
        underlineToggle.setToolTipText("Underlined");
        obliqueToggle.setToolTipText("Oblique");
        subscriptToggle.setToolTipText("Subscript (" + ctrl + "+=)");
        superscriptToggle.setToolTipText("Superscript (" + ctrl + "+" + shift + "+=)");
        alignLeftToggle.setToolTipText("Align left (" + ctrl + "+L)");
        alignCenterToggle.setToolTipText("Center (" + ctrl + "+E)");
        alignRightToggle.setToolTipText("Align right (" + ctrl + "+R)");
        justifyToggle.setToolTipText("Justify (" + ctrl + "+J)");
        rotationLabel.setToolTipText("Rotation angle (deg)");
        rotationBox.setToolTipText("Rotation angle (deg)");
        leadingLabel.setToolTipText("Leading (line spacing)");
        leadingSpinner.setToolTipText("Leading (line spacing)");
        trackingLabel.setToolTipText("Tracking (letter spacing)");
        trackingSpinner.setToolTipText("Tracking (letter spacing)");
        marginSpinner.setToolTipText("Inset margin, % of font size");

        borderCheck.setToolTipText("Draw border");
        lineStyleBox.setToolTipText("Line style");
        lineWidthBox.setToolTipText("<html>Line width, pt<br/>1 pt = 1/72\" \u2248 0.35 mm");
        fillCheck.setToolTipText("Fill shape");
        arrowSizeBox.setToolTipText("Arrow size relative to line width");
        arrowLengthBox.setToolTipText("Arrow length relative to arrow width, %");
        legendCheck.setToolTipText("Show axes legend");
        xScaleBox.setToolTipText("X scale type");
        yScaleBox.setToolTipText("Y scale type");
        connectTypeBox.setToolTipText("Connection type");
        lineWidthBox2.setToolTipText("<html>Line width, pt<br/>1 pt = 1/72\" \u2248 0.35 mm");
        lineStyleBox2.setToolTipText("Line style");
        markerSizeBox.setToolTipText("<html>Marker size, pt<br/>1 pt = 1/72\" \u2248 0.35 mm");
        markerStyleBox.setToolTipText("Marker style");
        markerEdgeWidthBox.setToolTipText("<html>Marker edge width, pt<br/>1 pt = 1/72\" \u2248 0.35 mm");
        markerFillCheck.setToolTipText("Fill marker");
        // On a Mac the two modifier names are written together with no plus signs; elsewhere they
        // are joined by plus signs and followed by one more before Equals.
        insertColumnsButton.setToolTipText("Insert columns right (" + (BrowserLauncher.isMac() ? BrowserLauncher.primaryModifierName() + BrowserLauncher.secondaryModifierName() :
                BrowserLauncher.primaryModifierName() + "+" + BrowserLauncher.secondaryModifierName() + "+") + "Equals)");
        evaluatorButton.setToolTipText("Open evaluator dialog");
        removeFormulaButton.setToolTipText("Remove formula");
        opacityBox.setToolTipText("Opacity, %");
        cropToggle.setToolTipText("Crop image");
        flipHorizontalButton.setToolTipText("Flip horizontally");
        flipVerticalButton.setToolTipText("Flip vertically");
        resetImageButton.setToolTipText("Reset image size and crop to default");
        saveOriginalButton.setToolTipText("Save original image as...");

        // Creating the formula controls
        formulaField = new FixedHeightTextArea(this);
        // The formula field sits in a panel with 1-pixel struts on both sides, inside a scroll
        // pane whose scroll bars are both turned off, so the pane only clips it.
        formulaField.setToolTipText("<html><b>Column formula (F3)</b><br/>\n" +
                "<tt>i</tt> \u2014 row number<br/>\n" +
                "<tt>Col(A)</tt> \u2014 value from current row of column A<br/>\n" +
                "<tt>Cell(A, 1)</tt> \u2014 value from row 1 of column A");
        autoRecalcToggle.setToolTipText("Auto recalculate formula when source data is changed");
        insertColumnsButton.setIcon(Icons.insertColumnIcon);
        evaluatorButton.setIcon(Icons.formulaIcon);
        autoRecalcToggle.setIcon(Icons.refreshIcon);
        removeFormulaButton.setIcon(Icons.removeIcon);
        formulaScrollPane = new JScrollPane();
        JPanel panel1 = new JPanel(new BorderLayout());
        panel1.add(formulaField, BorderLayout.CENTER);
        panel1.add(Box.createHorizontalStrut(1), BorderLayout.WEST);
        panel1.add(Box.createHorizontalStrut(1), BorderLayout.EAST);
        formulaScrollPane.setViewportView(panel1);
        formulaScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        formulaScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        formulaField.setBorder(new EmptyBorder(1, 2, 1, 2));
        // One point larger than colLabel's font; colLabel already exists here because its field
        // initializer has run.
        formulaField.setFont(new Font("Monospaced", Font.PLAIN, colLabel.getFont().getSize() + 1));
        formulaField.addUpdateListener(new FormulaUpdateListener(this));
        formulaField.addCaretListener(new CaretUpdateListener(this));
        // These bindings use WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so they apply while the field or
        // anything inside it has focus: Escape, Ctrl+F2 and the plain Equals key each map to an
        // action object holding this toolbar.
        formulaField.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "Cancel");
        formulaField.getActionMap().put("Cancel", new FocusCanvasAction(this));
        formulaField.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F2, KeyEvent.CTRL_DOWN_MASK), "Formula Dialog");
        formulaField.getActionMap().put("Formula Dialog", new ResetViewAction(this));
        formulaField.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_EQUALS, 0), "Set Formula");
        formulaField.getActionMap().put("Set Formula", new SetFormulaAction(this));
        // Vertical glue above and below the one-line formula pane centers it in the row's height.
        Box box1 = Box.createVerticalBox();
        box1.add(Box.createVerticalGlue());
        box1.add(Box.createVerticalGlue());
        box1.add(formulaScrollPane);
        box1.add(Box.createVerticalGlue());
        formulaPanel = new EnableSyncPanel(this, new BorderLayout());
        formulaPanel.add(box1, BorderLayout.CENTER);

        // The first layout is MODE_TEXT, and everything starts disabled until a selection arrives.
        // baseSize is captured after that layout and before any other mode is shown, so
        // getPreferredSize keeps this height in every mode; baseSize is still null during this
        // call, so the real height is measured.
        showMode(mode);
        setEnabled(false);
        baseSize = getPreferredSize();

        // Adding the action listeners
        fontFamilyBox.addPopupMenuListener(new PopupFocusListener(this));
        // One restore listener is shared by the size and rotation combos; the family combo gets
        // its own popup listener.
        PopupFocusRestoreListener pfr = new PopupFocusRestoreListener(this);
        fontSizeBox.addPopupMenuListener(pfr);
        rotationBox.addPopupMenuListener(pfr);
        fontFamilyBox.addActionListener(new FontFamilyListener(this));
        fontSizeBox.addActionListener(new FontSizeListener(this));
        rotationBox.addActionListener(new RotationListener(this));
        textColorButton.addActionListener(new TextColorListener(this));
        boldToggle.addActionListener(new ItalicToggleListener(this));
        italicToggle.addActionListener(new BoldToggleListener(this));
        underlineToggle.addActionListener(new StyleFlagAListener(this));
        obliqueToggle.addActionListener(new StyleFlagBListener(this));
        subscriptToggle.addActionListener(new OptionToggleListener(this));
        superscriptToggle.addActionListener(new SecondOptionToggleListener(this));
        leadingSpinner.addChangeListener(new InterlineSpinnerListener(this));
        trackingSpinner.addChangeListener(new TrackingSpinnerListener(this));
        alignLeftToggle.addActionListener(new IndexDecrementListener(this));
        alignRightToggle.addActionListener(new IndexIncrementListener(this));
        alignCenterToggle.addActionListener(new IndexResetListener(this));
        justifyToggle.addActionListener(new IndexSetToTwoListener(this));
        borderCheck.addActionListener(new LineSettingListener(this));
        borderColorButton.addActionListener(new ColorSettingListener(this));
        lineStyleBox.addActionListener(new StyleSettingListener(this));
        lineWidthBox.addActionListener(new WidthChangeListener(this));
        beginArrowBox.addActionListener(new BeginArrowListener(this));
        endArrowBox.addActionListener(new EndArrowListener(this));
        arrowSizeBox.addActionListener(new BeginArrowSizeListener(this));
        arrowLengthBox.addActionListener(new BeginArrowLengthListener(this));
        fillCheck.addActionListener(new FillToggleListener(this));
        fillColorButton.addActionListener(new FillColorListener(this));
        marginSpinner.addChangeListener(new MarginChangeListener(this));
        xMinField.addActionListener(new XMinListener(this));
        yMinField.addActionListener(new YMinListener(this));
        xMaxField.addActionListener(new XMaxListener(this));
        yMaxField.addActionListener(new YMaxListener(this));
        xScaleBox.addActionListener(new XTypeListener(this));
        yScaleBox.addActionListener(new YTypeListener(this));
        legendCheck.addActionListener(new LegendToggleListener(this));
        majorGridCheck.addActionListener(new MajorGridToggleListener(this));
        minorGridCheck.addActionListener(new MinorGridToggleListener(this));
        connectCheck.addActionListener(new LineToggleListener(this));
        lineColorButton.setShowOpacity(true);
        lineColorButton.addActionListener(new ColorPickerListener(this));
        lineColorButton.addColorizeListener(new ColorResetListener(this));
        connectTypeBox.addActionListener(new ConnectTypeListener(this));
        lineWidthBox2.addActionListener(new WidthFieldListener2(this));
        lineStyleBox2.addActionListener(new StyleComboListener(this));
        markerCheck.addActionListener(new MarkToggleListener(this));
        markerColorButton.setShowOpacity(true);
        markerColorButton.addActionListener(new MarkEdgeColorListener(this));
        markerColorButton.addColorizeListener(new ResetMarkEdgeColorListener(this));
        markerSizeBox.addActionListener(new MarkSizeListener(this));
        markerStyleBox.addActionListener(new MarkTypeListener(this));
        markerEdgeWidthBox.addActionListener(new MarkWidthListener(this));
        markerFillCheck.addActionListener(new MarkFillListener(this));
        palettePreview.addActionListener(new ColorMapPaletteListener(this));
        colorModeBox.addActionListener(new ColorInterpolationListener(this));
        levelsSpinner.addChangeListener(new InterpolationLevelsListener(this));
        splineInterpCheck.addActionListener(new ImageInterpolationListener(this));
        interpTypeBox.addActionListener(new ImageInterpolationTypeListener(this));
        palettePropertiesButton.addActionListener(new PalettePropertiesListener(this, host));
        propertiesButton.addActionListener(new CurvePropertiesListener(this, host));
        paletteEditButton.addActionListener(new PaletteEditListener(this, host));
        cropToggle.addActionListener(new CropToggleListener(this));
        flipHorizontalButton.addActionListener(new FlipHorizontalListener(this));
        flipVerticalButton.addActionListener(new FlipVerticalListener(this));
        resetImageButton.addActionListener(new ResetImageListener(this));
        saveOriginalButton.addActionListener(new SaveOriginalImageListener(this));
        opacityBox.addActionListener(new OpacityListener(this));
        insertColumnsButton.addActionListener(new RedrawActionListener(this));
        evaluatorButton.addActionListener(new ResetDrawingActionListener(this));
        removeFormulaButton.addActionListener(new ClearMarksActionListener(this));
        autoRecalcToggle.addActionListener(new ToggleGridActionListener(this));
        formulaField.addEnterListener(new RefreshListener(this));
        formulaField.addFocusListener(new RefreshOnFocusLostListener(this));
    }

    /**
     * Adds every name to the family combo and marks each as available. Layouts stay null here;
     * building them is left to scheduleFontLayouts.
     */
    private void loadFontList() {
        fontNames = FontsSystem.a();
        fontLayouts = new TextLayout[fontNames.length];
        fontAvailable = new boolean[fontNames.length];
        for (int i = 0; i < fontNames.length; i++) {
            String s = fontNames[i];
            fontAvailable[i] = true;
            fontFamilyBox.addItem(s);
        }
        scheduleFontLayouts();
    }

    private void scheduleFontLayouts() {
        // Posts a PreRenderStarter holding this toolbar with SwingUtilities.invokeLater, so its
        // work runs later on the event thread instead of inside the constructor.
        SwingUtilities.invokeLater(new PreRenderStarter(this));
    }

    /**
     * For each name builds a TextLayout of the name drawn in that font at max(18, combo font size)
     * points, with an identity transform, antialiasing on and fractional metrics off; with a
     * 12-point combo font the layouts are 18 points. When a font cannot draw its own name, or the
     * name comes out at most 1 pixel wide, the layout uses the combo's own font and the entry is
     * marked unavailable. The saveFonts switch, when true, deletes MP-FontList.txt in the working
     * directory and appends each name to it on its own line.
     */
    final void buildFontLayouts() {
        // DEBUG
        boolean saveFonts = false;
        File file = new File("MP-FontList.txt");
        if (saveFonts) {
            file.delete();
        }
        // END DEBUG
        Font drawFont;
        int fontSize = Math.max(18, fontFamilyBox.getFont().getSize());
        Font standardFont = fontFamilyBox.getFont();
        FontRenderContext context = new FontRenderContext(new AffineTransform(), true, false);
        for (int i = 0; i < fontNames.length; i++) {
            String name = fontNames[i];
            // DEBUG
            if (saveFonts) {
                try {
                    FileWriter writer = new FileWriter(file, true);
                    writer.append(name);
                    writer.append("\n");
                    writer.flush();
                    writer.close();
                } catch (IOException e) {
                    // do nothing
                }
            }
            // END DEBUG
            drawFont = new Font(name, Font.PLAIN, fontSize);
            // canDisplayUpTo returns -1 only when every character of the name can be drawn; any
            // other value is the index of the first character that cannot.
            if (drawFont.canDisplayUpTo(name) != -1) {
                drawFont = standardFont;
                fontAvailable[i] = false;
            }
            fontLayouts[i] = new TextLayout(name, drawFont, context);
            // Catches fonts that accept the characters yet draw nothing visible; the layout is
            // then rebuilt with the standard font.
            if (fontLayouts[i].getBounds().getWidth() <= 1) {
                // the name renders as (almost) nothing, fall back to the standard font
                drawFont = standardFont;
                fontLayouts[i] = new TextLayout(name, drawFont, context);
                fontAvailable[i] = false;
            }
            // Checked on the final draw font, so both fallbacks and logical family names end up
            // unavailable.
            if (isStandardFamily(drawFont)) {
                fontAvailable[i] = false;
            }
        }
    }

    private String normalizeWhitespace(String text) {
        // Replaces each line break, together with the whitespace around it, by one space: "a +\n
        // b" becomes "a + b". Stored formula text passes through this before it is shown or
        // compared, so the one-line field and the stored text compare alike.
        return text.replaceAll("\\s*(\\n|\\r\\n|\\r)\\s*", " "); // remove all new lines
    }

    /**
     * Commits the field text as the formula of the first selected column. It does nothing with no
     * selected column or an empty field, and nothing when the text equals the stored ColumnFormula
     * after normalizeWhitespace, so leaving an unchanged field reruns nothing. ErrorHandler
     * receives the one-element ok array and can clear ok[0]; only while it stays true is the
     * formula added to history and focus moved to the target. setTarget and refreshLayout call
     * this before the column selection changes.
     */
    final void applyFormulaText() {
        String formula = formulaField.getText();
        if (selectedColumns.isEmpty() || formula.length() == 0) {
            return;
        }
        DataColumn column = (DataColumn) selectedColumns.get(0);
        if (column.hasComputation() && column.getComputation() instanceof ColumnFormula) {
            if (formula.equals(normalizeWhitespace(((ColumnFormula) column.getComputation()).getFormulaText()))) {
                return; // The formula is not changed
            }
        }
        boolean ok[] = new boolean[]{true};
        // Arguments: the column, the text, -1 and the last row index column.size() - 1, the
        // auto-recalc toggle state, and the handler that reports failure through ok.
        ColumnFormula.setFormula(column, formula, -1, column.size() - 1, autoRecalcToggle.isSelected(), new ErrorHandler(this, ok));
        if (ok[0]) {
            FormulaDialog.addToHistory(formula);
            target.requestFocusInWindow();
        }
    }

    /**
     * NaN and infinities are dropped silently. Other values go through setProperty as
     * Double.toString text, 2.5 as "2.5", and the controls are then reloaded from the model so
     * they show what was stored.
     */
    void setNumericProperty(String key, double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return; // We ignore the request to set NaN or Infinity
        }
        setProperty(key, Double.toString(value));
        loadSelectionProperties();
    }

    /**
     * Alignment codes follow selectAlignment: -1 left, 0 center, 1 right, 2 justify.
     * applyingChange stays true for the whole change, so updateSelection does not reload controls
     * from events the commands fire. With an editor open only the edited label changes; otherwise
     * every selected TextLabel contributes one step to a single compound command, which executes
     * even when none was selected.
     */
    private void setTextAlignment(int alignment) {
        applyingChange = true;
        if (editedStyle != null) {
            TextLabel doc = editedStyle.getDocument();
            doc.changeAlignment(alignment).execute();
        } else {
            CompoundCommand composite = new CompoundCommand("Text Alignement");
            for (Object selectedObject : selectedObjects) {
                PlotElement element = (PlotElement) selectedObject;
                if (element instanceof TextLabel) {
                    composite.add(((TextLabel) element).changeAlignment(alignment));
                }
            }
            composite.execute();
        }
        applyingChange = false;
    }

    /**
     * Same pattern as setTextAlignment: the value goes unchanged to createRotationAction, on the
     * edited label or on every selected TextLabel and ShapeObject.
     */
    void setRotationAngle(double value) {
        applyingChange = true;
        if (editedStyle != null) {
            TextLabel doc = editedStyle.getDocument();
            doc.createRotationAction(value).execute();
        } else {
            CompoundCommand composite = new CompoundCommand("Rotation Angle");
            for (Object selectedObject : selectedObjects) {
                PlotElement element = (PlotElement) selectedObject;
                if ((element instanceof TextLabel) || (element instanceof ShapeObject)) {
                    composite.add(element.createRotationAction(value));
                }
            }
            composite.execute();
        }
        applyingChange = false;
    }

    /**
     * Writes one property key as a string. With an editor open only the edited label's props
     * change. Otherwise every selected element gets the key on its own props plus extra steps, all
     * in one undoable compound command: shapes keep at least one of line and fill on, and axes map
     * the toolbar's generic keys onto their GraphSettings model. applyingChange stays true
     * throughout, so model events do not reload the controls mid-change.
     */
    void setProperty(String key, String value) {
        applyingChange = true;
        if (editedStyle != null) {
            AttributeSetter action = new AttributeSetter(editedStyle.getDocument().getProps(), key, value);
            action.execute();
        } else {
            CompoundCommand composite = new CompoundCommand("Editing");
            for (Object selectedObject : selectedObjects) {
                PlotElement element = (PlotElement) selectedObject;
                composite.add(new AttributeSetter(element.getProps(), key, value));
                if (element instanceof ShapeObject) {
                    Decoration props = element.getProps();
                    // Shapes not in the isHighlighted2 state must keep line or fill: unchecking
                    // the border of a rectangle whose fill is off also adds fill=true, and
                    // unchecking fill while the line is off adds line=true, in the same command.
                    if (!((ShapeObject) element).isHighlighted2() && "line".equals(key) && !Boolean.parseBoolean(value)) {
                        if (!props.getBoolean("fill")) // Make sure at least either line or fill is on
                        {
                            composite.add(new AttributeSetter(props, "fill", "true"));
                        }
                    } else if (!((ShapeObject) element).isHighlighted2() && "fill".equals(key) && !Boolean.parseBoolean(value)) {
                        if (!props.getBoolean("line")) // Make sure at least either line or fill is on
                        {
                            composite.add(new AttributeSetter(props, "line", "true"));
                        }
                    }
                } else if (element instanceof AxesHandle && "fill".equals(key)) {
                    GraphSettings model = ((AxesHandle) element).getModel();
                    composite.add(new AttributeSetter(model, "fill", value));
                } else if (element instanceof AxesHandle && "f_color".equals(key)) {
                    GraphSettings model = ((AxesHandle) element).getModel();
                    composite.add(new AttributeSetter(model, "fill_color", value));
                } else if (element instanceof AxesHandle && "color".equals(key)) {
                    GraphSettings model = ((AxesHandle) element).getModel();
                    // One color value becomes twelve steps: line, major and minor color on each of
                    // the b, t, l and r sides.
                    addBorderColors(composite, model, value);
                } else if (element instanceof AxesHandle && "width".equals(key)) {
                    GraphSettings model = ((AxesHandle) element).getModel();
                    addBorderWidths(composite, model, value);
                } else if (element instanceof AxesHandle && "line".equals(key)) {
                    // Border on or off switches all four side lines together.
                    GraphSettings model = ((AxesHandle) element).getModel();
                    composite.add(new AttributeSetter(model, "b_line", value));
                    composite.add(new AttributeSetter(model, "t_line", value));
                    composite.add(new AttributeSetter(model, "l_line", value));
                    composite.add(new AttributeSetter(model, "r_line", value));
                } else if (element instanceof AxesHandle && ("x_min".equals(key) || "y_min".equals(key)
                        || "x_max".equals(key) || "y_max".equals(key)
                        || "x_type".equals(key) || "y_type".equals(key)
                        || "legend".equals(key) || "_major_grid".equals(key)
                        || "_minor_grid".equals(key))) {
                    GraphSettings model = ((AxesHandle) element).getModel();
                    // Turning the legend on while the model has it off also writes the current
                    // legend_x and legend_y raw values back as steps and resets legend_manual_pos
                    // to false; turning it off writes only the key.
                    if ("legend".equals(key)) {
                        composite.setDescription("Legend " + ((Boolean.toString(true).equals(value)) ? "On" : "Off"));
                        composite.add(new AttributeSetter(model, key, value));
                        if (Boolean.toString(true).equals(value) && !model.getBoolean("legend")) {
                            composite.add(new AttributeSetter(model, "legend_x", model.getRaw("legend_x")));
                            composite.add(new AttributeSetter(model, "legend_y", model.getRaw("legend_y")));
                            composite.add(new AttributeSetter(model, "legend_manual_pos", Boolean.toString(false)));
                        }
                    } else if ("_major_grid".equals(key) || "_minor_grid".equals(key)) {
                        // The toolbar's grid keys begin with an underscore, so prefixing h and v
                        // yields the model's h_major_grid and v_major_grid, or the minor pair;
                        // loadAxesControls reads the same pairs.
                        composite.setDescription("Grid " + ((Boolean.toString(true).equals(value)) ? "On" : "Off"));
                        composite.add(new AttributeSetter(model, "h" + key, value));
                        composite.add(new AttributeSetter(model, "v" + key, value));
                    } else {
                        composite.setDescription("Editing Axes");
                        composite.add(new AttributeSetter(model, key, value));
                    }
                }
            }
            applyingChange = true;
            composite.execute();
            applyingChange = false;
        }
        applyingChange = false;
    }

    /**
     * Turns cropping on or off for each selected ImageCropElement whose state differs, then sets
     * the toggle to match. The canvas is refreshed only when some element changed and a canvas
     * exists. setGraph and refreshSelection call this with false before the canvas or the
     * selection list is replaced, so cropping ends for the old selection first.
     */
    void setCroppingMode(boolean on) {
        boolean changed = false;
        for (Object selectedObject : selectedObjects) {
            PlotElement item = (PlotElement) selectedObject;
            if ((item instanceof ImageCropElement)) {
                if (((ImageCropElement) item).isCropping() != on) {
                    changed = true;
                    ((ImageCropElement) item).setCropping(on);
                }
            }
        }
        cropToggle.setSelected(on);
        if (graph != null && changed) {
            graph.refreshAll();
        }
    }

    /**
     * For each selected element whose type name is image, resets the four crop margins to 0,
     * opacity to 1, both flips to false, and w and h to the default size computed from the
     * canvas's page format, all in one command that runs only when an image was found. Cropping
     * mode always ends afterwards. graph must be non-null whenever an image is selected.
     */
    final void resetImageProperties() {
        CompoundCommand composite = new CompoundCommand("Resetting Images Properties");
        for (Object selectedObject : selectedObjects) {
            PlotElement element = (PlotElement) selectedObject;
            if ("image".equals(element.getProps().getTypeName())) {
                composite.add(new AttributeSetter(element.getProps(), "crop_left", "0"));
                composite.add(new AttributeSetter(element.getProps(), "crop_right", "0"));
                composite.add(new AttributeSetter(element.getProps(), "crop_top", "0"));
                composite.add(new AttributeSetter(element.getProps(), "crop_bottom", "0"));
                composite.add(new AttributeSetter(element.getProps(), "opacity", "1"));
                composite.add(new AttributeSetter(element.getProps(), "flip_hor", Boolean.toString(false)));
                composite.add(new AttributeSetter(element.getProps(), "flip_vert", Boolean.toString(false)));
                PointD size = ImageCropElement.computeDefaultSize(host, graph.getPageFormat(), element.getProps());
                composite.add(new AttributeSetter(element.getProps(), "w", Double.toString(size.getX())));
                composite.add(new AttributeSetter(element.getProps(), "h", Double.toString(size.getY())));
            }
        }
        if (!composite.isEmpty()) {
            composite.execute();
        }
        setCroppingMode(false);
    }

    /**
     * Each selected image opens its own save dialog, using the image's own extension and a
     * suggested name built from image_id plus one, so image_id 0 suggests Image1 with that
     * extension. Cancelling one dialog skips only that image; a write failure is reported in a
     * message and the loop goes on.
     */
    final void saveOriginalImage() {
        for (Object selectedObject : selectedObjects) {
            PlotElement element = (PlotElement) selectedObject;
            if ("image".equals(element.getProps().getTypeName())) {
                int id = element.getProps().getInt("image_id");
                Image2 img = host.getDocument().getSettings().getImage(id);
                String fileType = img.getFileExtension();
                File file = FileChooserUtil.choose(host.getFrame(), "Save Original Image As", fileType, false, new File("Image" + (id + 1) + "." + fileType));
                if (file != null) {
                    try {
                        img.writeTo(file);
                    } catch (IOException e) {
                        WindowManager.showMessage("<html><b>Cannot save image:</b><br/>\n" + e.getLocalizedMessage());
                    }
                }
            }
        }
    }

    /**
     * what names a boolean key such as flip_hor or flip_vert. Each image's own value is inverted,
     * so with one image flipped and one not, both swap states rather than becoming equal.
     */
    final void flipImage(String what) {
        CompoundCommand composite = new CompoundCommand("Image Flipping");
        for (Object selectedObject : selectedObjects) {
            PlotElement element = (PlotElement) selectedObject;
            if ("image".equals(element.getProps().getTypeName())) {
                composite.add(new AttributeSetter(element.getProps(), what, Boolean.toString(!element.getProps().getBoolean(what))));
            }
        }
        composite.execute();
    }

    /**
     * Sets one key on the line style of every selected curve, as one command that runs only when
     * there is at least one curve. Setting color on a PlotType whose mark_edge_color_auto is on
     * also copies the color to mark_edge_color, so the marker edge keeps following the line.
     */
    final void setCurveStyle(String key, String value) {
        CompoundCommand composite = new CompoundCommand("Curve Style");
        for (Object curve : curves) {
            ChartItem object = (ChartItem) curve;
            composite.add(new AttributeSetter(object.getLineStyle(), key, value));
            if ("color".equals(key) && object.getLineStyle() instanceof PlotType && object.getLineStyle().getBoolean("mark_edge_color_auto")) {
                composite.add(new AttributeSetter(object.getLineStyle(), "mark_edge_color", value));
            }
        }
        if (composite.size() > 0) {
            composite.execute();
        }
    }

    /**
     * Two keys per curve in one command, so both changes are undone together.
     */
    void setCurveStyles(String key1, String value1, String key2, String value2) {
        CompoundCommand composite = new CompoundCommand("Curve Style");
        for (Object curve : curves) {
            ChartItem object = (ChartItem) curve;
            composite.add(new AttributeSetter(object.getLineStyle(), key1, value1));
            composite.add(new AttributeSetter(object.getLineStyle(), key2, value2));
        }
        if (composite.size() > 0) {
            composite.execute();
        }
    }

    /**
     * Targets getColorMapCurves, which joins color-bar models and selected color-map curves
     * without duplicates.
     */
    final void setColorMapStyle(String key, String value) {
        CompoundCommand composite = new CompoundCommand("Color Map Style Changing");
        for (ChartItem colorMap : (List<ChartItem>) getColorMapCurves()) {
            composite.add(new AttributeSetter(colorMap.getLineStyle(), key, value));
        }
        if (composite.size() > 0) {
            composite.execute();
        }
    }

    /**
     * Gives the selected curves successive Palette2 colors, wrapping around: with three palette
     * colors and five curves the indices are 0, 1, 2, 0, 1. Colors are stored as the signed ARGB
     * int from getRGB, in decimal. Setting color on an auto edge-color PlotType also sets
     * mark_edge_color; setting mark_edge_color itself turns mark_edge_color_auto off, so the
     * explicit color is kept.
     */
    void colorizeCurves(String key) {
        CompoundCommand composite = new CompoundCommand("Curves Colorization");
        int index = 0;
        for (Object curve : curves) {
            ChartItem object = (ChartItem) curve;
            Color color = Palette2.colors[index];
            index++;
            if (index >= Palette2.colors.length) {
                index = 0;
            }
            composite.add(new AttributeSetter(object.getLineStyle(), key, Integer.toString(color.getRGB())));
            if ("color".equals(key) && object.getLineStyle() instanceof PlotType && object.getLineStyle().getBoolean("mark_edge_color_auto")) {
                composite.add(new AttributeSetter(object.getLineStyle(), "mark_edge_color", Integer.toString(color.getRGB())));
            }
            if ("mark_edge_color".equals(key)) {
                composite.add(new AttributeSetter(object.getLineStyle(), "mark_edge_color_auto", Boolean.toString(false)));
            }
        }
        if (composite.size() > 0) {
            composite.execute();
        }
    }

    /**
     * The four side prefixes b, t, l and r are the ones commonBorderColor reads back.
     */
    private void addBorderColors(CompoundCommand composite, GraphSettings model, String value) {
        addBorderColor(composite, model, "b", value);
        addBorderColor(composite, model, "t", value);
        addBorderColor(composite, model, "l", value);
        addBorderColor(composite, model, "r", value);
    }

    private void addBorderColor(CompoundCommand composite, GraphSettings model, String prefix, String value) {
        composite.add(new AttributeSetter(model, prefix + "_line_color", value));
        composite.add(new AttributeSetter(model, prefix + "_major_color", value));
        composite.add(new AttributeSetter(model, prefix + "_minor_color", value));
    }

    /**
     * Same fan-out for widths; commonBorderWidth reads the same twelve keys.
     */
    private void addBorderWidths(CompoundCommand composite, GraphSettings model, String value) {
        addBorderWidth(composite, model, "b", value);
        addBorderWidth(composite, model, "t", value);
        addBorderWidth(composite, model, "l", value);
        addBorderWidth(composite, model, "r", value);
    }

    private void addBorderWidth(CompoundCommand composite, GraphSettings model, String prefix, String value) {
        composite.add(new AttributeSetter(model, prefix + "_line_width", value));
        composite.add(new AttributeSetter(model, prefix + "_major_width", value));
        composite.add(new AttributeSetter(model, prefix + "_minor_width", value));
    }

    /**
     * Ends cropping and detaches from the old canvas before switching, so the old canvas is
     * refreshed and stops notifying this toolbar. The drawings and curves are then reread, and
     * each of those calls ends with refresh2.
     */
    private void setGraph(PlotPanel graphView) {
        if (graph != null) {
            setCroppingMode(false);
            graph.removeChangeListener(this);
        }
        graph = graphView;
        if (graph != null) {
            graph.addChangeListener(this);
        }
        refreshSelection();
        refreshCurves();
    }

    /**
     * The order of steps matters. When leaving a table, its listeners are removed and the pending
     * formula committed while target and selectedColumns still describe that table. graph comes
     * only from a GraphWindow or PlotWindow, and any other target clears it. The new table's
     * listeners are attached after setGraph, and refreshColumns runs last, emptying the column
     * list when the new target is not a table.
     */
    public void setTarget(CurvePanel obj) {
        if (target instanceof DataTablePanel) {
            ((DataTablePanel) target).removeListener((TableEventListener) this);
            ((DataTablePanel) target).getSheet().removeListener(this);
            applyFormulaText();
        }
        PlotPanel graph = null;
        if (obj instanceof GraphWindow) {
            graph = ((GraphWindow) obj).getPlotView().getPlotCanvas();
        } else if (obj instanceof PlotWindow) {
            graph = ((PlotWindow) obj).getPlotView().getPlotCanvas();
        }
        target = obj;
        setGraph(graph);
        if (target instanceof DataTablePanel) {
            ((DataTablePanel) target).addListener((TableEventListener) this);
            ((DataTablePanel) target).getSheet().addListener(this);
        }
        refreshColumns();
    }

    /**
     * Single entry point for a full reload after any selection change.
     */
    public void refresh2() {
        updateFromSelection();
    }

    /**
     * The bar is enabled only when at least one drawing, curve or column is selected. The mode is
     * applied before loading so that the right controls are on the bar, and setEnabled comes last
     * so its enable rules see the loaded check-box states.
     */
    public void updateFromSelection() {
        boolean enable = selectedObjects.size() > 0 || curves.size() > 0 || selectedColumns.size() > 0;
        int mode = computeMode();
        setMode(mode);
        loadSelectionProperties();
        setEnabled(enable);
    }

    void setMode(int mode) {
        if (mode != this.mode) {
            this.mode = mode;
            showMode(this.mode);
        }
    }

    /**
     * The base call alone leaves children untouched, so every component currently on the bar
     * follows it. The update methods then re-apply dependent rules, for instance keeping the fill
     * color button off while Fill is unchecked, and they also reach controls that are not on the
     * bar in this mode.
     */
    @Override
    public void setEnabled(boolean b) {
        super.setEnabled(b);
        Component[] comps = getComponents();
        for (Component c : comps) {
            c.setEnabled(b);
        }
        updateLineEnabled();
        updateArrowEnabled();
        updateFillEnabled();
        updateMarginEnabled();
        updateConnectEnabled();
        updateMarkerEnabled();
        updatePaletteEnabled();
        updateFormulaEnabled();
    }

    /**
     * Picks one mode from the selection in a fixed precedence. A table target decides by column
     * count alone. Otherwise drawings decide in the order image, color bar, axes, shape, line,
     * text, by the first loop that finds a match, so an image and an axes selected together give
     * MODE_IMAGE. Next the first selected Curve or ColorMapCurve decides among curves, other
     * curves give MODE_CURVE, remaining drawings give MODE_SHAPE, and an empty selection gives
     * MODE_TEXT.
     */
    private int computeMode() {
        if (target instanceof DataTablePanel) {
            if (selectedColumns.isEmpty()) {
                return MODE_COLUMN;
            }
            if (selectedColumns.size() == 1) {
                DataColumn column = (DataColumn) selectedColumns.get(0);
                // Columns whose computation is a ColumnFormula stay in MODE_COLUMN, so the formula
                // field is shown. Any other computation gets only the buttons.
                if (column.hasComputation() && !(column.getComputation() instanceof ColumnFormula)) {
                    return MODE_COMPUTED_COLUMN;
                }
                return MODE_COLUMN;
            }
            return MODE_MULTI_COLUMN;
        }
        for (Object selectedObject : selectedObjects) {
            PlotElement item = (PlotElement) selectedObject;
            if ((item instanceof ImageCropElement)) {
                return MODE_IMAGE;
            }
        }
        for (Object selectedObject : selectedObjects) {
            PlotElement item = (PlotElement) selectedObject;
            if ((item instanceof ColorBarLegend)) {
                return MODE_COLOR_MAP;
            }
        }
        for (Object selectedObject : selectedObjects) {
            PlotElement item = (PlotElement) selectedObject;
            if (item instanceof AxesHandle) {
                return MODE_AXES;
            }
        }
        for (Object selectedObject : selectedObjects) {
            PlotElement item = (PlotElement) selectedObject;
            if (item instanceof ShapeObject) {
                return MODE_SHAPE;
            }
        }
        for (Object selectedObject : selectedObjects) {
            PlotElement item = (PlotElement) selectedObject;
            if ((item instanceof LineObject)) {
                return MODE_LINE;
            }
        }
        for (Object selectedObject : selectedObjects) {
            PlotElement item = (PlotElement) selectedObject;
            if (item instanceof TextLabel) {
                return MODE_TEXT;
            }
        }

        if (curves.size() > 0) {
            for (Object curve : curves) {
                ChartItem object = (ChartItem) curve;
                if (object instanceof Curve) {
                    return MODE_LINE_CURVE;
                }
                if ((object instanceof ColorMapCurve)) {
                    return MODE_COLOR_MAP;
                }
            }
            return MODE_CURVE;
        }
        if (selectedObjects.size() > 0) {
            return MODE_SHAPE;
        }
        return MODE_TEXT;
    }

    /**
     * Rebuilds the bar from the same shared control instances, so each control keeps its value
     * across modes. The palette preview is cleared outside color-map mode. Trailing glue keeps the
     * controls left-aligned. Every child other than combos, spinners and text components is made
     * non-focusable, so clicking a toggle leaves keyboard focus where it was. validate and repaint
     * are needed because the children of a shown container changed.
     */
    private void showMode(int mode) {
        if (mode != MODE_COLOR_MAP) {
            palettePreview.setPalette(null);
        }
        removeAll();
        if (mode == MODE_TEXT) {
            addFontControls(false);
            addSeparator();
            addRotationControls();
            add(Box.createHorizontalStrut(3));
            addSeparator();
            addLineControls(true, false);
            addSeparator();
            addFillControls();
            add(Box.createHorizontalStrut(3));
            addMarginControls();
            addNoControls();
        } else if (mode == MODE_TEXT_EDITING) {
            addFontControls(true);
            addSeparator();
            addRotationControls();
            add(Box.createHorizontalStrut(3));
            addLeadingControls();
        } else if (mode == MODE_LINE) {
            add(Box.createHorizontalStrut(5));
            addLineControls(true, true);
            addSeparator();
            add(Box.createHorizontalStrut(3));
            addArrowControls();
            addNoControls();
        } else if (mode == MODE_SHAPE) {
            add(Box.createHorizontalStrut(3));
            addLineControls(true, false);
            addSeparator();
            addFillControls();
            addSeparator();
            add(Box.createHorizontalStrut(3));
            addRotationControls();
            addNoControls();
        } else if (mode == MODE_AXES) {
            add(Box.createHorizontalStrut(3));
            addLineControls(false, false);
            addSeparator();
            addFillControls();
            addSeparator();
            addAxesControls();
        } else if (mode == MODE_LINE_CURVE) {
            add(Box.createHorizontalStrut(3));
            addConnectControls(true);
            add(Box.createHorizontalStrut(5));
            add(propertiesButton);
        } else if (mode == MODE_CURVE) {
            add(Box.createHorizontalStrut(3));
            addConnectControls(false);
            add(Box.createHorizontalStrut(3));
            addSeparator();
            addMarkerControls();
            add(Box.createHorizontalStrut(5));
            add(propertiesButton);
        } else if (mode == MODE_COLOR_MAP) {
            addPaletteControls();
        } else if (mode == MODE_IMAGE) {
            add(Box.createHorizontalStrut(3));
            addLineControls(true, false);
            addSeparator();
            addImageControls();
        } else if (mode == MODE_COLUMN) {
            addColumnControls();
        } else if (mode == MODE_COMPUTED_COLUMN) {
            addFormulaOnlyControls();
        } else if (mode == MODE_MULTI_COLUMN) {
            addEmptyFormulaControls();
        }
        add(Box.createHorizontalGlue());
        for (Component comp : getComponents()) {
            if (!(comp instanceof JComboBox) && !(comp instanceof JSpinner) &&
                    !(comp instanceof JTextComponent)) {
                comp.setFocusable(false);
            }
        }
        validate();
        repaint();
    }

    /**
     * The sub- and superscript toggles join the bar only while a label is being edited, and are
     * disabled otherwise even though they are off the bar.
     */
    private void addFontControls(boolean subscript) {
        add(fontFamilyBox);
        add(Box.createHorizontalStrut(3));
        add(fontSizeBox);
        add(Box.createHorizontalStrut(3));
        add(Box.createHorizontalStrut(3));
        add(textColorButton);
        addSeparator();
        add(boldToggle);
        add(italicToggle);
        add(obliqueToggle);
        add(underlineToggle);
        if (subscript) {
            addSeparator();
            add(subscriptToggle);
            add(superscriptToggle);
        }
        addSeparator();
        add(alignLeftToggle);
        add(alignCenterToggle);
        add(alignRightToggle);
        add(justifyToggle);
        subscriptToggle.setEnabled(subscript);
        superscriptToggle.setEnabled(subscript);
    }

    private void addRotationControls() {
        add(Box.createHorizontalStrut(3));
        add(rotationLabel);
        add(Box.createHorizontalStrut(3));
        add(rotationBox);
    }

    private void addLeadingControls() {
        add(Box.createHorizontalStrut(5));
        add(leadingLabel);
        add(Box.createHorizontalStrut(3));
        add(leadingSpinner);
        add(Box.createHorizontalStrut(7));
        add(trackingLabel);
        add(Box.createHorizontalStrut(3));
        add(trackingSpinner);
        add(Box.createHorizontalStrut(3));
        add(new JLabel("%"));
    }

    /**
     * With label true a fixed Line: label replaces the border check box, and lineLabelMode makes
     * updateLineEnabled ignore that check box, so the line controls stay usable. With style false
     * the style box is left out, as axes mode does.
     */
    private void addLineControls(boolean style, boolean label) {
        lineLabelMode = label;
        if (label) {
            add(lineLabel);
        } else {
            add(borderCheck);
        }
        add(Box.createHorizontalStrut(3));
        add(borderColorButton);
        add(Box.createHorizontalStrut(3));
        add(lineWidthBox);
        add(Box.createHorizontalStrut(3));
        if (style) {
            add(lineStyleBox);
            add(Box.createHorizontalStrut(3));
        }
        updateLineEnabled();
    }

    private void addFillControls() {
        add(fillCheck);
        add(Box.createHorizontalStrut(3));
        add(fillColorButton);
        updateFillEnabled();
    }

    private void addMarginControls() {
        add(marginLabel);
        add(Box.createHorizontalStrut(3));
        add(marginSpinner);
        add(Box.createHorizontalStrut(3));
        add(marginUnitLabel);
        updateMarginEnabled();
    }

    private void addArrowControls() {
        add(beginLabel);
        add(Box.createHorizontalStrut(3));
        add(beginArrowBox);
        add(Box.createHorizontalStrut(5));
        add(endLabel);
        add(Box.createHorizontalStrut(3));
        add(endArrowBox);
        add(Box.createHorizontalStrut(5));
        add(arrowSizeLabel);
        add(Box.createHorizontalStrut(3));
        add(arrowSizeBox);
        add(Box.createHorizontalStrut(5));
        add(arrowLengthLabel);
        add(Box.createHorizontalStrut(3));
        add(arrowLengthBox);
        add(Box.createHorizontalStrut(3));
        add(arrowPercentLabel);
        updateArrowEnabled();
    }

    private void addAxesControls() {
        add(Box.createHorizontalStrut(5));
        add(xLabel);
        add(Box.createHorizontalStrut(3));
        add(xMinField);
        add(Box.createHorizontalStrut(1));
        add(colonLabel1);
        add(Box.createHorizontalStrut(1));
        add(xMaxField);
        add(Box.createHorizontalStrut(5));
        add(xScaleBox);
        add(Box.createHorizontalStrut(3));
        addSeparator();
        add(Box.createHorizontalStrut(3));
        add(yLabel);
        add(Box.createHorizontalStrut(3));
        add(yMinField);
        add(Box.createHorizontalStrut(1));
        add(colonLabel2);
        add(Box.createHorizontalStrut(1));
        add(yMaxField);
        add(Box.createHorizontalStrut(5));
        add(yScaleBox);
        add(Box.createHorizontalStrut(3));
        addSeparator();
        add(Box.createHorizontalStrut(3));
        add(gridLabel);
        add(Box.createHorizontalStrut(3));
        add(majorGridCheck);
        add(minorGridCheck);
        addSeparator();
        add(legendCheck);
    }

    private void addNoControls() {
    }

    /**
     * Plays the same role for the curve row as lineLabelMode for the border row: while true,
     * updateConnectEnabled ignores connectCheck.
     */
    private boolean connectLabelMode = false;

    /**
     * label true, used by MODE_LINE_CURVE, shows a fixed label instead of the Connect check box,
     * widens the first gap to 5 pixels and omits the connection type box.
     */
    private void addConnectControls(boolean label) {
        connectLabelMode = label;
        if (label) {
            add(connectLabel);
        } else {
            add(connectCheck);
        }
        add(Box.createHorizontalStrut(label ? 5 : 3));
        add(lineColorButton);
        add(Box.createHorizontalStrut(3));
        if (!label) {
            add(connectTypeBox);
            add(Box.createHorizontalStrut(3));
        }
        add(lineWidthBox2);
        add(Box.createHorizontalStrut(3));
        add(lineStyleBox2);
        updateConnectEnabled();
    }

    private void addMarkerControls() {
        add(markerCheck);
        add(Box.createHorizontalStrut(3));
        add(markerColorButton);
        add(Box.createHorizontalStrut(3));
        add(markerSizeBox);
        add(Box.createHorizontalStrut(3));
        add(markerStyleBox);
        add(Box.createHorizontalStrut(7));
        add(markerEdgeLabel);
        add(Box.createHorizontalStrut(3));
        add(markerEdgeWidthBox);
        add(Box.createHorizontalStrut(5));
        add(markerFillCheck);
        updateMarkerEnabled();
    }

    private void addPaletteControls() {
        add(palettePreview);
        add(Box.createHorizontalStrut(3));
        add(paletteEditButton);
        add(Box.createHorizontalStrut(5));
        add(colorsLabel);
        add(Box.createHorizontalStrut(3));
        add(colorModeBox);
        add(Box.createHorizontalStrut(3));
        add(levelsSpinner);
        add(Box.createHorizontalStrut(7));
        add(splineInterpCheck);
        add(Box.createHorizontalStrut(3));
        add(interpTypeBox);
        add(Box.createHorizontalStrut(3));
        add(palettePropertiesButton);
        updatePaletteEnabled();
    }

    /**
     * Only MODE_COLUMN shows the formula label and field; the two methods below add the same
     * buttons without them.
     */
    private void addColumnControls() {
        add(insertColumnsButton);
        addSeparator();
        add(evaluatorButton);
        add(removeFormulaButton);
        addSeparator();
        add(autoRecalcToggle);
        add(Box.createHorizontalStrut(5));
        add(colLabel);
        add(Box.createHorizontalStrut(3));
        add(formulaPanel);
    }

    private void addFormulaOnlyControls() {
        add(insertColumnsButton);
        addSeparator();
        add(evaluatorButton);
        add(removeFormulaButton);
        addSeparator();
        add(autoRecalcToggle);
    }

    private void addEmptyFormulaControls() {
        add(insertColumnsButton);
        addSeparator();
        add(evaluatorButton);
        add(removeFormulaButton);
        addSeparator();
        add(autoRecalcToggle);
    }

    private void addImageControls() {
        add(cropToggle);
        addSeparator();
        add(flipHorizontalButton);
        add(flipVerticalButton);
        addSeparator();
        add(Box.createHorizontalStrut(3));
        add(opacityLabel);
        add(Box.createHorizontalStrut(3));
        add(opacityBox);
        add(Box.createHorizontalStrut(3));
        add(opacityUnitLabel);
        add(Box.createHorizontalStrut(3));
        addSeparator();
        add(resetImageButton);
        add(Box.createHorizontalStrut(3));
        add(saveOriginalButton);
    }

    /**
     * On when the bar is enabled and either the row uses the fixed label or the border check box
     * is both checked and enabled.
     */
    private void updateLineEnabled() {
        boolean enable = isEnabled() && (lineLabelMode || (borderCheck.isSelected() && borderCheck.isEnabled()));
        borderColorButton.setEnabled(enable);
        lineStyleBox.setEnabled(enable);
        lineWidthBox.setEnabled(enable);
    }

    /**
     * Size and length apply only when at least one end has an arrow, meaning a selected index
     * above 0; a cleared box has index -1 and counts as no arrow.
     */
    private void updateArrowEnabled() {
        boolean enable = isEnabled() && (beginArrowBox.getSelectedIndex() > 0 || endArrowBox.getSelectedIndex() > 0);
        arrowSizeLabel.setEnabled(enable);
        arrowSizeBox.setEnabled(enable);
        arrowLengthLabel.setEnabled(enable);
        arrowLengthBox.setEnabled(enable);
        arrowPercentLabel.setEnabled(enable);
    }

    /**
     * The fill color follows the Fill check box, which must be both checked and enabled.
     */
    private void updateFillEnabled() {
        boolean enable = isEnabled() && fillCheck.isSelected() && fillCheck.isEnabled();
        fillColorButton.setEnabled(enable);
    }

    /**
     * The margin is editable when fill or border is drawn, each check box counting only while it
     * is enabled.
     */
    private void updateMarginEnabled() {
        boolean enable = isEnabled() && ((fillCheck.isSelected() && fillCheck.isEnabled()) || (borderCheck.isSelected() && borderCheck.isEnabled()));
        marginLabel.setEnabled(enable);
        marginUnitLabel.setEnabled(enable);
        marginSpinner.setEnabled(enable);
    }

    /**
     * The properties button ignores the enabled state and needs exactly one BasicGraphItem among
     * the selected curves; updateMarkerEnabled applies the same rule.
     */
    private void updateConnectEnabled() {
        boolean enable = isEnabled() && (connectCheck.isSelected() || connectLabelMode);
        lineColorButton.setEnabled(enable);
        connectTypeBox.setEnabled(enable);
        lineWidthBox2.setEnabled(enable);
        lineStyleBox2.setEnabled(enable);
        propertiesButton.setEnabled(getCurveItems().size() == 1);
    }

    /**
     * Every marker control follows the Marker check box.
     */
    private void updateMarkerEnabled() {
        boolean enable = isEnabled() && markerCheck.isSelected();
        markerColorButton.setEnabled(enable);
        markerStyleBox.setEnabled(enable);
        markerSizeBox.setEnabled(enable);
        markerEdgeLabel.setEnabled(enable);
        markerEdgeWidthBox.setEnabled(enable);
        markerFillCheck.setEnabled(enable);
        propertiesButton.setEnabled(getCurveItems().size() == 1);
    }

    /**
     * Levels are editable only at index 2, Manual levels; the interpolation type only while
     * spatial interpolation is checked; editing and properties only with exactly one color map.
     */
    final void updatePaletteEnabled() {
        levelsSpinner.setEnabled(colorModeBox.getSelectedIndex() == 2);
        interpTypeBox.setEnabled(splineInterpCheck.isSelected());
        paletteEditButton.setEnabled(getColorMapCurves().size() == 1);
        palettePropertiesButton.setEnabled(getColorMapCurves().size() == 1);
    }

    final void updateFormulaEnabled() {
        boolean editing = false;
        for (Object selectedColumn : selectedColumns) {
            DataColumn col = (DataColumn) selectedColumn;
            // Remove and auto-recalc are enabled when a selected column has a computation other
            // than ShapeLabel, or when the field holds text. The evaluator button needs
            // exactly one selected column.
            if (col.hasComputation() && !(col.getComputation() instanceof ShapeLabel)) {
                editing = true;
                break;
            }
        }
        evaluatorButton.setEnabled(selectedColumns.size() == 1);
        // Typed text also counts, so Remove and auto-recalc become usable as soon as the field is
        // non-empty.
        editing |= formulaField.getText().length() > 0;
        removeFormulaButton.setEnabled(editing);
        autoRecalcToggle.setEnabled(editing);
    }

    /**
     * Loads the controls from the text editor rather than from the selection, inside
     * updatingControls. The character settings come from the editor's CharStyle and the paragraph
     * settings from its editor context. The angle a is converted from radians to degrees with one
     * decimal: π/6 gives round(300)/10 = 30.0, shown as "30.0". The update methods run at the end
     * so dependent controls match.
     */
    final void loadEditedStyle() {
        updatingControls = true;
        CharStyle attrs = editedStyle.getPendingAttributes();
        boldToggle.setSelected(attrs.bold);
        italicToggle.setSelected(attrs.italic);
        underlineToggle.setSelected(attrs.underline);
        obliqueToggle.setSelected(attrs.strikethrough);
        subscriptToggle.setSelected(attrs.subscript);
        superscriptToggle.setSelected(attrs.superscript);
        if (attrs.fontName != null) fontFamilyBox.setSelectedItem(attrs.fontName);
        float fontSize = attrs.fontSize;
        // Whole sizes show without decimals, 12.0 as "12", while 10.5 stays "10.5".
        fontSizeBox.setSelectedItem((fontSize - Math.round(fontSize) == 0) ? "" + (int) fontSize : "" + fontSize);
        if (attrs.color != null) textColorButton.setColor(attrs.color);
        leadingSpinner.setValue(editedStyle.getEditorContext().getDouble("interline"));
        TextLabel doc = editedStyle.getDocument();
        // With the caret on a later line of a multi-line label, the tooltip shows the distance to
        // the previous line's offset, rounded to 0.1 pt: offsets 14.0 and 30.73 give 16.7 pt. Only
        // a single-line label resets the tooltip; a caret on the first line keeps the previous
        // text.
        if (doc.getLineCount() > 1) {
            int caretLine = editedStyle.getCaretRow();
            if (caretLine > 0 && caretLine < doc.getLineCount()) {
                double shift = doc.getLineOffset(caretLine) - doc.getLineOffset(caretLine - 1);
                leadingSpinner.setToolTipText("Leading (line spacing): " + Math.round(shift * 10) / 10.0 + " pt");
            }
        } else {
            leadingSpinner.setToolTipText("Leading (line spacing)");
        }
        trackingSpinner.setValue(editedStyle.getEditorContext().getDouble("tracking") * 100);
        selectAlignment(editedStyle.getEditorContext().getInt("text_hor_align"));
        double aAngle = Math.round(editedStyle.getEditorContext().getDouble("a") * 1800 / Math.PI) / 10.0;
        rotationBox.setSelectedItem(Double.toString(aAngle));
        updateLineEnabled();
        updateArrowEnabled();
        updateFillEnabled();
        updateMarginEnabled();
        updatingControls = false;
    }

    /**
     * Codes: -1 left, 1 right, 0 center, 2 justify. Any other value, such as the 100 that
     * loadTextControls passes for mixed alignment, clears the whole group so that no toggle shows
     * selected.
     */
    private void selectAlignment(int type) {
        if (type == -1) {
            alignLeftToggle.setSelected(true);
        } else if (type == 1) {
            alignRightToggle.setSelected(true);
        } else if (type == 0) {
            alignCenterToggle.setSelected(true);
        } else if (type == 2) {
            justifyToggle.setSelected(true);
        } else { // no common alignment
            ((DefaultButtonModel) alignLeftToggle.getModel()).getGroup().clearSelection();
        }
    }

    /**
     * Loads every control group from the current selection; each load reads only the element types
     * it cares about. Drawing and curve controls load only when there is a canvas, and the formula
     * field only for a table. Dependent enable states are re-applied after loading, and
     * updatingControls is cleared last, which also covers the load methods that set it themselves.
     */
    final void loadSelectionProperties() {
        updatingControls = true;
        if (graph != null) {
            loadTextControls();
            loadRelativeToItems();
            loadRotationControl();
            loadBorderControls();
            loadArrowControls();
            loadFillControls();
            loadMarginControl();
            loadAxesControls();
            loadOpacityControl();
            loadCurveControls();
            loadColorMapControls();
            updateLineEnabled();
            updateArrowEnabled();
            updateFillEnabled();
            updateMarginEnabled();
            updateConnectEnabled();
            updateMarkerEnabled();
        }
        if (target instanceof DataTablePanel) {
            refreshFormulaField();
        }
        updatingControls = false;
    }

    /**
     * A color is common only if the three colors agree on each side and all four sides agree;
     * otherwise null. Example: black on every key except t_minor_color makes the t side return
     * null, so the result is null.
     */
    private Color commonBorderColor(GraphSettings model) {
        Color color = commonBorderColorSide(model, "b");
        if (color == null) {
            return null;
        }
        if (!color.equals(commonBorderColorSide(model, "t"))) {
            return null;
        }
        if (!color.equals(commonBorderColorSide(model, "l"))) {
            return null;
        }
        if (!color.equals(commonBorderColorSide(model, "r"))) {
            return null;
        }
        return color;
    }

    /**
     * equals is called on the line color, so b_line_color and the other line-color keys must never
     * return null.
     */
    private Color commonBorderColorSide(GraphSettings model, String prefix) {
        Color color = model.getColor(prefix + "_line_color");
        if (!color.equals(model.getColor(prefix + "_major_color"))) {
            return null;
        }
        if (!color.equals(model.getColor(prefix + "_minor_color"))) {
            return null;
        }
        return color;
    }

    /**
     * Returns the width shared by all twelve width keys, or -1 when any differ. Example: widths of
     * 1.0 everywhere except t_minor_width at 0.5 make the t side return -1, which differs from
     * 1.0, so the result is -1.
     */
    private double commonBorderWidth(GraphSettings model) {
        double width = commonBorderWidthSide(model, "b");
        if (width < 0) {
            return -1;
        }
        if (width != commonBorderWidthSide(model, "t")) {
            return -1;
        }
        if (width != commonBorderWidthSide(model, "l")) {
            return -1;
        }
        if (width != commonBorderWidthSide(model, "r")) {
            return -1;
        }
        return width;
    }

    private double commonBorderWidthSide(GraphSettings model, String prefix) {
        double width = model.getDouble(prefix + "_line_width");
        if (width != model.getDouble(prefix + "_major_width")) {
            return -1;
        }
        if (width != model.getDouble(prefix + "_minor_width")) {
            return -1;
        }
        return width;
    }

    /**
     * True only when all four sides draw their line, so a single side turned off shows the axes'
     * Border box unchecked.
     */
    private boolean hasAllBorderLines(GraphSettings model) {
        return model.getBoolean("b_line") && model.getBoolean("t_line")
                && model.getBoolean("l_line") && model.getBoolean("r_line");
    }

    /**
     * Seeds values from the first selected element only: the while loop always breaks after one
     * pass, leaving i at 0, so the comparison loop checks that element against itself before the
     * rest. Axes contribute their all-sides line state, common color and common width; lines,
     * rectangles, ellipses, text and images contribute line, style, width and color. A mixed color
     * shows white, and a mixed style or width leaves its combo empty.
     */
    private void loadBorderControls() {
        boolean hasLine = true;
        boolean hasLineCommon = true;
        boolean lineColorCommon = true;
        Color lineColor = Color.white;
        boolean lineStyleCommon = true;
        int lineStyle = 0;
        boolean lineWidthCommon = true;
        double lineWidth = 0;
        int i = 0;
        while (i < selectedObjects.size()) {
            PlotElement item = (PlotElement) selectedObjects.get(i);
            Decoration props = item.getProps();
            if ("axes".equals(props.getTypeName())) {
                hasLine = hasAllBorderLines(((AxesHandle) item).getModel());
                Color color = commonBorderColor(((AxesHandle) item).getModel());
                if (color != null) {
                    lineColor = color;
                } else {
                    lineColorCommon = false;
                }
                // A width of 0 or -1 counts as not common for axes, since only a positive width is
                // kept.
                double width = commonBorderWidth(((AxesHandle) item).getModel());
                if (width > 0) {
                    lineWidth = width;
                } else {
                    lineWidthCommon = false;
                }
            } else if ("line".equals(props.getTypeName()) || "rect".equals(props.getTypeName()) ||
                    "ellipse".equals(props.getTypeName()) || "text".equals(props.getTypeName()) ||
                    "image".equals(props.getTypeName())) {
                hasLine = props.getBoolean("line");
                lineStyle = props.getInt("style");
                lineWidth = props.getDouble("width");
                lineColor = props.getColor("color");
            }
            break;
        }
        for (; i < selectedObjects.size(); i++) {
            PlotElement item = (PlotElement) selectedObjects.get(i);
            Decoration props = item.getProps();
            if ("axes".equals(props.getTypeName())) {
                if (hasLineCommon && hasLine != hasAllBorderLines(((AxesHandle) item).getModel())) {
                    hasLineCommon = false;
                }
                if (lineColorCommon) {
                    Color color = commonBorderColor(((AxesHandle) item).getModel());
                    lineColorCommon = !(color == null || !lineColor.equals(color));
                }
                if (lineWidthCommon) {
                    double width = commonBorderWidth(((AxesHandle) item).getModel());
                    lineWidthCommon = !(width <= 0 || width != lineWidth);
                }
            } else if ("line".equals(props.getTypeName()) || "rect".equals(props.getTypeName()) ||
                    "ellipse".equals(props.getTypeName()) || "text".equals(props.getTypeName()) ||
                    "image".equals(props.getTypeName())) {
                // A disagreement among non-axes elements also clears hasLine, so the box shows
                // unchecked; for axes only hasLineCommon changes.
                if (hasLineCommon && hasLine != props.getBoolean("line")) {
                    hasLineCommon = false;
                    hasLine = false;
                }
                if (lineStyleCommon && lineStyle != props.getInt("style")) {
                    lineStyleCommon = false;
                }
                if (lineWidthCommon && lineWidth != props.getDouble("width")) {
                    lineWidthCommon = false;
                }
                if (lineColorCommon && !lineColor.equals(props.getColor("color"))) {
                    lineColorCommon = false;
                }
            }
        }
        borderCheck.setSelected(hasLine);
        borderColorButton.setColor(lineColorCommon ? lineColor : Color.white);
        if (lineStyleCommon) {
            lineStyleBox.setSelectedIndex(lineStyle);
        } else {
            lineStyleBox.setSelectedItem(null);
        }
        if (lineWidthCommon) {
            lineWidthBox.setSelectedItem(lineWidth);
        } else {
            lineWidthBox.setSelectedItem(null);
        }
    }

    /**
     * Unlike the border loader, the seed loop skips ahead to the first element of type line, and
     * comparison starts at that element. With no line selected the defaults stand: no arrows, size
     * 5, length 1. An arrow index is the sum of begin_arrow and begin_arrow1, and likewise for the
     * end. Size and length come only from the begin-side keys. Length is shown as an integer
     * percent, 1.25 as 125.
     */
    private void loadArrowControls() {
        int i = 0;
        int commonBegin = 0;
        int commonEnd = 0;
        double commonSize = 5;
        double commonLength = 1;
        boolean beginEqual = true;
        boolean endEqual = true;
        boolean sizeEqual = true;
        boolean lengthEqual = true;
        while (i < selectedObjects.size()) {
            PlotElement item = (PlotElement) selectedObjects.get(i);
            Decoration props = item.getProps();
            if ("line".equals(props.getTypeName())) {
                commonBegin = props.getInt("begin_arrow") + props.getInt("begin_arrow1");
                commonEnd = props.getInt("end_arrow") + props.getInt("end_arrow1");
                commonSize = props.getDouble("begin_arrow_size");
                commonLength = props.getDouble("begin_arrow_length");
                break;
            }
            i++;
        }
        for (; i < selectedObjects.size(); i++) {
            PlotElement item = (PlotElement) selectedObjects.get(i);
            Decoration props = item.getProps();
            if ("line".equals(props.getTypeName())) {
                if (beginEqual && commonBegin != props.getInt("begin_arrow") + props.getInt("begin_arrow1")) {
                    beginEqual = false;
                }
                if (endEqual && commonEnd != props.getInt("end_arrow") + props.getInt("end_arrow1")) {
                    endEqual = false;
                }
                if (sizeEqual && commonSize != props.getDouble("begin_arrow_size")) {
                    sizeEqual = false;
                }
                if (lengthEqual && commonLength != props.getDouble("begin_arrow_length")) {
                    lengthEqual = false;
                }
            }
        }
        if (beginEqual) {
            beginArrowBox.setSelectedIndex(commonBegin);
        } else {
            beginArrowBox.setSelectedItem(null);
        }
        if (endEqual) {
            endArrowBox.setSelectedIndex(commonEnd);
        } else {
            endArrowBox.setSelectedItem(null);
        }
        if (sizeEqual) {
            arrowSizeBox.setSelectedItem(commonSize);
        } else {
            arrowSizeBox.setSelectedItem(null);
        }
        if (lengthEqual) {
            arrowLengthBox.setSelectedItem((int) Math.round(commonLength * 100));
        } else {
            arrowLengthBox.setSelectedItem(null);
        }
    }

    /**
     * Seeds from the first selected element only, like loadBorderControls. Axes read fill and
     * fill_color from their model, the keys that setProperty maps fill and f_color onto;
     * rectangles, ellipses and text read fill and f_color from their props. A fill disagreement
     * among those shapes unchecks the box, and a fill-color disagreement shows white.
     */
    private void loadFillControls() {
        int i = 0;
        boolean fillCommon = true;
        boolean filled = false;
        boolean fillColorCommon = true;
        Color fillColor = Color.white;
        while (i < selectedObjects.size()) {
            PlotElement item = (PlotElement) selectedObjects.get(i);
            Decoration props = item.getProps();
            if ("axes".equals(props.getTypeName())) {
                GraphSettings model = ((AxesHandle) item).getModel();
                filled = model.getBoolean("fill");
                fillColor = model.getColor("fill_color");
            } else if ("rect".equals(props.getTypeName()) || "ellipse".equals(props.getTypeName()) ||
                    "text".equals(props.getTypeName())) {
                filled = props.getBoolean("fill");
                fillColor = props.getColor("f_color");
            }
            break;
        }
        for (; i < selectedObjects.size(); i++) {
            PlotElement item = (PlotElement) selectedObjects.get(i);
            Decoration props = item.getProps();
            if ("axes".equals(props.getTypeName())) {
                GraphSettings model = ((AxesHandle) item).getModel();
                if (fillCommon && filled != model.getBoolean("fill")) {
                    fillCommon = false;
                }
                if (fillColorCommon && !fillColor.equals(model.getColor("fill_color"))) {
                    fillColorCommon = false;
                }
            } else if ("rect".equals(props.getTypeName()) || "ellipse".equals(props.getTypeName()) || "text".equals(props.getTypeName())) {
                if (fillCommon && filled != props.getBoolean("fill")) {
                    fillCommon = false;
                    filled = false;
                }
                if (fillColorCommon && !fillColor.equals(props.getColor("f_color"))) {
                    fillColorCommon = false;
                }
            }
        }
        fillCheck.setSelected(filled);
        fillColorButton.setColor(fillColorCommon ? fillColor : Color.white);
    }

    /**
     * The spinner gets the first TextLabel's margin in percent with one decimal: 0.12345 becomes
     * round(123.45)/10 = 12.3. With no TextLabel, i runs to the end, the second loop never starts
     * and 0.0 is shown. updatingControls is left true for loadSelectionProperties to clear.
     */
    private void loadMarginControl() {
        int i;
        boolean common = true;
        double margin = 0;
        for (i = 0; i < selectedObjects.size(); i++) {
            PlotElement item = (PlotElement) selectedObjects.get(i);
            Decoration props = item.getProps();
            if (item instanceof TextLabel) {
                margin = props.getDouble("margin");
                break;
            }
        }
        for (int j = i + 1; j < selectedObjects.size(); j++) {
            PlotElement item = (PlotElement) selectedObjects.get(j);
            if (item instanceof TextLabel) {
                if (common && margin != item.getProps().getDouble("margin")) {
                    common = false;
                    break;
                }
            }
        }
        updatingControls = true;
        marginSpinner.setValue(Math.round(margin * 1000) / 10.0);
    }

    /**
     * The stored angle a is in radians and is shown in degrees with one decimal: π/4 gives
     * round(450.0)/10 = 45.0, as "45.0". When the selected labels and shapes disagree the combo is
     * cleared, and with none selected it shows "0.0". updatingControls is left true for the caller
     * to clear.
     */
    private void loadRotationControl() {
        int i;
        boolean common = true;
        double angle = 0;
        for (i = 0; i < selectedObjects.size(); i++) {
            PlotElement item = (PlotElement) selectedObjects.get(i);
            Decoration props = item.getProps();
            if ((item instanceof TextLabel) || (item instanceof ShapeObject)) {
                angle = props.getDouble("a");
                break;
            }
        }
        for (int j = i + 1; j < selectedObjects.size(); j++) {
            PlotElement item = (PlotElement) selectedObjects.get(j);
            if ((item instanceof TextLabel) || (item instanceof ShapeObject)) {
                if (common && angle != item.getProps().getDouble("a")) {
                    common = false;
                    break;
                }
            }
        }
        updatingControls = true;
        if (common) {
            rotationBox.setSelectedItem(Double.toString(Math.round(angle * 1800 / Math.PI) / 10.0));
        } else {
            rotationBox.setSelectedItem(null);
        }
    }

    /**
     * Skips to the first AxesHandle and compares all axes from there, that first one against
     * itself included. A disagreeing range field gets NaN, a disagreeing scale leaves its combo
     * empty, and disagreeing grid or legend boxes show unchecked. A grid counts as on only when
     * both its horizontal and vertical keys are set. With no axes selected the fields show 0 and
     * both scales Linear.
     */
    private void loadAxesControls() {
        boolean xMinCommon = true;
        boolean yMinCommon = true;
        boolean xMaxCommon = true;
        boolean yMaxCommon = true;
        boolean xTypeCommon = true;
        boolean yTypeCommon = true;
        boolean gridMajorCommon = true;
        boolean gridMinorCommon = true;
        boolean legendCommon = true;
        double xMin = 0;
        double yMin = 0;
        double xMax = 0;
        double yMax = 0;
        int xType = 0;
        int yType = 0;
        boolean gridMajor = false;
        boolean gridMinor = false;
        boolean legend = false;
        int i = 0;
        while (i < selectedObjects.size()) {
            PlotElement item = (PlotElement) selectedObjects.get(i);
            if (!(item instanceof AxesHandle)) {
                i++;
                continue;
            }
            GraphSettings model = ((AxesHandle) item).getModel();
            xMin = model.getDouble("x_min");
            yMin = model.getDouble("y_min");
            xMax = model.getDouble("x_max");
            yMax = model.getDouble("y_max");
            xType = model.getInt("x_type");
            yType = model.getInt("y_type");
            legend = model.getBoolean("legend");
            gridMajor = model.getBoolean("h_major_grid") && model.getBoolean("v_major_grid");
            gridMinor = model.getBoolean("h_minor_grid") && model.getBoolean("v_minor_grid");
            break;
        }
        for (; i < selectedObjects.size(); i++) {
            PlotElement item = (PlotElement) selectedObjects.get(i);
            if ((item instanceof AxesHandle)) {
                GraphSettings model = ((AxesHandle) item).getModel();
                if (xMinCommon) {
                    if (xMin != model.getDouble("x_min")) {
                        xMinCommon = false;
                    }
                }
                if (yMinCommon) {
                    if (yMin != model.getDouble("y_min")) {
                        yMinCommon = false;
                    }
                }
                if (xMaxCommon) {
                    if (xMax != model.getDouble("x_max")) {
                        xMaxCommon = false;
                    }
                }
                if (yMaxCommon) {
                    if (yMax != model.getDouble("y_max")) {
                        yMaxCommon = false;
                    }
                }
                if (xTypeCommon) {
                    if (xType != model.getInt("x_type")) {
                        xTypeCommon = false;
                    }
                }
                if (yTypeCommon) {
                    if (yType != model.getInt("y_type")) {
                        yTypeCommon = false;
                    }
                }
                if (gridMajorCommon) {
                    if (gridMajor != (model.getBoolean("h_major_grid") && model.getBoolean("v_major_grid"))) {
                        gridMajorCommon = false;
                    }
                }
                if (gridMinorCommon) {
                    if (gridMinor != (model.getBoolean("h_minor_grid") && model.getBoolean("v_minor_grid"))) {
                        gridMinorCommon = false;
                    }
                }
                if (legendCommon) {
                    if (legend != model.getBoolean("legend")) {
                        legendCommon = false;
                    }
                }
            }
        }
        xMinField.setValue(xMinCommon ? xMin : Double.NaN);
        yMinField.setValue(yMinCommon ? yMin : Double.NaN);
        xMaxField.setValue(xMaxCommon ? xMax : Double.NaN);
        yMaxField.setValue(yMaxCommon ? yMax : Double.NaN);
        if (xTypeCommon) {
            xScaleBox.setSelectedIndex(xType);
        } else {
            xScaleBox.setSelectedItem(null);
        }
        if (yTypeCommon) {
            yScaleBox.setSelectedIndex(yType);
        } else {
            yScaleBox.setSelectedItem(null);
        }
        majorGridCheck.setSelected(gridMajorCommon ? gridMajor : false);
        minorGridCheck.setSelected(gridMinorCommon ? gridMinor : false);
        legendCheck.setSelected(legendCommon ? legend : false);
    }

    /**
     * Seeds from the first BasicGraphItem, the while loop breaking after one pass, and compares
     * every item including that one. Color, width and style apply to any line style; connect,
     * marker and fill keys only to PlotType styles. The marker color shown is the line color when
     * edge color is automatic and the line is drawn, otherwise mark_edge_color, so auto on with
     * the line off shows mark_edge_color. The marker index is mark_type plus mark_type1. The color
     * buttons show extras only with more than one curve.
     */
    private void loadCurveControls() {
        List items = getCurveItems();
        boolean connectCommon = true;
        boolean connect = false;
        boolean connectTypeCommon = true;
        int connectType = 0;
        boolean lineColorCommon = true;
        Color lineColor = Color.white;
        boolean lineStyleCommon = true;
        int lineStyle = 0;
        boolean markerColorCommon = true;
        Color markerColor = Color.white;
        boolean markerCommon = true;
        boolean marker = false;
        boolean markerTypeCommon = true;
        int markerType = 1;
        boolean markerWidthCommon = true;
        double markerWidth = 1;
        boolean markerSizeCommon = true;
        double markerSize = 5;
        boolean markerFillCommon = true;
        boolean markerFill = true;
        boolean lineWidthCommon = true;
        double lineWidth = 1;
        int i = 0;
        while (i < items.size()) {
            BasicGraphItem item = (BasicGraphItem) items.get(i);
            CurveTarget style = item.getLineStyle();

            {
                lineColor = style.getColor("color");
                lineWidth = style.getDouble("width");
                lineStyle = style.getInt("style");
                if (style instanceof PlotType) {
                    connect = style.getBoolean("line");
                    connectType = style.getInt("connect_type1");
                    marker = style.getBoolean("mark");
                    markerColor = (style.getBoolean("mark_edge_color_auto") && style.getBoolean("line")) ? style.getColor("color") : style.getColor("mark_edge_color");
                    markerSize = style.getDouble("mark_size");
                    markerType = style.getInt("mark_type") + style.getInt("mark_type1");
                    markerWidth = style.getDouble("mark_width");
                    markerFill = style.getBoolean("mark_fill");
                }
            }
            break;
        }
        for (; i < items.size(); i++) {
            BasicGraphItem item = (BasicGraphItem) items.get(i);
            CurveTarget style = item.getLineStyle();

            {
                if (lineColorCommon) {
                    if (!lineColor.equals(style.getColor("color"))) {
                        lineColorCommon = false;
                    }
                }
                if (lineWidthCommon && lineWidth != style.getDouble("width")) {
                    lineWidthCommon = false;
                }
                if (lineStyleCommon && lineStyle != style.getInt("style")) {
                    lineStyleCommon = false;
                }
                if (style instanceof PlotType) {
                    if (connectCommon) {
                        if (connect != style.getBoolean("line")) {
                            connectCommon = false;
                        }
                    }
                    if (connectTypeCommon) {
                        if (connectType != style.getInt("connect_type1")) {
                            connectTypeCommon = false;
                        }
                    }
                    if (markerCommon) {
                        if (marker != style.getBoolean("mark")) {
                            markerCommon = false;
                        }
                    }
                    if (markerColorCommon) {
                        if (!markerColor.equals((style.getBoolean("mark_edge_color_auto") && style.getBoolean("line")) ? style.getColor("color") : style.getColor("mark_edge_color"))) {
                            markerColorCommon = false;
                        }
                    }
                    if (markerSizeCommon && markerSize != style.getDouble("mark_size")) {
                        markerSizeCommon = false;
                    }
                    if (markerTypeCommon && markerType != style.getInt("mark_type") + style.getInt("mark_type1")) {
                        markerTypeCommon = false;
                    }
                    if (markerWidthCommon && markerWidth != style.getDouble("mark_width")) {
                        markerWidthCommon = false;
                    }
                    if (markerFillCommon) {
                        if (markerFill != style.getBoolean("mark_fill")) {
                            markerFillCommon = false;
                        }
                    }
                }
            }
        }
        connectCheck.setSelected(connectCommon ? connect : false);
        lineColorButton.setColor(lineColorCommon ? lineColor : Color.white);
        if (connectTypeCommon) {
            connectTypeBox.setSelectedIndex(connectType);
        } else {
            connectTypeBox.setSelectedItem(null);
        }
        lineWidthBox2.setSelectedItem(lineWidthCommon ? lineWidth : null);
        if (lineStyleCommon) {
            lineStyleBox2.setSelectedIndex(lineStyle);
        } else {
            lineStyleBox2.setSelectedItem(null);
        }
        markerCheck.setSelected(markerCommon ? marker : false);
        markerColorButton.setColor(markerColorCommon ? markerColor : Color.white);
        markerSizeBox.setSelectedItem(markerSizeCommon ? markerSize : null);
        if (markerTypeCommon) {
            markerStyleBox.setSelectedIndex(markerType);
        } else {
            markerStyleBox.setSelectedItem(null);
        }
        markerEdgeWidthBox.setSelectedItem(markerWidthCommon ? markerWidth : null);
        markerFillCheck.setSelected(markerFillCommon ? markerFill : false);
        markerColorButton.setShowExtras(items.size() > 1);
        lineColorButton.setShowExtras(items.size() > 1);
    }

    /**
     * Returns a new list on each call, holding only the BasicGraphItem members of curves in their
     * order, so callers can count or iterate it without touching curves.
     */
    final List getCurveItems() {
        List curves = new ArrayList();
        for (Object curve : this.curves) {
            if (curve instanceof BasicGraphItem) {
                curves.add((BasicGraphItem) curve);
            }
        }
        return curves;
    }

    /**
     * Collects the models of selected color-bar legends first, in selection order, then the
     * selected ColorMapCurves not already present, tested with contains. A color bar whose model
     * is also among the selected curves therefore yields one entry.
     */
    final List getColorMapCurves() {
        List curves = new ArrayList();
        for (Object selectedObject : selectedObjects) {
            PlotElement item = (PlotElement) selectedObject;
            if ((item instanceof ColorBarLegend)) {
                curves.add(((ColorBarLegend) item).getModel());
            }
        }
        for (Object curve : this.curves) {
            ChartItem object = (ChartItem) curve;
            if (object instanceof ColorMapCurve) {
                if (!curves.contains((ColorMapCurve) object)) {
                    curves.add((ColorMapCurve) object);
                }
            }
        }
        return curves;
    }

    /**
     * Leaves every control as it is when no color map is involved. The first map is the reference,
     * and each setting shows only when all maps match it, palettes being compared with matches.
     * Mode strings map "off" to 0, "smooth" to 1 and anything else to 2. The levels spinner shows
     * the first map's count in either case. The interpolation type is selected only when common;
     * otherwise the combo keeps its last item.
     */
    private void loadColorMapControls() {
        List colorMaps = getColorMapCurves();
        if (colorMaps.isEmpty()) return;
        ColorMapCurve curve1 = (ColorMapCurve) colorMaps.get(0);
        ColorMapSelection palette = curve1.getData();
        String mode = curve1.getLineStyle().getRaw("color_interpolation");
        int levels = curve1.getLineStyle().getInt("color_interpolation_levels");
        boolean imageInterpolation = curve1.getLineStyle().getBoolean("image_interpolation");
        String imageInterpolationType = curve1.getLineStyle().getRaw("image_interpolation_type");
        boolean paletteCommon = true;
        boolean modeCommon = true;
        boolean levelsCommon = true;
        boolean imageInterpolationCommon = true;
        boolean imageInterpolationTypeCommon = true;
        for (int i = 1; i < colorMaps.size(); i++) {
            ColorMapCurve curve2 = (ColorMapCurve) colorMaps.get(i);
            CurveTarget lineStyle = curve2.getLineStyle();
            if (!palette.matches(curve2.getData())) {
                paletteCommon = false;
            }
            if (!mode.equals(lineStyle.getRaw("color_interpolation"))) {
                modeCommon = false;
            }
            if (levels != lineStyle.getInt("color_interpolation_levels")) {
                levelsCommon = false;
            }
            if (imageInterpolation != lineStyle.getBoolean("image_interpolation")) {
                imageInterpolationCommon = false;
            }
            if (!imageInterpolationType.equals(lineStyle.getRaw("image_interpolation_type"))) {
                imageInterpolationTypeCommon = false;
            }
        }
        if (paletteCommon) {
            palettePreview.setPalette(palette);
        } else {
            palettePreview.setPalette(null);
        }
        if (modeCommon) {
            colorModeBox.setSelectedIndex("off".equals(mode) ? 0 : ("smooth".equals(mode) ? 1 : 2));
        } else {
            colorModeBox.setSelectedItem(null);
        }
        if (levelsCommon) {
            levelsSpinner.setValue(levels);
        } else {
            levelsSpinner.setValue(levels);
        }
        splineInterpCheck.setSelected(imageInterpolationCommon ? imageInterpolation : false);
        if (imageInterpolationTypeCommon) {
            interpTypeBox.setSelectedItem(imageInterpolationType);
        }
        updatePaletteEnabled();
    }

    /**
     * Seeds from the first TextLabel and compares the later ones. Family and size clear their
     * combos on disagreement, while bold, italic, oblique and underline stay on only if every
     * label has them, as a logical AND. Alignment is compared only among elements whose type name
     * is text. When no TextLabel is selected, i reaches the end and none of the text controls
     * change.
     */
    private void loadTextControls() {
        int i = 0;
        String fontFamily = "";
        float fontSize = 0;
        boolean fontFamilyCommon = true;
        boolean fontSizeCommon = true;
        Color fontColor = null;
        boolean fontColorCommon = true;
        boolean bold = false;
        boolean italic = false;
        boolean oblique = false;
        boolean underlined = false;
        int textHorAlign = 0;
        boolean horAlignCommon = true;
        while (i < selectedObjects.size()) {
            PlotElement item = (PlotElement) selectedObjects.get(i);
            Decoration props = item.getProps();
            if (!(item instanceof TextLabel)) {
                i++;
                continue;
            }
            Font font = props.getFont("font");
            fontFamily = font.getFamily();
            fontSize = font.getSize2D();
            fontColor = props.getColor("t_color");
            bold = font.isBold();
            italic = font.isItalic();
            oblique = ((TextLabel) item).getFormatFlagD();
            underlined = ((TextLabel) item).getFormatFlagC();
            textHorAlign = props.getInt("text_hor_align");
            break;
        }
        for (int j = i + 1; j < selectedObjects.size(); j++) {
            PlotElement item = (PlotElement) selectedObjects.get(j);
            if ((item instanceof TextLabel)) {
                Decoration props = item.getProps();
                Font font = props.getFont("font");
                String family = font.getFamily();
                if (fontFamilyCommon && !family.equals(fontFamily)) {
                    fontFamilyCommon = false;
                }
                float size = font.getSize2D();
                if (fontSizeCommon) {
                    if (size != fontSize) {
                        fontSizeCommon = false;
                    }
                }
                if (bold) {
                    if (!font.isBold()) {
                        bold = false;
                    }
                }
                if (italic) {
                    if (!font.isItalic()) {
                        italic = false;
                    }
                }
                if (oblique) {
                    if (!((TextLabel) item).getFormatFlagD()) {
                        oblique = false;
                    }
                }
                if (underlined) {
                    if (!((TextLabel) item).getFormatFlagC()) {
                        underlined = false;
                    }
                }
                if (horAlignCommon) {
                    if ("text".equals(props.getTypeName())) {
                        if (textHorAlign != props.getInt("text_hor_align")) {
                            horAlignCommon = false;
                        }
                    }
                }
            }
        }
        if (i < selectedObjects.size()) {
            if (fontFamilyCommon) {
                fontFamilyBox.setSelectedItem(fontFamily);
            } else {
                fontFamilyBox.setSelectedItem(null);
            }
            if (fontSizeCommon) {
                float fs = fontSize;
                // Whole sizes show without decimals, 14.0 as "14", while 10.5 stays "10.5".
                fontSizeBox.setSelectedItem((fs - Math.round(fs) == 0) ? "" + (int) fs : "" + fs);
            } else {
                fontSizeBox.setSelectedItem(null);
            }
            if (fontColorCommon) {
                textColorButton.setColor(fontColor);
            }
            boldToggle.setSelected(bold);
            italicToggle.setSelected(italic);
            obliqueToggle.setSelected(oblique);
            underlineToggle.setSelected(underlined);
            if (horAlignCommon) {
                selectAlignment(textHorAlign);
            } else {
                selectAlignment(100);
            }
        }
    }

    /**
     * Rebuilt on every load: Canvas first, then one entry per sheet of the canvas, so two sheets
     * give Canvas, Axes 1, Axes 2. It needs a non-null graph, which loadSelectionProperties checks
     * before calling.
     */
    private void loadRelativeToItems() {
        relativeToBox.removeAllItems();

        relativeToBox.addItem("Canvas");
        for (int i = 0; i < graph.getSheetCount(); i++) {
            relativeToBox.addItem("Axes " + (i + 1));
        }
    }

    /**
     * Shows the first ImageCropElement's opacity as a percent with one decimal: 0.5 gives 50.0 and
     * 0.333 gives 33.3. Disagreement clears the box, and with no image selected 100.0 is shown.
     * updatingControls is left true for the caller to clear.
     */
    private void loadOpacityControl() {
        int i;
        boolean common = true;
        double opacity = 1;
        for (i = 0; i < selectedObjects.size(); i++) {
            PlotElement item = (PlotElement) selectedObjects.get(i);
            Decoration props = item.getProps();
            if (item instanceof ImageCropElement) {
                opacity = props.getDouble("opacity");
                break;
            }
        }
        for (int j = i + 1; j < selectedObjects.size(); j++) {
            PlotElement item = (PlotElement) selectedObjects.get(j);
            if (item instanceof ImageCropElement) {
                if (common && opacity != item.getProps().getDouble("opacity")) {
                    common = false;
                    break;
                }
            }
        }
        updatingControls = true;
        if (common) {
            opacityBox.setSelectedItem(Math.round(opacity * 1000) / 10.0);
        } else {
            opacityBox.setSelectedItem(null);
        }
    }

    /**
     * With one selected column there are three cases. No computation gives an empty field and a
     * Col(name)= label. A ColumnFormula shows its normalized text, moving the caret to the start
     * only when the field lacks focus so typing is not disturbed. Any other computation puts its
     * name on the evaluator button and empties the field. With several columns the auto-recalc
     * toggle is selected only if every column has a computation with a recalculation pending; one
     * column without a computation clears it.
     */
    final void refreshFormulaField() {
        if (selectedColumns.size() == 1) {
            DataColumn column = (DataColumn) selectedColumns.get(0);
            RecalculatingFunction formula = column.getComputation();
            if (formula == null) {
                evaluatorButton.setText("");
                evaluatorButton.setToolTipText("Open 'Set Column Formula' dialog (" + BrowserLauncher.primaryModifierName() + (BrowserLauncher.isMac() ? "" : "+") + "F2)");
                colLabel.setText("Col(" + column.getDisplayName() + ")=");
                formulaField.setText("");
                autoRecalcToggle.setSelected(false);
            } else {
                autoRecalcToggle.setSelected(formula.isRecalcPending());
                if (formula instanceof ColumnFormula) {
                    ColumnFormula dataFormulaColumn = (ColumnFormula) formula;
                    evaluatorButton.setToolTipText("Open 'Set Column Formula' dialog (" + BrowserLauncher.primaryModifierName() + (BrowserLauncher.isMac() ? "" : "+") + "F2)");
                    evaluatorButton.setText("");
                    colLabel.setText("Col(" + column.getDisplayName() + ")=");
                    formulaField.setText(normalizeWhitespace(dataFormulaColumn.getFormulaText()));
                    if (!formulaField.hasFocus()) {
                        formulaField.setCaretPosition(0);
                    }
                } else {
                    evaluatorButton.setText(formula.getDisplayName());
                    evaluatorButton.setToolTipText("Edit parameters of " + formula.getDisplayName() + " (" + BrowserLauncher.primaryModifierName() + (BrowserLauncher.isMac() ? "" : "+") + "F2)");
                    formulaField.setText("");
                }
            }
        } else {
            boolean pending = true;
            for (int j = 0; j < selectedColumns.size() && pending; j++) {
                if (((DataColumn) selectedColumns.get(j)).hasComputation()) {
                    pending = ((DataColumn) selectedColumns.get(j)).getComputation().isRecalcPending();
                } else {
                    pending = false;
                }
            }
            evaluatorButton.setText("");
            autoRecalcToggle.setSelected(pending);
            formulaField.setText("");
        }
        updateFormulaEnabled();
        repaint();
    }

    @Override
    public void axesChanged(Axes axes) {
    }

    /**
     * Listeners go on each selected curve and on its line style. The old ones are removed first, so
     * repeated refreshes do not register twice.
     */
    public void refreshCurves() {
        for (Object curve : curves) {
            ChartItem item = (ChartItem) curve;
            item.removeListener(this);
            item.getLineStyle().removeListener(this);
        }
        curves.clear();
        // With no canvas the list stays empty; otherwise every selected item is taken as a
        // ChartItem, and refresh2 then reloads the bar.
        if (graph != null) {
            List allCurves = graph.getSelectedItems();
            for (Object allCurve : allCurves) {
                ChartItem item = (ChartItem) allCurve;
                item.addListener(this);
                item.getLineStyle().addListener(this);
                curves.add(item);
            }
        }
        refresh2();
    }

    public void refreshSelection() {
        // Old registrations are removed before the list is cleared. A color-bar model that is also
        // in curves keeps its listeners, since refreshCurves manages those for the curves it
        // holds; modelChanged runs refreshCurves first, so this check sees the new curve list.
        for (Object selectedObject : selectedObjects) {
            PlotElement item = (PlotElement) selectedObject;
            item.getProps().removeListener(this);
            if (item instanceof AxesHandle) {
                ((AxesHandle) item).getModel().removeListener(this);
            }
            if (item instanceof ColorBarLegend) {
                if (!curves.contains(((ColorBarLegend) item).getModel())) {
                    ((ColorBarLegend) item).getModel().removeListener(this);
                    ((ColorBarLegend) item).getModel().getLineStyle().removeListener(this);
                }
            }
        }
        setCroppingMode(false);
        cropToggle.setSelected(false);
        selectedObjects.clear();
        if (graph != null) {
            // A null result from the canvas is treated as an empty selection.
            ArrayList selection = graph.getSelectedDrawings();
            if (selection != null) {
                selectedObjects.addAll(selection);
                for (Object selectedObject : selectedObjects) {
                    PlotElement item = (PlotElement) selectedObject;
                    item.getProps().addListener(this);
                    if (item instanceof AxesHandle) {
                        ((AxesHandle) item).getModel().addListener(this);
                    }
                    if (item instanceof ColorBarLegend) {
                        ((ColorBarLegend) item).getModel().addListener(this);
                        ((ColorBarLegend) item).getModel().getLineStyle().addListener(this);
                    }
                }
            }
        }
        refresh2();
    }

    /**
     * Drops the listeners on the old columns, rebuilds the list from the table's selected column
     * indices through its sheet, listens on each new column, reloads the bar and asks the host's
     * viewer to refresh.
     */
    private void refreshColumns() {
        for (Object selectedColumn : selectedColumns) {
            DataColumn col = (DataColumn) selectedColumn;
            col.removeListener(this);
        }
        selectedColumns.clear();
        if (target instanceof DataTablePanel) {
            DataTablePanel panel = (DataTablePanel) target;
            int cols[] = panel.getTable().getSelectedColumns();
            for (int i : cols) {
                selectedColumns.add(panel.getSheet().getColumn(i));
            }
            for (Object selectedColumn : selectedColumns) {
                DataColumn col = (DataColumn) selectedColumn;
                col.addListener(this);
            }
        }
        refresh2();
        host.getViewer().refreshView();
    }

    /**
     * The graph's selection changed: follow its drawings and selected objects.
     */
    @Override
    public void modelChanged() {
        // refreshCurves runs first, so the color-bar check in refreshSelection sees the new curve
        // list.
        refreshCurves();
        refreshSelection();
    }

    /** The graph's drawings or their selection changed: follow the selected drawings. */
    @Override
    public void repaintRequested() {
        refreshSelection();
    }

    /**
     * The graph starts or ends editing a text label.
     */
    public void editingChanged(boolean editing) {
        setEditing(editing);
    }

    @Override
    public void cancel() {
    }

    @Override
    public void enabledChanged(boolean enabled) {
    }

    @Override
    public void modelClosed() {
    }

    /**
     * A cell of the target table was edited: the formula field shows the selected column anew.
     */
    @Override
    public void updateCell(int row, String col) {
        refreshFormulaField();
    }

    public void onMessage(int code, String text) {
    }

    @Override
    public void refreshView() {
    }

    @Override
    public void refreshLayout() {
        // The pending field text is committed before refreshColumns replaces selectedColumns,
        // because applyFormulaText writes to element 0 of that list.
        applyFormulaText();
        refreshColumns();
    }

    /**
     * Starting needs a canvas, since the editor comes from graph. The toolbar then listens on the
     * editor and its context, switches to MODE_TEXT_EDITING, loads from the editor and enables
     * itself. Ending removes those listeners, drops editedStyle and returns to the
     * selection-driven state through refresh2, where computeMode picks a normal mode again.
     */
    public void setEditing(boolean on) {
        if (on) {
            editedStyle = graph.getTextEditor();
            editedStyle.addChangeListener(this);
            editedStyle.getEditorContext().addListener(this);
            setMode(MODE_TEXT_EDITING);
            loadEditedStyle();
            setEnabled(true);
        } else {
            if (editedStyle != null) {
                editedStyle.removeChangeListener(this);
                editedStyle.getEditorContext().removeListener(this);
            }
            editedStyle = null;
            refresh2();
        }
    }

    /**
     * Ignored while this toolbar's own commands run or while it is suspended; otherwise reloads
     * from the editor during editing and from the selection otherwise.
     */
    @Override
    public void updateSelection(Set old) {
        if (!applyingChange && !suspended) {
            if (editedStyle != null) {
                loadEditedStyle();
            } else {
                loadSelectionProperties();
            }
        }
    }

    @Override
    public void onItemChanged(ChartItem item, int modality) {
        // Only the modality codes 333, 334 and 335 trigger a reload, and only of the color map
        // controls, with updatingControls set while it runs.
        if (modality == 333 || modality == 334 || modality == 335) {
            updatingControls = true;
            loadColorMapControls();
            updatingControls = false;
        }
    }

    public void onCleared() {
    }

    @Override
    public void refresh() {
        // Dereferences editedStyle, so it works only while a label is being edited.
        loadEditedStyle();
    }

    @Override
    public void seriesAdded(DataColumn col) {
        // Adding, removing or swapping columns rebuilds the column list and the listeners on it.
        refreshColumns();
    }

    @Override
    public void seriesRemoved(DataColumn col) {
        refreshColumns();
    }

    @Override
    public void valuesSwapped(int col1, int col2) {
        refreshColumns();
    }

    @Override
    public void changed() {
    }

    @Override
    public void onLayoutChanged(DataColumn column) {
    }

    @Override
    public void onComputationChanged(DataColumn column) {
        // A changed computation can change the mode: a ColumnFormula column gives MODE_COLUMN and
        // any other computation MODE_COMPUTED_COLUMN, so the whole bar is recomputed.
        refresh2();
    }

    @Override
    public void onDataChanged(DataColumn column) {
    }

    @Override
    public void onValueChanged(int row, DataColumn column) {
    }

    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    public void focusFormula() {
        // Skipped when the field already has focus, so its caret is not moved; otherwise the caret
        // goes to the end of the text before focus is requested.
        if (formulaPanel.isVisible() && !formulaField.hasFocus()) {
            formulaField.setCaretPosition(formulaField.getText().length());
            formulaField.requestFocusInWindow();
        }
    }

    /**
     * Height of the initial MODE_TEXT layout, captured at the end of construction.
     */
    private Dimension baseSize;

    @Override
    public Dimension getPreferredSize() {
        // The width follows the current mode's controls while the height stays at baseSize, so the
        // bar keeps one height as modes switch.
        Dimension size = super.getPreferredSize();
        return new Dimension(size.width, baseSize != null ? baseSize.height : size.height);
    }

    public void refreshPalette() {
        palettePreview.refresh();
    }

    // Controls
    JComboBox fontFamilyBox;
    /**
     * These controls are created once, by field initializers or in the constructor; showMode only
     * adds and removes them, so each control's value survives mode switches.
     */
    NumericComboBox fontSizeBox;
    ColorButton textColorButton;
    JToggleButton boldToggle;
    JToggleButton italicToggle;
    JToggleButton underlineToggle;
    JToggleButton obliqueToggle;
    JToggleButton superscriptToggle;
    JToggleButton subscriptToggle;
    private JToggleButton alignLeftToggle;
    private JToggleButton alignRightToggle;
    private JToggleButton alignCenterToggle;
    private JToggleButton justifyToggle;
    private JLabel rotationLabel;
    NumericComboBox rotationBox;
    private JLabel leadingLabel;
    JSpinner leadingSpinner;
    private JLabel trackingLabel;
    JSpinner trackingSpinner;
    private JLabel marginLabel = new JLabel("Margin:");
    private JLabel marginUnitLabel = new JLabel("%");
    JSpinner marginSpinner;
    private JLabel relativeToLabel = new JLabel("Relative to:");
    private NumericComboBox relativeToBox = new NumericComboBox();
    private JLabel lineLabel = new JLabel("Line:");
    /**
     * Its state drives updateLineEnabled and updateMarginEnabled, and loadBorderControls sets it
     * from the selection's line state.
     */
    JCheckBox borderCheck = new JCheckBox("Border:");
    ItemRenderComboBox lineStyleBox = new ItemRenderComboBox();
    ColorButton borderColorButton;
    NumericComboBox lineWidthBox = new NumericComboBox();
    private JLabel beginLabel = new JLabel("Begin:");
    private JLabel endLabel = new JLabel("End:");
    ItemRenderComboBox beginArrowBox = new ItemRenderComboBox();
    ItemRenderComboBox endArrowBox = new ItemRenderComboBox();
    private JLabel arrowSizeLabel = new JLabel("Size:");
    NumericComboBox arrowSizeBox;
    private JLabel arrowLengthLabel = new JLabel("Length:");
    NumericComboBox arrowLengthBox;
    private JLabel arrowPercentLabel = new JLabel("%");
    JCheckBox fillCheck = new JCheckBox("Fill:");
    ColorButton fillColorButton;
    private JLabel xLabel = new JLabel("X:");
    /**
     * Items Linear and Log10; the selected index equals the x_type or y_type value.
     */
    JComboBox xScaleBox = new NumericComboBox();
    JComboBox yScaleBox = new NumericComboBox();
    private JLabel colonLabel1 = new JLabel(":");
    private JLabel yLabel = new JLabel("Y:");
    private JLabel colonLabel2 = new JLabel(":");
    /**
     * loadAxesControls writes NaN into a range field when the selected axes disagree on that
     * bound.
     */
    ExpressionField xMinField = new ExpressionField(10, false);
    ExpressionField yMinField = new ExpressionField(10, false);
    ExpressionField xMaxField = new ExpressionField(10, false);
    ExpressionField yMaxField = new ExpressionField(10, false);
    JCheckBox legendCheck = new JCheckBox("Legend");
    private JLabel gridLabel = new JLabel("Grid:");
    JCheckBox majorGridCheck = new JCheckBox("Major");
    JCheckBox minorGridCheck = new JCheckBox("Minor");
    private JLabel connectLabel = new JLabel("Line:");
    JCheckBox connectCheck = new JCheckBox("Connect:");
    JComboBox connectTypeBox = new NumericComboBox();
    ColorButton lineColorButton;
    JComboBox lineWidthBox2 = new NumericComboBox();
    ItemRenderComboBox lineStyleBox2 = new ItemRenderComboBox();
    JCheckBox markerCheck = new JCheckBox("Marker:");
    ItemRenderComboBox markerStyleBox = new ItemRenderComboBox();
    ColorButton markerColorButton;
    JComboBox markerSizeBox = new NumericComboBox();
    private JLabel markerEdgeLabel = new JLabel("Edge:");
    JComboBox markerEdgeWidthBox = new NumericComboBox();
    JCheckBox markerFillCheck = new JCheckBox("Fill");

    PalettePreview palettePreview;
    private JButton paletteEditButton = new JButton();
    private JLabel colorsLabel = new JLabel("Colors:");
    NumericComboBox colorModeBox = new NumericComboBox();
    JSpinner levelsSpinner = new JSpinner();
    /**
     * Its state enables interpTypeBox through updatePaletteEnabled.
     */
    JCheckBox splineInterpCheck = new JCheckBox("Spatial Interpolation:");
    NumericComboBox interpTypeBox = new NumericComboBox();
    private JButton palettePropertiesButton = new JButton();
    private JButton propertiesButton = new JButton();

    private JButton insertColumnsButton = new JButton();
    private JButton evaluatorButton = new JButton();
    /**
     * refreshFormulaField replaces this text with the column's display name, and its font size
     * also sets the formula field's font.
     */
    private JLabel colLabel = new JLabel("Col(M)= ");
    FixedHeightTextArea formulaField;
    private JScrollPane formulaScrollPane = new JScrollPane();
    private JPanel formulaPanel;
    /**
     * Its state is passed to setFormula in applyFormulaText, and refreshFormulaField sets it from
     * isRecalcPending.
     */
    JToggleButton autoRecalcToggle = new JToggleButton();
    private JButton removeFormulaButton = new JButton();

    private JLabel opacityLabel = new JLabel("Opacity:");
    JComboBox opacityBox = new NumericComboBox();
    private JLabel opacityUnitLabel = new JLabel("%");
    JToggleButton cropToggle = new JToggleButton();
    private JButton flipHorizontalButton = new JButton();
    private JButton flipVerticalButton = new JButton();
    private JButton resetImageButton = new JButton("Reset");
    private JButton saveOriginalButton = new JButton();
    /**
     * Set by addLineControls; while true, updateLineEnabled ignores borderCheck.
     */
    private boolean lineLabelMode;
}
