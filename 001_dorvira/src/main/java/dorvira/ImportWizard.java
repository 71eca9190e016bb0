/*
 * Implements a modal Swing dialog that previews delimited text from files or the clipboard, lets
 * the user set parsing options, and imports the result as tables, optionally with a fit plot or
 * figure. Each option change runs the same path: updateOptionStates reads the controls, readTable
 * and configureImporter build a Table through TextImporter, and updateGraph and
 * updatePreviewLayout redraw the preview. In batch mode the dialog adds a template tab and a tab
 * that parses values from file names with a printf-like pattern. Those values drive a summary
 * table and the file sort order. One wizard per document is kept in a static map, so later file
 * drops can be added to an open non-batch wizard.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.MatteBorder;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Modal import and batch-processing dialog; also the ActionListener for the line-selection, header
 * and decimal controls, whose events all lead to a table re-read and a graph update.
 */
public final class ImportWizard extends JDialog implements ActionListener {

	/**
	 * Sentinel shown in the comment-prefix combo; updateOptionStates turns it into an empty
	 * prefix.
	 */
	private static String AUTO_DETECT_LABEL = "Auto detect";

	/**
	 * Sentinel in the delimiter combo; readTable and configureImporter compare against it to
	 * choose auto mode 1 over explicit mode 2.
	 */
	private static String AUTO_DETECT_DELIMITER = "Auto detect";
	private static String TAB_LABEL = "Tab";
	private static String COMMA_LABEL = "Comma (,)";
	private static String SEMICOLON_LABEL = "Semicolon (;)";
	private static String SPACE_LABEL = "Space";
	/**
	 * First entry of the encoding combo, selected when the chosen charset equals the JVM default.
	 */
	static String SYSTEM_DEFAULT_LABEL = "<System default>";

	/**
	 * Maps a document to its open wizard; the constructor registers and dispose removes it, and
	 * showOrAddFiles checks it to reuse a non-batch wizard.
	 */
	private static Map instances = new HashMap();

	AppContext appContext;
	boolean batchMode = false;
	/**
	 * Sources to import, null when importing from the clipboard; sortFiles and addFiles replace or
	 * reorder this array.
	 */
	FileSource[] sourceFiles;

	/**
	 * Values parsed from the template table's title, shown in row 0 of the summary table.
	 */
	private ArrayList fileNameValues = new ArrayList();
	/**
	 * Summary grid: column 0 holds data set names, columns 1..valueCount hold parsed values; row 0
	 * is the template and rows 1..n are the files.
	 */
	Table summaryTable = new Table(1, 1);
	/**
	 * Number of %f/%s/%m captures in the current file-name pattern; it is reset to zero by
	 * refreshPreview and rebuildFileList.
	 */
	private int valueCount = 0;
	/**
	 * Per capture, "numeric" or "text", in pattern order; index j matches value j in each
	 * FileSource and in fileNameValues.
	 */
	ArrayList valueTypes = new ArrayList();

	File selectedFile = null;
	TextSource textReader = null;
	/**
	 * Raised while the file combo is repopulated or reselected in code.
	 */
	boolean updatingFileList = false;
	boolean updatingSortOptions = false;
	/**
	 * Set once the charset has been auto-detected; addFiles clears it when the selection changes,
	 * so the next load detects again.
	 */
	boolean charsetDetected = false;
	Charset charset;
	Table importedTable;
	ImportResult importer;
	FitPlot graphData;
	private int excludeHeaderCount = 3;
	/**
	 * Zero-based default for the column-name row; the spinner shows it one-based, so the default
	 * spinner value is 1.
	 */
	private int columnNamesRow = 0;
	private int linesReadOption = 0;
	private int decimalSeparatorOption = 0;
	private String linesOnlyPrefix;
	String[] columnNames = null;
	/**
	 * When not null, these names override the series names by position after every read.
	 */
	ArrayList presetColumnNames = null;
	/**
	 * False until configureImporter has run once for the current options; while it is false,
	 * readTable and configureImporter re-derive the column-name row and write it back to the
	 * spinner.
	 */
	private boolean firstLoad = false;

	JTabbedPane tabs = new JTabbedPane();
	private Box previewBox = Box.createVerticalBox();
	private JButton openButton = new JButton();
	private JButton pasteButton = new JButton();
	JComboBox fileCombo = new NumericComboBox();
	private JTextField clipboardNameField = new JTextField("Pasted");
	JScrollPane previewScroll;
	private JTextArea previewArea = new JTextArea();
	private JTextArea lineNumberArea = new JTextArea();
	private JCheckBox excludeHeaderCheck = new JCheckBox("Exclude header lines:");
	JSpinner excludeHeaderSpinner = new JSpinner();
	private JComboBox linesReadCombo = new NumericComboBox();
	private JComboBox linesOnlyCombo = new NumericComboBox();
	private JComboBox decimalCombo = new NumericComboBox();
	private JLabel encodingLabel = new JLabel("Encoding:");
	JComboBox encodingCombo = new NumericComboBox();
	JCheckBox columnNamesCheck = new JCheckBox("Get column names from line:");
	private JLabel separateNamesLabel = new JLabel("Separate names by:");
	private JRadioButton delimiterRadio = new JRadioButton("Delimiter");
	private JRadioButton columnWidthRadio = new JRadioButton("Column width");
	JSpinner columnNamesRowSpinner = new JSpinner();
	private JLabel delimiterLabel = new JLabel("Column delimiter:");
	private JComboBox delimiterCombo = new JComboBox();
	private JLabel addToProjectLabel = new JLabel("Add new Table to:");
	private DataSetComboBox projectFolderCombo;
	JCheckBox fitPlotCheck = new JCheckBox("Fit Plot(s)");
	JCheckBox figureCheck = new JCheckBox("Figure");
	private JComboBox plotTypeCombo = new NumericComboBox();
	ColumnSelectorPanel graphColumns = new ColumnSelectorPanel();
	private JRadioButton addToTemplateRadio = new JRadioButton("Add new tables to Template Table folder");
	JRadioButton newFolderRadio = new JRadioButton("Create new folder for each file");

	JButton importButton = new JButton("Import");
	private JButton cancelButton = new JButton("Cancel");
	private JButton backButton = new JButton("< Back");
	private JButton nextButton = new JButton("Next >");
	private JLabel statusLabel = new JLabel();

	private JPanel previewPanel;
	private JSplitPane mainSplit;
	private JSplitPane previewSplit;
	private TableView previewTable;
	private ResidualPlotPanel graphView;

	CloneTablePanel templatePanel;
	private TableView summaryTableView;
	JCheckBox readFromFileNamesCheck = new JCheckBox("Get values from file names");
	private JLabel filePatternLabel = new JLabel("File name pattern:");
	private SyntaxTextPane filePatternField = new SyntaxTextPane();
	private JLabel patternSyntaxLabel = new JLabel("Pattern Syntax:");
	private JLabel numberHelpLabel = new JLabel("%f = read number, %*f = skip number");
	private JLabel textHelpLabel = new JLabel("%s = read text, %*s = skip text, %% = %");
	private JLabel exampleLabel = new JLabel("Example: Spec1,5T_H2O.txt \u2192 Spec%fT_%s.txt");
	private JLabel decimalSeparatorsLabel = new JLabel("Decimal separators:");
	private DelayedActionTextField decimalSeparatorsField = new DelayedActionTextField(5);
	private JLabel sortFilesLabel = new JLabel("Sort files by:");
	private NumericComboBox sortFilesCombo = new NumericComboBox();
	private JCheckBox reverseOrderCheck = new JCheckBox("Reverse files order");
	private JLabel warningLabel = new JLabel("");
	/**
	 * Raised around spinner and encoding-combo changes made in code.
	 */
	boolean updatingSpinner = false;		

	ImportWizard(AppContext appContext, File[] files, Folder folder) {
		// Non-batch convenience constructor.
		this(appContext, files, folder, false);
	}

	/**
	 * Wraps each File in a FileSource; passes a null array through as null, which means clipboard
	 * mode.
	 */
	private static FileSource[] toDataSources(File[] files) {
		if (files == null) return null;
		FileSource[] sources = new FileSource[files.length];
		for (int i = 0; i < files.length; i++) {
			sources[i] = new FileSource(files[i]);
		}
		return sources;
	}

	/** The files in their natural (name) order, as sources for the wizard. */
	static FileSource[] sortFilesLessFirst(File[] files) {
		// Sorts a clone, so the caller's array keeps its order; File.compareTo orders by abstract
		// pathname.
		File[] sorted = files.clone();
		Arrays.sort(sorted);
		return toDataSources(sorted);
	}

	ImportWizard(AppContext appContext, File[] files, Folder folder, boolean batchMode) {
		// Modal to the application frame; DOCUMENT_MODAL then narrows blocking to the owner's
		// window hierarchy.
		super(appContext.getFrame(), true);
		setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
		this.appContext = appContext;
		this.batchMode = batchMode;
		// Registers this wizard under its document, replacing any wizard that was registered
		// earlier.
		instances.put(appContext.getDocument(), this);
		this.sourceFiles = toDataSources(files);
		// Closing goes through the window listener and the escape binding rather than an automatic
		// dispose.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		DialogEscapeBinder.installEscapeClose(this);

		graphView = new ResidualPlotPanel(appContext, false);
		graphView.getPlotCanvas().setGridVisible(false);
		graphView.getPlotCanvas().setLegendVisible(true);
		graphView.setResidualsOnly(true);
		projectFolderCombo = new DataSetComboBox(appContext);
		projectFolderCombo.setSelectedDataSet(folder);

		openButton.setIcon(Icons.openIcon);
		pasteButton.setIcon(Icons.refreshIcon);

		addWindowListener(new MainWindowCloseListener(this));
		cancelButton.addActionListener(new CloseFrameListener(this));
		importButton.addActionListener(new ImportConfirmListener(this));

		// encoding combo
		try {
			// Restores the saved charset name, defaulting to the JVM default; an unknown or
			// illegal name throws, and the catch falls back to the default.
			String selectedCharset = Application.getPreferences().getStringOr("file_open_charset", Charset.defaultCharset().name());
			charset = Charset.forName(selectedCharset);
		} catch (Exception e) {
			charset = Charset.defaultCharset();
		}
		encodingCombo = new JComboBox();
		encodingCombo.setMaximumRowCount(12);
		encodingCombo.addItem(SYSTEM_DEFAULT_LABEL);
		for (Charset cs : Charset.availableCharsets().values()) {
			encodingCombo.addItem(cs.name());
		}
		// Shows the default charset as the system-default label, not by name, so saveSettings
		// stores that label.
		if (Charset.defaultCharset().equals(charset)) {
			encodingCombo.setSelectedItem(SYSTEM_DEFAULT_LABEL);
		} else {
			encodingCombo.setSelectedItem(charset.name());
		}
		encodingCombo.setToolTipText("System default is " + Charset.defaultCharset().name());

		// column delimiter combo
		delimiterCombo.setToolTipText("You can enter a regular expression here. '\\t' is tab character");
		delimiterCombo.addItem(AUTO_DETECT_DELIMITER);
		delimiterCombo.addItem(TAB_LABEL);
		delimiterCombo.addItem(SEMICOLON_LABEL);
		delimiterCombo.addItem(COMMA_LABEL);
		delimiterCombo.addItem(SPACE_LABEL);
		// Editable, so a custom delimiter or regex can be typed; the text goes through
		// delimiterFromLabel before use.
		delimiterCombo.setEditable(true);

		ButtonGroup delimiterRadios = new ButtonGroup();
		delimiterRadios.add(delimiterRadio);
		delimiterRadios.add(columnWidthRadio);

		PlotProperties prefs = Application.getPreferences();
		clipboardNameField.setText(prefs.getStringOr("import_clipboard_name", "Pasted"));
		excludeHeaderCheck.setSelected(prefs.getBooleanOr("import_exclude_header_lines", false));
		columnNamesCheck.setSelected(prefs.getBooleanOr("import_read_column_names", false));
		// Restores the saved delimiter; resetAutoDelimiter then maps values such as "auto..." or
		// "...any" back to the sentinel.
		delimiterCombo.setSelectedItem(prefs.getStringOr("import_column_delimiter", AUTO_DETECT_DELIMITER));
		resetAutoDelimiter();
		// A custom stored delimiter not among the preset items is appended so it stays in the
		// list.
		String storedDelimiter = delimiterCombo.getSelectedItem().toString();
		boolean found = false;
		for (int i = 0; i < delimiterCombo.getItemCount(); i++) {
			if (storedDelimiter.equals(delimiterCombo.getItemAt(i)))
				found = true;
		}
		if (!found) {
			delimiterCombo.addItem(storedDelimiter);
		}
		// The two radios share a ButtonGroup and are set from one preference, so exactly one is
		// selected.
		delimiterRadio.setSelected(!prefs.getBoolean("import_column_names_by_width"));
		columnWidthRadio.setSelected(prefs.getBoolean("import_column_names_by_width"));
		// Spinner ranges are 0..9999; the column-name row is shown one-based, hence columnNamesRow
		// + 1.
		excludeHeaderSpinner.setModel(new SpinnerNumberModel(prefs.getIntOr("import_exclude_header_number", excludeHeaderCount), 0, 9999, 1));
		columnNamesRowSpinner.setModel(new SpinnerNumberModel(prefs.getIntOr("import_column_names_row", columnNamesRow + 1), 0, 9999, 1));

		linesReadCombo.addItem("Read all lines");
		linesReadCombo.addItem("Ignore lines starting with:");
		linesReadCombo.addItem("Read only lines starting with:");
		// Index meanings: 0 reads all lines, 1 ignores lines with the prefix, 2 reads only lines
		// with the prefix; updateOptionStates depends on this order.
		linesReadCombo.setSelectedIndex(prefs.getIntOr("import_lines_read_option", linesReadOption));

		linesOnlyCombo.addItem(AUTO_DETECT_LABEL);
		for (String prefix : (ArrayList<String>) TextImporter.commentPrefixes) {
			linesOnlyCombo.addItem(prefix);
		}
		linesOnlyCombo.setEditable(true);
		// The prefix combo starts with the sentinel and then TextImporter's known comment
		// prefixes; it is editable for custom prefixes.
		linesOnlyCombo.setSelectedItem(prefs.getStringOr("import_lines_only", AUTO_DETECT_LABEL));
		linesOnlyCombo.setMaximumRowCount(12);

		// Index order 0 auto, 1 dot, 2 comma is passed unchanged as decimalSeparatorOption to the
		// importer.
		decimalCombo.addItem("Auto detect (. or ,)");
		decimalCombo.addItem("Dot (.)");
		decimalCombo.addItem("Comma (,)");
		decimalCombo.setSelectedIndex(prefs.getIntOr("import_decimal_separator_option", decimalSeparatorOption));		

		fitPlotCheck.setSelected(prefs.getBooleanOr("import_create_graph", false));
		figureCheck.setSelected(prefs.getBooleanOr("import_create_plot", false));
		// Index order 0 line, 1 marker, 2 both matches the plotType branches in applyPlotStyle.
		plotTypeCombo.addItem("Line");
		plotTypeCombo.addItem("Marker");
		plotTypeCombo.addItem("Line & Marker");
		plotTypeCombo.setSelectedIndex(prefs.getIntOr("import_plot_type", 0));
		fitPlotCheck.addActionListener(new ExclusiveSelectListenerA(this));
		figureCheck.addActionListener(new ExclusiveSelectListenerB(this));
		// Column choice and graph preview are active only when at least one graph option is
		// selected.
		graphColumns.setEnabled(fitPlotCheck.isSelected() || figureCheck.isSelected());
		graphView.setEnabled(fitPlotCheck.isSelected() || figureCheck.isSelected());

		setTitle(batchMode ? "Batch Processing" : "Import Text Table(s)");
		openButton.setToolTipText("Open other file(s)");
		pasteButton.setToolTipText("Update from clipboard (F5)");
		importButton.setToolTipText("Import with current settings (" + BrowserLauncher.modifierKeyName() + "+" + Icons.enterKeyName() + ")");
		clipboardNameField.setToolTipText("Enter name for created Folder, Table and Figure or Fit Plot if any");
		fitPlotCheck.setToolTipText("Create Fit Plot for every imported table");
		figureCheck.setToolTipText("Create one Figure with data from all imported tables");

		// Capping maximum size at preferred size stops BoxLayout rows from stretching these
		// controls.
		linesReadCombo.setMaximumSize(linesReadCombo.getPreferredSize());
		decimalCombo.setMaximumSize(decimalCombo.getPreferredSize());
		excludeHeaderSpinner.setMaximumSize(excludeHeaderSpinner.getPreferredSize());
		columnNamesRowSpinner.setMaximumSize(columnNamesRowSpinner.getPreferredSize());
		plotTypeCombo.setMaximumSize(plotTypeCombo.getPreferredSize());
			
		Box createPanel = Box.createVerticalBox();		
		ComponentGroups.addRow(createPanel, new Component[] { new JLabel("Create:"), figureCheck, fitPlotCheck, plotTypeCombo });
		createPanel.add(Box.createVerticalStrut(3));
		createPanel.add(graphColumns);

		Box tableBox = Box.createVerticalBox();
		tableBox.setBorder(new TextSeparatorBorder("File Format"));
		ComponentGroups.addRow(tableBox, new Component[] { encodingLabel, encodingCombo });
		tableBox.add(Box.createVerticalStrut(5));
		ComponentGroups.addRow(tableBox, new Component[] { linesReadCombo, linesOnlyCombo });
		tableBox.add(Box.createVerticalStrut(3));
		ComponentGroups.addRow(tableBox, new Component[] { excludeHeaderCheck, excludeHeaderSpinner });
		tableBox.add(Box.createVerticalStrut(3));
		ComponentGroups.addRow(tableBox, new Component[] { columnNamesCheck, columnNamesRowSpinner });
		tableBox.add(Box.createVerticalStrut(3));
		ComponentGroups.addRow(tableBox, new Component[] { separateNamesLabel, delimiterRadio, columnWidthRadio });
		tableBox.add(Box.createVerticalStrut(3));
		ComponentGroups.addRow(tableBox, new Component[] { delimiterLabel, delimiterCombo });
		tableBox.add(Box.createVerticalStrut(3));
		ComponentGroups.addRow(tableBox, new Component[] { new JLabel("Decimal separator: "), decimalCombo });
		tableBox.add(Box.createVerticalStrut(3));

		Box tableReadBox = Box.createVerticalBox();
		tableReadBox.setBorder(new TextSeparatorBorder("Table Reading"));

		Box folderBox = Box.createVerticalBox();
		folderBox.setBorder(new TextSeparatorBorder("In Project"));
		ComponentGroups.addRow(folderBox, new Component[] { addToProjectLabel, projectFolderCombo });
		folderBox.add(Box.createVerticalStrut(3));
		folderBox.add(createPanel);
		folderBox.add(Box.createVerticalStrut(3));

		Box importSettings = Box.createVerticalBox();
		importSettings.add(tableBox);
		// The project-folder and plot-creation block exists only in normal mode; batch mode places
		// tables by template instead.
		if (!batchMode) {
			importSettings.add(folderBox);
		}
		importSettings.setMinimumSize(importSettings.getPreferredSize());
		importSettings.setMaximumSize(importSettings.getPreferredSize());

		Box rightAligned = Box.createVerticalBox();
		rightAligned.add(importSettings);
		rightAligned.add(Box.createVerticalGlue());

		JPanel previewPane = new JPanel(new BorderLayout());
		// The title mentions the tab arrow only when the font can draw it, matching the
		// replacement done in loadPreviewLines.
		previewPane.setBorder(new TextSeparatorBorder("Text Input Preview (first 256 lines" + (getFont().canDisplay('\u2192') ? ", \u2192 = tab)" : ")"), new Insets(0, 5, 5, 5)));
		fileCombo.setEditable(false);
		fileCombo.setPrototypeDisplayValue("Filename");
		fileCombo.setMaximumRowCount(12);
		fileCombo.setMaximumSize(new Dimension(Integer.MAX_VALUE, fileCombo.getMinimumSize().height));
		clipboardNameField.setMaximumSize(new Dimension(Integer.MAX_VALUE, clipboardNameField.getPreferredSize().height));
		openButton.setFocusable(false);
		openButton.setMargin(new Insets(2, 2, 2, 2));
		openButton.setOpaque(false);
		pasteButton.setFocusable(false);
		pasteButton.setMargin(new Insets(2, 2, 2, 2));
		pasteButton.setOpaque(false);

		Box openBox = Box.createHorizontalBox();
		openBox.add(Box.createHorizontalStrut(3));
		openBox.add(openButton);

		// Fills previewBox with either the file combo or the clipboard name row, depending on
		// whether sourceFiles is null.
		updatePreviewContent();

		JPanel clipboardBox = new JPanel(new BorderLayout());
		clipboardBox.add(previewBox, "Center");
		clipboardBox.add(openBox, "East");

		Box openPanel = Box.createVerticalBox();
		openPanel.add(clipboardBox);
		openPanel.add(Box.createVerticalStrut(3));

		previewPane.add(openPanel, "North");

		previewArea.setFont(new Font("Monospaced", Font.PLAIN, getContentPane().getFont().getSize() + 1));
		previewArea.setLineWrap(false);
		previewArea.setEditable(false);
		previewArea.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
		previewScroll = new JScrollPane(previewArea, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		// The line-number gutter copies the preview's insets and font so its rows line up with the
		// text lines.
		lineNumberArea.setBorder(new CompoundBorder(new MatteBorder(0, 0, 0, 1, Color.gray), new EmptyBorder(previewArea.getInsets())));
		lineNumberArea.setFont(previewArea.getFont());
		lineNumberArea.setBackground(getBackground());
		lineNumberArea.setLineWrap(false);
		lineNumberArea.setEditable(false);
		previewScroll.setRowHeaderView(lineNumberArea);
		// Keeps the gutter's scroll position tied to the preview's vertical scrolling.
		previewScroll.getRowHeader().addChangeListener(new RowHeaderSyncListener(this));
		previewPane.add(previewScroll, "Center");

		previewPane.setPreferredSize(previewPane.getMinimumSize());
		Box mainPanel = Box.createHorizontalBox();
		mainPanel.add(previewPane);
		mainPanel.add(TextSeparatorBorder.createVerticalSeparator(), "East");
		mainPanel.add(rightAligned);

		JPanel northern = new JPanel(new BorderLayout());
		northern.add(mainPanel, "Center");

		Box southern = Box.createHorizontalBox();
		southern.add(Box.createHorizontalStrut(5));
		// In batch mode the bottom row offers the table placement choice; otherwise it shows the
		// status text.
		if (batchMode) {
			ButtonGroup folderCheck2 = new ButtonGroup();
			folderCheck2.add(addToTemplateRadio);
			folderCheck2.add(newFolderRadio);
			addToTemplateRadio.setSelected(!Application.getPreferences().getBooleanOr("batch_clone_folders", false));
			newFolderRadio.setSelected(Application.getPreferences().getBooleanOr("batch_clone_folders", false));
			southern.add(addToTemplateRadio);
			southern.add(Box.createHorizontalStrut(5));
			southern.add(newFolderRadio);

		} else {
			southern.add(statusLabel);
		}
		southern.add(Box.createHorizontalStrut(15));
		southern.add(Box.createHorizontalGlue());
		if (batchMode) {
			southern.add(backButton);
			southern.add(Box.createHorizontalStrut(5));
			southern.add(nextButton);
			southern.add(Box.createHorizontalStrut(5));
		}
		southern.add(importButton);
		southern.add(Box.createHorizontalStrut(5));
		southern.add(cancelButton);
		southern.add(Box.createHorizontalStrut(5));

		// The template panel must exist before rebuildFileList, because in batch mode that calls
		// refreshPreview, which reads the template's selected table.
		if (batchMode) {
			templatePanel = new CloneTablePanel(appContext);
		}
		// Initial load order: fill the file combo, read the selected source, then parse it into
		// importedTable; previewTable is still null here, so updateDataTable skips setSheet.
		rebuildFileList();
		loadSelectedFile();
		updateDataTable();
		// Graph column indexes are restored after the first parse, once graphColumns has been
		// given a table.
		graphColumns.setXIndex(prefs.getIntOr("import_graph_column_x", -1));
		graphColumns.setYIndex(prefs.getIntOr("import_graph_column_y", -1));
		graphColumns.setYErrIndex(prefs.getIntOr("import_graph_column_y_err", -1));

		previewSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, previewTable, graphView);
		previewSplit.setContinuousLayout(Application.getPreferences().getBooleanOr("continuous_layout", false));
		previewPanel = new JPanel(new BorderLayout());
		previewPanel.setBorder(new TextSeparatorBorder(batchMode ? "Imported Columns Preview" : "Preview (you can rename columns here)", new Insets(0, 5, 5, 5)));		
		previewPanel.add(previewSplit, "Center");
		mainSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true, mainPanel, previewPanel);
		mainSplit.setContinuousLayout(Application.getPreferences().getBooleanOr("continuous_layout", false));
		previewSplit.setResizeWeight(0.5);
		mainSplit.setResizeWeight(0);
		// The table view is created only now; updatePreviewLayout below places it in the preview
		// panel or the split.
		previewTable = new TableView(appContext, importedTable);
		previewTable.setEditable(false);
		previewTable.setCellMenuMode(true);
		// Only the non-batch preview allows formulas, and only it gets the listener, for column
		// renaming.
		if (!batchMode) {
			previewTable.setFormulaAllowed(true);
			previewTable.addListener(new ImportProgressListener(this));
		}
		updateGraph();
		updatePreviewLayout();

		// Listeners are attached after all initial values are set, so the setup calls above
		// trigger no reloads.
		fileCombo.addActionListener(new FileSelectionListener(this));
		excludeHeaderCheck.addActionListener(this);
		excludeHeaderSpinner.addChangeListener(new ChangeActionForwarder(this));
		ActionListener refreshListener = new RefreshAfterSelectionListener(this);
		columnNamesCheck.addActionListener(this);
		columnNamesRowSpinner.addChangeListener(new ForwardChangeListener(this));
		delimiterRadio.addActionListener(refreshListener);
		columnWidthRadio.addActionListener(refreshListener);
		linesReadCombo.addActionListener(this);
		delimiterCombo.addActionListener(new ReloadAndForwardListener(this));
		encodingCombo.addActionListener(new CharsetSelectionListener(this));
		linesOnlyCombo.addActionListener(this);
		decimalCombo.addActionListener(this);
		graphColumns.addActionListener(new RefreshViewListener(this));
		plotTypeCombo.addActionListener(new UpdateViewListener(this));

		openButton.addActionListener(new ImportFileListener(this, appContext));
		pasteButton.addActionListener(new ReloadDataListener(this));
		backButton.addActionListener(new PreviousTabListener(this));
		nextButton.addActionListener(new NextTabListener(this));
		tabs.addChangeListener(new TabStateListener(this));

		// F5 reloads the input and menu-shortcut+Enter imports, both active anywhere in the
		// window.
		InputMap actionKeys = getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		ActionMap actionMap = getRootPane().getActionMap();
		int shortcutKey = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
		Action refreshAction = new ReloadAction(this, "Refresh");
		actionKeys.put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), refreshAction.getValue(Action.NAME));
		actionMap.put(refreshAction.getValue(Action.NAME), refreshAction);
		Action exportAction = new ExportAction(this, "Import");
		actionKeys.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, shortcutKey), exportAction.getValue(Action.NAME));
		actionMap.put(exportAction.getValue(Action.NAME), exportAction);

		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());
		JPanel mainContentPanel = new JPanel(new BorderLayout());
		mainContentPanel.add(mainSplit, "Center");
		if (batchMode) {
			importButton.setText("Batch Processing");
			tabs.addTab("Import Options", mainContentPanel);
			tabs.addTab("Processing Template", templatePanel);
			tabs.addTab("Files Order & Values", createSummaryPanel());
			contentPane.add(tabs, "Center");
			// Batch import starts disabled; the template selection listener controls when it is
			// enabled.
			importButton.setEnabled(false);
			templatePanel.addSelectionListener(new EnableCheckListener(this));
		} else {
			contentPane.add(mainContentPanel, "Center");
		}

		Box southBox = Box.createVerticalBox();
		southBox.add(Box.createVerticalStrut(5));
		southBox.add(southern);
		southBox.add(Box.createVerticalStrut(5));
		contentPane.add(southBox, "South");

		// pack lays out the components, then a fixed 700x650 default is applied before any saved
		// window bounds are restored.
		pack();
		setSize(700, 650);
		setMinimumSize(getMinimumSize());
		WindowLocationUtil.restoreWindow(this, batchMode ? "import_wizard" : "batch_processing_wizard", new Dimension(700, 650));
		validate();		
		// The top settings area gets its minimum height, and the graph split starts centred, which
		// needs the sizes computed by validate.
		mainSplit.setDividerLocation(mainSplit.getMinimumDividerLocation());
		previewSplit.setDividerLocation(previewSplit.getSize().width / 2 - previewSplit.getDividerSize() / 2 - previewSplit.getInsets().left);
		updateTabButtons();
		// Focus goes to Import when files were given, to the name field for clipboard input, and
		// to Next in batch mode.
		if (!batchMode) {
			if (files != null) {
				importButton.requestFocus();
			} else {
				clipboardNameField.selectAll();
				clipboardNameField.requestFocus();
			}
		} else {
			nextButton.requestFocus();
		}		
	}

	/**
	 * Builds the batch "Files Order & Values" tab: a read-only summary grid on the left, and
	 * pattern, sort and reverse controls with syntax help on the right.
	 */
	private JPanel createSummaryPanel() {
		summaryTableView = new TableView(appContext, summaryTable);
		summaryTableView.setEditable(false);
		summaryTableView.setFormulaAllowed(true);

		readFromFileNamesCheck.addActionListener(new DoRefreshListener(this));

		SimpleAttributeSet blueText = new SimpleAttributeSet();
		StyleConstants.setForeground(blueText, new Color(0, 0, 220));
		// Highlights the pattern's printf-like tokens in blue as it is edited.
		filePatternField.setParseCallback(new PrintfFormatHighlighter(this, blueText));
		filePatternField.addEnterListener(new RecalcListener(this));
		// One-shot 700 ms timer passed to the key listener, so typing in the pattern delays the
		// recalculation instead of running it per key.
		Timer timer = new Timer(700, new RecalcAltListener(this));
		timer.setRepeats(false);
		filePatternField.addKeyListener(new KeyRestartListener(this, timer));

		filePatternField.setBorder(new CompoundBorder(new LineBorder(Color.lightGray), new EmptyBorder(2, 2, 2, 2)));
		filePatternField.setFont(summaryTableView.getFont());

		sortFilesCombo.addActionListener(new ImportDialogCheckListener(this));
		reverseOrderCheck.addActionListener(new ImportRefreshListener(this));

		JPanel summaryPanel = new JPanel(new BorderLayout());
		summaryPanel.setBorder(new TextSeparatorBorder("Summary Table Draft", new Insets(0, 5, 5, 5)));
		summaryPanel.add(summaryTableView, "Center");

		JPanel leftPanel = new JPanel(new BorderLayout());
		leftPanel.add(summaryPanel, "Center");
		leftPanel.add(TextSeparatorBorder.createVerticalSeparator(), "East");

		Box optionsBox = Box.createVerticalBox();
		ComponentGroups.addRow(optionsBox, new Component[] { readFromFileNamesCheck });
		optionsBox.add(Box.createVerticalStrut(5));
		ComponentGroups.addRow(optionsBox, new Component[] { filePatternLabel });
		optionsBox.add(Box.createVerticalStrut(5));
		ComponentGroups.addRow(optionsBox, new Component[] { filePatternField });
		optionsBox.add(Box.createVerticalStrut(5));
		ComponentGroups.addRow(optionsBox, new Component[] { sortFilesLabel, sortFilesCombo });
		optionsBox.add(Box.createVerticalStrut(5));
		ComponentGroups.addRow(optionsBox, new Component[] { reverseOrderCheck });
		optionsBox.add(Box.createVerticalStrut(5));
		optionsBox.add(Box.createVerticalGlue());

		Box filePatternHelpPanel = Box.createVerticalBox();
		warningLabel.setForeground(Color.red);
		ComponentGroups.addRow(filePatternHelpPanel, new Component[] { warningLabel });
		filePatternHelpPanel.add(Box.createVerticalStrut(10));
		ComponentGroups.addRow(filePatternHelpPanel, new Component[] { patternSyntaxLabel });
		filePatternHelpPanel.add(Box.createVerticalStrut(3));
		ComponentGroups.addRow(filePatternHelpPanel, new Component[] { numberHelpLabel });
		filePatternHelpPanel.add(Box.createVerticalStrut(3));
		ComponentGroups.addRow(filePatternHelpPanel, new Component[] { textHelpLabel });
		filePatternHelpPanel.add(Box.createVerticalStrut(10));
		ComponentGroups.addRow(filePatternHelpPanel, new Component[] { exampleLabel });
		filePatternHelpPanel.add(Box.createVerticalStrut(5));

		JPanel fileNamesPanel2 = new JPanel(new BorderLayout());
		fileNamesPanel2.setBorder(new TextSeparatorBorder("File Names Parsing and Sorting"));
		fileNamesPanel2.add(optionsBox, "North");
		fileNamesPanel2.add(filePatternHelpPanel, "South");

		JPanel centralPanel = new JPanel(new BorderLayout());
		centralPanel.add(leftPanel, "Center");
		centralPanel.add(fileNamesPanel2, "East");

		// Seeds the pattern from the first file's name, restores the checkbox, and computes the
		// initial values and summary table.
		setPatternFromFirstFile();
		readFromFileNamesCheck.setSelected(Application.getPreferences().getBooleanOr("read_values_from_file_names", false));
		updateFileNameFieldsEnabled();
		refreshPreview();

		return centralPanel;
	}

	/**
	 * Sizes the summary grid to valueCount + 1 columns by files + 1 rows and fills it; numeric
	 * columns store doubles and text columns store chars.
	 */
	private void rebuildSummaryTable() {
		summaryTable.setSeriesCount(valueCount + 1);
		summaryTable.setValueCount(sourceFiles.length + 1);
		summaryTable.getSeriesAt(0).setTextMode(true);
		summaryTable.getSeriesAt(0).setName("Data Set");
		for (int i = 0; i < valueCount; i++) {
			summaryTable.getSeriesAt(i + 1).setTextMode(!"numeric".equals(valueTypes.get(i)));
			summaryTable.getSeriesAt(i + 1).setName("Value " + (i + 1));
		}
		Table templateTable = templatePanel.getSelectedTable();
		// Row 0 names the template table, or a warning text when none is selected.
		String templateTableName = templateTable != null ? templateTable.getTitle() + " [Template]" : "[Template Table is not set!]";
		for (int i = 0; i < sourceFiles.length + 1; i++) {
			String baseName = i > 0 ? TextImporter.stripExtension(sourceFiles[i - 1].getFile().getName()) : templateTableName;
			summaryTable.setChars(0, i, baseName.toCharArray());
			for (int j = 0; j < valueCount; j++) {
				String value = i > 0 ? sourceFiles[i - 1].getValue(j) : (String) fileNameValues.get(j);
				if ("numeric".equals(valueTypes.get(j))) {
					// An empty numeric value becomes NaN; otherwise a comma is turned into a dot
					// before parsing, so "1,5" is stored as 1.5.
					summaryTable.setValue(j + 1, i, value.length() > 0 ? Double.parseDouble(value.replace(',', '.')) : Double.NaN);
				} else {
					summaryTable.setChars(j + 1, i, value.toCharArray());
				}
			}
		}
		// Fits every summary column to its content; the view is null until createSummaryPanel has
		// built it.
		int[] columns = new int[summaryTable.getSeriesCount()];
		for (int i = 0; i < columns.length; i++) columns[i] = i;
		if (summaryTableView != null) {
			summaryTableView.fitColumnsToContent(columns, false);
		}

	}

	/**
	 * Clears earlier values, turns the file-name pattern into a regex, and stores the captured
	 * values in each FileSource; then rebuilds the summary table and sort choices.
	 */
	final void refreshPreview() {
		valueCount = 0;
		valueTypes.clear();
		warningLabel.setText("");
		for (int i = 0; i < sourceFiles.length; i++) {
			sourceFiles[i].reset();
		}
		if (readFromFileNamesCheck.isSelected()) {
			// A text token directly before a number is rewritten to %m, which captures only
			// non-digits, so "%s%f" on "ab12" gives "ab" and 12 rather than letting the text take
			// the digits.
			String pattern = filePatternField.getText().replace("%s%f", "%m%f");
			// The pattern is quoted literally and tokens are spliced in by closing and reopening
			// the quote. "Spec%fT_%s" becomes (\QSpec\E)(number)(\QT_\E)(.+)(\Q\E.*), so captured
			// values sit at even groups 2, 4, …; the final .* allows trailing text.
			String groupedPattern = "(\\Q" + pattern + "\\E.*)", numberRegex = "\\E)([+-]?[0-9]+(?:[.,_][0-9]+)?(?:[eE][0-9]+)?)(\\Q", textRegex = "\\E)(.+)(\\Q", noDigitsRegex = "\\E)([^0-9]+)(\\Q";
			// Each pass replaces the earliest of %f, %s or %m at or after i, then moves i past the
			// inserted regex so it is not scanned again; the loop stops when no token is left.
			for (int i = 0; i < groupedPattern.length() && i >= 0;) {
				int idx1 = groupedPattern.indexOf("%f", i), idx2 = groupedPattern.indexOf("%s", i), idx3 = groupedPattern.indexOf("%m", i);
				// %m counts as a text token; idx2 takes whichever of %s and %m comes first.
				if (idx3 >= 0 && (idx3 < idx2 || idx2 < 0)) idx2 = idx3;
				if (idx1 >= 0 && (idx1 <= idx2 || idx2 < 0)) {
					groupedPattern = groupedPattern.substring(0, idx1) + numberRegex + groupedPattern.substring(idx1 + "%f".length());
					i += numberRegex.length();
					valueCount++;
					valueTypes.add("numeric");
				} else if (idx2 >= 0 && (idx2 < idx1 || idx1 < 0)) {
					// idx3 == idx2 means the chosen text token is %m and gets the non-digit regex;
					// otherwise it is plain %s.
					if (idx3 != idx2) {
						groupedPattern = groupedPattern.substring(0, idx2) + textRegex + groupedPattern.substring(idx2 + "%s".length());
						i += textRegex.length();
					} else {
						groupedPattern = groupedPattern.substring(0, idx2) + noDigitsRegex + groupedPattern.substring(idx2 + "%m".length());
						i += noDigitsRegex.length();
					}
					valueCount++;
					valueTypes.add("text");
				} else {
					break;
				}
			}
			// Skip tokens become non-capturing groups, so they do not shift the even-group
			// numbering; %% is turned back into a single literal %.
			groupedPattern = groupedPattern.replace("%*f", "\\E(?:[+-]?[0-9]+(?:[.,_][0-9]+)?(?:[eE][0-9]+)?)\\Q").replace("%*s", "\\E(?:.+)\\Q").replace("%%", "%");
			Pattern regex = Pattern.compile(groupedPattern);
			Table t = templatePanel.getSelectedTable();
			String templateName = t != null ? t.getTitle() : "";
			// The template title is matched with the same regex, giving row 0 of the summary
			// table.
			fileNameValues = parseFileNameValues(regex, templateName);
			boolean matches = false;
			for (int i = 0; i < sourceFiles.length; i++) {
				FileSource sourceFile = sourceFiles[i];
				ArrayList values = parseFileNameValues(regex, TextImporter.stripExtension(sourceFile.getFile().getName()));
				for (Object value : values) {
					sourceFile.addValue((String) value);
					if (((String) value).length() > 0) matches = true;
				}
			}
			// Warns only when the pattern has captures and no file gave any non-empty value.
			if (!matches && valueCount > 0) {
				warningLabel.setText("Warning: File names does not match the pattern!");
			}
		}
		rebuildSummaryTable();
		updateSortOptions();
	}

	/**
	 * Returns exactly valueCount strings: captured groups 2, 4, … in order, or empty strings when
	 * the name does not match the whole regex.
	 */
	private ArrayList parseFileNameValues(Pattern regex, String name) {
		ArrayList values = new ArrayList();
		Matcher matcher = regex.matcher(name);
		if (matcher.matches()) {
			for (int j = 0, g = 2; g <= matcher.groupCount(); g += 2, j++) {
				String value = matcher.group(g);
				if ("numeric".equals(valueTypes.get(j))) {
					Double num = Double.NaN;
					if (value != null) {
						// Underscore and comma both become dots, so "1_5" and "1,5" both give 1.5;
						// an unparsable or missing capture stays NaN.
						String trimmed = value.replace('_', '.').replace(',', '.');
						try {
							num = Double.parseDouble(trimmed);
						} catch (NumberFormatException nfe) {
						}
					}
					values.add(NumberFormats.getFormat().format(num));
				} else {
					values.add(value);
				}
			}
		}
		// Pads with empty strings so every source has a value for each capture, even when the name
		// did not match.
		while (values.size() < valueCount) {
			values.add("");
		}
		return values;
	}

	final void updateFileNameFieldsEnabled() {
		boolean enabled = readFromFileNamesCheck.isSelected();
		filePatternLabel.setEnabled(enabled);
		filePatternField.setEnabled(enabled);
		patternSyntaxLabel.setEnabled(enabled);
		numberHelpLabel.setEnabled(enabled);
		textHelpLabel.setEnabled(enabled);
		exampleLabel.setEnabled(enabled);
		decimalSeparatorsLabel.setEnabled(enabled);
		decimalSeparatorsField.setEnabled(enabled);
		sortFilesLabel.setEnabled(enabled);
		sortFilesCombo.setEnabled(enabled);
	}

	private void setPatternFromFirstFile() {
		// Uses sourceFiles[0], so at least one file must be present.
		filePatternField.setText(toFilePattern(TextImporter.stripExtension(sourceFiles[0].getFile().getName())));
	}

	private String toFilePattern(String fileName) {
		// Escapes % first and then replaces every number with %f; for example "Spec1,5T_H2O"
		// becomes "Spec%fT_H%fO".
		return fileName.replace("%", "%%").replaceAll("[+-]?[0-9]+(?:[.,_][0-9]+)?(?:[eE][0-9]+)?", "%f");
	}

	final void updateTabButtons() {
		// Back is enabled from the second tab on, and Next up to the second-to-last tab.
		backButton.setEnabled(tabs.getSelectedIndex() > 0);
		nextButton.setEnabled(tabs.getSelectedIndex() < tabs.getTabCount() - 1);
	}

	/**
	 * Rebuilds the row above the preview: the file combo for files, or a clipboard name field with
	 * refresh button; encoding is disabled for the clipboard, which has no file.
	 */
	private void updatePreviewContent() {
		previewBox.removeAll();
		previewBox.add(Box.createVerticalGlue());
		if (sourceFiles != null) {
			previewBox.add(fileCombo);
		} else {
			Box clipboardBox = Box.createHorizontalBox();
			clipboardBox.add(Box.createHorizontalStrut(3));
			clipboardBox.add(new JLabel("From clipboard:"));
			clipboardBox.add(Box.createHorizontalStrut(5));
			clipboardBox.add(clipboardNameField);
			clipboardBox.add(Box.createHorizontalStrut(5));
			clipboardBox.add(pasteButton);
			previewBox.add(clipboardBox);
		}
		encodingLabel.setEnabled(sourceFiles != null);
		encodingCombo.setEnabled(sourceFiles != null);

		previewBox.add(Box.createVerticalGlue());

		previewBox.validate();
		previewBox.repaint();
	}

    /**
     * Merges new files into the list, drops duplicates with a set, sorts by pathname, and keeps
     * the current selection when that file is still there.
     */
    private void addFiles(File[] addedFiles) {
    	// add files to the list, sort, remove duplicates
		ArrayList newFileList = new ArrayList();
		Set existingFiles = new HashSet();
		for (FileSource sf: sourceFiles != null ? sourceFiles : new FileSource[0]) {
			if (sf.getFile() != null) { 
				newFileList.add(sf.getFile());
				existingFiles.add(sf.getFile());
			}
		}
		for (File f: addedFiles) {
			if (!existingFiles.contains(f)) {
				newFileList.add(f);
				existingFiles.add(f);
			}
		}
		Collections.sort(newFileList);
    	sourceFiles = toDataSources((File[]) newFileList.toArray(new File[newFileList.size()]));
		rebuildFileList();
		// If the selected file survived, only its combo index is restored, with the flag raised;
		// otherwise charset detection is reset and the new selection is loaded and parsed.
		if (newFileList.contains(selectedFile)) {
	        updatingFileList = true;
			fileCombo.setSelectedIndex(newFileList.indexOf(selectedFile));
			updatingFileList = false;
		} else {
			charsetDetected = false;
			loadSelectedFile();
			updateDataTable();
			updateGraph();
		}    	
    }

    /**
     * Reuses this document's open non-batch wizard by adding the files to it; when none is open or
     * it is in batch mode, opens a new modal wizard, which blocks here until closed.
     */
    public static void showOrAddFiles(AppContext appContext, File[] files, Folder folder) {
    	// check if there is already a wizard for this document
		if (instances.containsKey(appContext.getDocument()) && !((ImportWizard) instances.get(appContext.getDocument())).batchMode) {
			((ImportWizard) instances.get(appContext.getDocument())).addFiles(files);
		} else {
			ImportWizard dialog = new ImportWizard(appContext, files, folder);
			dialog.setVisible(true);
		}
    }

    public static void showDeferredWithMode(AppContext appContext, Folder folder, boolean batchMode) {
		// Defers opening to the event dispatch thread via invokeLater.
		SwingUtilities.invokeLater(new OpenImportDialogWithModeTask(appContext, batchMode, folder));
    }

    public static void showDeferred(AppContext appContext, Folder folder) {
		SwingUtilities.invokeLater(new OpenImportDialogTask(appContext, folder));
    }

	/**
	 * Builds the wizard with saved settings, imports straight away without showing it, then
	 * disposes it.
	 */
	public static void importFilesHeadless(AppContext appContext, File[] files) {
		ImportWizard wizard = new ImportWizard(appContext, files, null);
		wizard.performImport();
		wizard.dispose();
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// A change to line selection, header exclusion or decimal handling clears firstLoad, so
		// the next read re-derives the column-name row from scratch.
		if (event != null && (linesReadCombo.equals(event.getSource()) || excludeHeaderSpinner.equals(event.getSource()) ||
				excludeHeaderCheck.equals(event.getSource()) || linesOnlyCombo.equals(event.getSource()) ||
				decimalCombo.equals(event.getSource()))) {
			firstLoad = false;
		}
		updateDataTable();
		updateGraph();
	}

	/**
	 * The regex matches the whole lowercased text as either "...any" or "auto...", so "Auto
	 * detect" is normalized to the sentinel.
	 */
	final void resetAutoDelimiter() {
		if (Pattern.matches(".*any|auto.*", delimiterCombo.getSelectedItem().toString().toLowerCase())) {
			delimiterCombo.setSelectedItem(AUTO_DETECT_DELIMITER);
		}
	}

	/**
	 * Refills the file combo from sourceFiles, or with a clipboard placeholder, and resets the
	 * value count; in batch mode it also re-derives the pattern and values.
	 */
	final void rebuildFileList() {
		valueCount = 0;
		updatingFileList = true;
		fileCombo.removeAllItems();
		if (sourceFiles != null) {
			for (FileSource sourceFile : sourceFiles) {
				fileCombo.addItem(sourceFile.getFile().getName());
			}
		} else {
			fileCombo.addItem("<Clipboard>");
		}
		updatePreviewContent();
		if (sourceFiles != null && batchMode) {
			setPatternFromFirstFile();
			refreshPreview();
		}
		updatingFileList = false;
		// The shared-settings note is shown only for several files; single sources get a column
		// and row count from updateDataTable instead.
		if (sourceFiles != null && sourceFiles.length > 1) {
			statusLabel.setText("The same import settings will be used for all " + sourceFiles.length + " files.");
		}
	}

	/**
	 * Rebuilds the sort choices as "File name" plus one entry per captured value, keeping the old
	 * index when it is still in range and falling back to 0.
	 */
	private void updateSortOptions() {
		updatingSortOptions = true;
		int selected = sortFilesCombo.getSelectedIndex();
		sortFilesCombo.removeAllItems();
		sortFilesCombo.addItem("File name");
		for (int i = 0; i < valueCount; i++) {
			sortFilesCombo.addItem("Value " + (i + 1));
		}
		updatingSortOptions = false;
		if (selected >= 0 && selected < sortFilesCombo.getItemCount()) {
			sortFilesCombo.setSelectedIndex(selected);
		} else {
			sortFilesCombo.setSelectedIndex(0);
		}
	}

	/**
	 * Two stable sorts: first by name, then by the chosen value column, with -1 when values are
	 * not read from names; files with equal values keep their name order.
	 */
	final void sortFiles() {
		Arrays.sort(sourceFiles, new NameComparator(this));
		// Combo index 0 is "File name", so index k maps to value column k-1.
		int col = readFromFileNamesCheck.isSelected() ? sortFilesCombo.getSelectedIndex() - 1 : -1;
		Arrays.sort(sourceFiles, new ColumnComparator(this, col));
		if (reverseOrderCheck.isSelected()) {
			// Reverses in place by swapping pairs from both ends; the middle element of an
			// odd-length array stays put.
			for (int i = 0; i < sourceFiles.length / 2; i++) {
				FileSource temp = sourceFiles[i];
				sourceFiles[i] = sourceFiles[sourceFiles.length - i - 1];
				sourceFiles[sourceFiles.length - i - 1] = temp;
			}
		}
		updatingFileList = true;
		// Remembers the selection by name, because the combo's indexes change after the reorder.
		String selected = fileCombo.getSelectedItem().toString();
		fileCombo.removeAllItems();
		if (sourceFiles != null) {
			for (FileSource sourceFile : sourceFiles) {
				fileCombo.addItem(sourceFile.getFile().getName());
			}
		}
		fileCombo.setSelectedItem(selected);
		updatingFileList = false;
		rebuildSummaryTable();
	}

	private void updateSelectedFile() {
		if (sourceFiles != null) {
			// The combo index matches the sourceFiles index, since both are filled in the same
			// order.
			selectedFile = sourceFiles[fileCombo.getSelectedIndex()].getFile();
			textReader = new TextSource(selectedFile, charset);
		} else {
			selectedFile = null;
			textReader = new TextSource();
		}
	}

	/**
	 * Builds a reader for the current selection and shows its first lines; when the charset has
	 * not been detected yet, it detects it once and rebuilds the reader if the charset changed.
	 */
	final void loadSelectedFile() {
		updateSelectedFile();
		// Clears columnNames before the next parse.
		columnNames = null;
		if (!charsetDetected) {
			charsetDetected = true;
			Charset cs = textReader.detectCharset();
			if (cs != null && !cs.equals(charset)) {
				charset = cs;
				// The flag is raised while the encoding combo is set in code.
				updatingSpinner = true;
				encodingCombo.setSelectedItem(cs.name());
				updatingSpinner = false;
				updateSelectedFile();
			}
		}
		loadPreviewLines();
	}

	/**
	 * Fills the preview with up to 256 lines, numbered from 1, with tabs drawn as arrows when the
	 * font allows; on an I/O error both areas are cleared.
	 */
	private void loadPreviewLines() {
		try {
			LimitedLineReader reader = textReader.openReader();
			StringBuilder text = new StringBuilder();
			StringBuilder lineNumbers = new StringBuilder();
			String s;
			int i = 0;
			// readLine runs before the count check, so a 257th line is read but not shown; i is
			// 1-based inside the loop.
			while ((s = reader.readLine()) != null && i++ < 256) {
				if (i > 1) {
					text.append("\r\n");
					lineNumbers.append("\r\n");
				}
				if (previewArea.getFont().canDisplay('\u2192')) {
					s = s.replace('\t', '\u2192');
				}
				text.append(s);
				lineNumbers.append(i);
			}
			reader.close();
			previewArea.setText(text.toString());
			lineNumberArea.setText(lineNumbers.toString());
			previewArea.setCaretPosition(0);
			lineNumberArea.setCaretPosition(0);
			// A fresh preview also resets firstLoad, so the next parse re-derives the column-name
			// row.
			firstLoad = false;
		} catch (IOException ex) {
			previewArea.setText("");
			lineNumberArea.setText("");
		}
	}

	/**
	 * Enables controls by their checkboxes and caches the line-read option and prefix for the
	 * importer; the auto sentinel becomes an empty prefix.
	 */
	final void updateOptionStates() {
		columnNamesRowSpinner.setEnabled(columnNamesCheck.isSelected());
		separateNamesLabel.setEnabled(columnNamesCheck.isSelected());
		delimiterRadio.setEnabled(columnNamesCheck.isSelected());
		columnWidthRadio.setEnabled(columnNamesCheck.isSelected());
		excludeHeaderSpinner.setEnabled(excludeHeaderCheck.isSelected());
		
		linesReadOption = linesReadCombo.getSelectedIndex();
		// The prefix combo matters only for option 1 (ignore) or 2 (read only).
		linesOnlyCombo.setEnabled(linesReadOption == 1 || linesReadOption == 2);
		linesOnlyPrefix = linesOnlyCombo.getSelectedItem().toString();
		if (AUTO_DETECT_LABEL.equals(linesOnlyPrefix)) linesOnlyPrefix = "";
	}

	/**
	 * Copies the current option values into fields, re-parses the selected source into
	 * importedTable, and pushes it to the preview grid and graph column selector.
	 */
	final void updateDataTable() {
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		updateOptionStates();
		decimalSeparatorOption = decimalCombo.getSelectedIndex();
		// abs keeps the header count non-negative, though the spinner model already limits it to
		// 0..9999.
		excludeHeaderCount = Math.abs(((SpinnerNumberModel) excludeHeaderSpinner.getModel()).getNumber().intValue());
		importedTable = readTable(selectedFile, textReader);
		if (previewTable != null) previewTable.setSheet(importedTable);
		
		graphColumns.setTable(importedTable);
		if (sourceFiles == null || sourceFiles.length == 1) {
			statusLabel.setText("Columns: " + importedTable.getSeriesCount() + "; rows: " + importedTable.getLength());
		}
		setCursor(Cursor.getDefaultCursor());
	}

	/**
	 * Maps a preset label to its delimiter; Space becomes the regex " +" so runs of spaces count
	 * as one separator, and a typed "\t" becomes a real tab.
	 */
	private static String delimiterFromLabel(String delim) {
		if (TAB_LABEL.equals(delim)) {
			delim = "\t";
		} else if (COMMA_LABEL.equals(delim)) {
			delim = ",";
		} else if (SEMICOLON_LABEL.equals(delim)) {
			delim = ";";
		} else if (SPACE_LABEL.equals(delim)) {
			delim = " +";
		} else {
			delim = delim.replace("\\t", "\t");
		}
		return delim;
	}

	/**
	 * Parses the source with the current options, titles the table after the file or the clipboard
	 * name, applies the column-name settings, and returns the table; on any failure it shows a
	 * message and returns an empty 0x0 table.
	 */
	Table readTable(File tableFile, TextSource reader) {
		String delimiterValue = delimiterCombo.getSelectedItem().toString();
		boolean autoSeparators = AUTO_DETECT_DELIMITER.equals(delimiterValue);
		int autoMode;		
		if (autoSeparators) {
			autoMode = 1;
		} else {
			autoMode = 2;
			delimiterValue = delimiterFromLabel(delimiterValue);
		}

		try {
			// Header exclusion passes 0 when the checkbox is off, whatever the spinner holds.
			importer = TextImporter.importTable(reader, excludeHeaderCheck.isSelected() ? excludeHeaderCount : 0, linesReadOption, linesOnlyPrefix,
					decimalSeparatorOption, autoMode, delimiterValue, columnNames);
			importer.getTable().setTitle(tableFile != null ? TextImporter.stripExtension(tableFile.getName()) : clipboardNameOrDefault());
			int offset = importer.getOffset();
			// A non-negative offset caps the column-name spinner; on a fresh load the spinner is
			// also moved to the offset.
			if (offset >= 0) {
				updatingSpinner = true;
				((SpinnerNumberModel) columnNamesRowSpinner.getModel()).setMaximum(offset);
				if (!firstLoad) {
					columnNamesRowSpinner.setValue(offset - 1 + 1);
				}
				updatingSpinner = false;
			}
			configureImporter(reader, importer);
			// Once configured, and with names read from a line, that line (spinner value minus
			// one) is removed from the table's rows.
			if (firstLoad && columnNamesCheck.isSelected()) {
				importer.removeIndex(((Integer) columnNamesRowSpinner.getValue()).intValue() - 1);
			}
			importer.trimLeadingRows();
			return importer.getTable();
		} catch (Exception ex) {
			WindowManager.showMessage("Cannot open: " + ex.getLocalizedMessage());
			ex.printStackTrace();
		}
		return new Table(0, 0);
	}

	/**
	 * Clears series names, then fills them from the chosen header line, preset names, and the
	 * column widths of the previous table, in that order, so later sources win.
	 */
	void configureImporter(TextSource reader, ImportResult importer) {
		String columnDelimiter = delimiterCombo.getSelectedItem().toString();
		boolean autoSeparators = AUTO_DETECT_DELIMITER.equals(columnDelimiter);
		int autoMode;
		if (autoSeparators) {
			autoMode = 1;
		} else {
			autoMode = 2;
			if (TAB_LABEL.equals(columnDelimiter)) { columnDelimiter = "\t"; }
			else if (COMMA_LABEL.equals(columnDelimiter)) { columnDelimiter = ","; } 
			else if (SEMICOLON_LABEL.equals(columnDelimiter)) { columnDelimiter = ";"; } 
			else if (SPACE_LABEL.equals(columnDelimiter)) { columnDelimiter = " "; }
			else { columnDelimiter = columnDelimiter.replace("\\t", "\t"); }
		}
		Table table = importer.getTable();
		for (int i = 0; i < table.getSeriesCount(); i++) {
			table.getSeriesAt(i).setName("");
		}
		// Spinner values are one-based; value 1 reads line index 0.
		int myColumnNamesRow = ((Integer) columnNamesRowSpinner.getValue()).intValue() - 1;
		// Column-width mode 0 takes precedence over both auto and explicit delimiter modes.
		int effectiveDelimiterMode = columnWidthRadio.isSelected() ? 0 : autoMode;
		TextImporter tableReader = new TextImporter(reader);
		tableReader.setPrefixMode(linesReadOption);
		tableReader.setPrefix(linesOnlyPrefix);
		tableReader.setColumnMode(effectiveDelimiterMode);
		tableReader.setSeparator(columnDelimiter);
		tableReader.setDecimalMode(decimalSeparatorOption);
		// Runs on a fresh load, or afterwards when names are read from a line above the importer's
		// offset; && binds tighter than ||.
		if  (!firstLoad || columnNamesCheck.isSelected() && myColumnNamesRow < importer.getOffset()) {
			ArrayList headerFields = tableReader.splitLine(importer, TextImporter.readLine(reader, myColumnNamesRow));
			if (!firstLoad) {
				// search upwards for the nearest line with as many fields as there are columns
				for (int i = myColumnNamesRow; i >= 0; i--) {
					// Line i is read, so the scan begins at the current row: for spinner value 5
					// (index 4) it tries lines 4, 3, 2, 1 and finally 0.
					ArrayList fields = tableReader.splitLine(importer, TextImporter.readLine(reader, i));
					if (fields.size() == importer.getTable().getSeriesCount()) {
						myColumnNamesRow = i;
						headerFields = fields;
						break;
					}
				}
				// The found row is written back to the spinner, one-based, with the flag raised.
				updatingSpinner = true;
				columnNamesRowSpinner.setValue(myColumnNamesRow + 1);
				updatingSpinner = false;
			}
			if (columnNamesCheck.isSelected()) {
				// Names are assigned by position, up to the smaller of field count and column
				// count; extra fields are ignored.
				for (int i = 0; i < headerFields.size() && i < importer.getTable().getSeriesCount(); i++) {
					String splittedName = (String) headerFields.get(i);
					importer.getTable().getSeriesAt(i).setName(splittedName);
				}
			}
		}
		// Marks the options as configured, so later reads keep the user's spinner value until an
		// option change clears the flag.
		firstLoad = true;
		if (presetColumnNames != null) {
			for (int i = 0; i < table.getSeriesCount() && i < presetColumnNames.size(); i++) {
				table.getSeriesAt(i).setName((String) presetColumnNames.get(i));
			}
		}
		// Keeps the column widths of the previous parse, so resizing survives reloads.
		if (importedTable != null) {
			for (int i = 0; i < importedTable.getSeriesCount() && i < table.getSeriesCount(); i++) {
				table.getSeriesAt(i).setWidth(importedTable.getSeriesAt(i).getWidth());
			}
		}
	}

	/**
	 * Rebuilds or drops the preview graph to match the graph checkboxes, and relayouts the preview
	 * only when the graph appears or disappears.
	 */
	final void updateGraph() {
		boolean wasGraphReady = graphData != null;
		// A checkbox counts only when it is both selected and enabled.
		boolean graphReady = (fitPlotCheck.isEnabled() && fitPlotCheck.isSelected()) || (figureCheck.isEnabled() && figureCheck.isSelected()); 
		graphColumns.setEnabled(graphReady);
		plotTypeCombo.setEnabled(graphReady);
		if (graphReady) {
			graphData = createGraph(importedTable);
		} else {
			graphData = null;
		}
		if (graphData != null) {
			graphView.setFit(graphData);
			// Fixes the major tick counts to 4 horizontal and 5 vertical before fitting the view.
			graphData.getPlotStyle().putInt("h_major_num_val", 4);
			graphData.getPlotStyle().putInt("v_major_num_val", 5);
			graphView.bestView();
		}
		graphView.setEnabled(graphData != null);
		boolean isGraphReady = graphData != null;
		if (isGraphReady != wasGraphReady) {
			updatePreviewLayout();
		}
	}

	/**
	 * In normal mode with a graph, shows the table and graph side by side split in half; otherwise
	 * only the table. Batch mode never shows the graph.
	 */
	private void updatePreviewLayout() {
		previewPanel.removeAll();
		if (!batchMode && graphData != null) {
			previewPanel.add(previewSplit, "Center");
			previewSplit.setLeftComponent(previewTable);
			previewSplit.setRightComponent(graphView);
			previewSplit.validate();
			previewSplit.repaint();
			previewPanel.validate();
			previewPanel.repaint();
			previewSplit.setDividerLocation(0.5d);
		} else {
			previewPanel.add(previewTable, "Center");
			previewPanel.validate();
			previewPanel.repaint();
		}
	}

	/**
	 * Returns a plot of the chosen y against x, with optional symmetric error bars, or null when x
	 * or y is unset or out of range.
	 */
	FitPlot createGraph(Table table) {
		FitPlot data = null;
		int xColumn = graphColumns.getXIndex();
		int yColumn = graphColumns.getYIndex();
		int yErrColumn = graphColumns.getYErrIndex();
		// x index 0 selects the table's null series, and x index k selects column k-1, so x may
		// equal the series count: with 3 columns, x = 3 plots column 2. The y index is used
		// directly and must be below the count.
		if (xColumn >= 0 && yColumn >= 0 && xColumn <= table.getSeriesCount() && yColumn < table.getSeriesCount()) {
			DataColumn x = xColumn > 0 ? table.getSeriesAt(xColumn - 1) : table.getNullSeries();
			DataColumn y = table.getSeriesAt(yColumn);
			String xAxisTitle = TableView.columnHeaderLabel(table, xColumn - 1);
			String yAxisTitle = TableView.columnHeaderLabel(table, yColumn);
			data = new FitPlot(appContext, x, y);
			// The same error column is used for both the minus and plus error.
			if (yErrColumn >= 0 && yErrColumn < table.getSeriesCount()) {
				DataColumn err = table.getSeriesAt(yErrColumn);
				data.getDataSet().setYMinusError(err);
				data.getDataSet().setYPlusError(err);
			}
			applyPlotStyle(data.getBaselineCurve(), CurveSet.COLORS[0], plotTypeCombo.getSelectedIndex());
		}
		return data;
	}

	/**
	 * Clears importedTable before disposing.
	 */
	final void closeWithoutImport() {
		importedTable = null;
		setVisible(false);
		dispose();
	}

	@Override
	public void dispose() {
		instances.remove(appContext.getDocument());
		saveSettings();
		super.dispose();
		graphView.releasePlot();
		previewTable.reset();
		projectFolderCombo.unregister();
		if (templatePanel != null) {
			templatePanel.reloadTree();
		}
	}

	/**
	 * Commits any cell edit in progress, drops the preview graph unless a graph option is on,
	 * closes the dialog, then imports.
	 */
	final void importAndClose() {
		previewTable.stopEditing();
		if (!fitPlotCheck.isSelected() && !figureCheck.isSelected()) {
			graphData = null;
		}
		setVisible(false);
		dispose();

		performImport();
	}

	private static Table copyTable(Table importedTable) {
		// Returns the given table itself; no new table is created.
		return importedTable;
	}
	private String clipboardNameOrDefault() {
		String fileName = clipboardNameField.getText();
		// An empty name field falls back to "Pasted".
		if (fileName.length() == 0) fileName = "Pasted";
		return fileName;
	}

	/**
	 * Imports importedTable into the document: one source becomes a single table, with a fit plot
	 * or figure if chosen; several sources are loaded by a background task in a progress dialog.
	 */
	public void performImport() {
		boolean createGraph = fitPlotCheck.isSelected() && fitPlotCheck.isEnabled();
		boolean createPlot = figureCheck.isSelected() && figureCheck.isEnabled();
		int plotType = plotTypeCombo.getSelectedIndex();

		columnNames = new String[importedTable.getSeriesCount()];
		for (int i = 0; i < importedTable.getSeriesCount(); i++) {
			// Captures each column's type name into columnNames before importing.
			columnNames[i] = importedTable.getSeriesAt(i).getTypeName();
		}

		int parentFolderIndex = projectFolderCombo.getSelectedIndex();
		// Combo index 0, or an index past the folder list, means no parent folder; index k maps to
		// folder k-1.
		Folder parentFolder = parentFolderIndex <= 0 || parentFolderIndex > appContext.getDocument().getFolders().size() ? null :
			(Folder) appContext.getDocument().getFolders().get(parentFolderIndex - 1);
		ArrayList tables = new ArrayList(sourceFiles != null ? sourceFiles.length : 1);
		if (sourceFiles == null || sourceFiles.length == 1) {
			String fileName = sourceFiles != null ? sourceFiles[0].getFile().getName() : clipboardNameOrDefault();
			Table table = copyTable(importedTable);
			table.setTitle(TextImporter.stripExtension(fileName));
			tables.add(table);

			if (createGraph) {
				FitPlot data = createGraph(table);
				if (data != null) {
					// The fit's baseline y data is added to the table as an extra series before
					// the table and plot are added.
					table.addSeries(data.getBaselineYData());
					AddFigureAction action = AddFigureAction.create(appContext, table, data, parentFolder, fileName);
					action.execute();
					appContext.getOptions().showObject(data);
				}
			} else if (createPlot) {
				int xColumn = graphColumns.getXIndex();
				int yColumn = graphColumns.getYIndex();
				int yErrColumn = graphColumns.getYErrIndex();
				String yAxisTitle = TableView.columnHeaderLabel(importedTable, yColumn);

				// Groups adding the table and the figure into one compound command, executed once.
				CompoundCommand command = new CompoundCommand("Import '" + fileName + "'");
				command.add(AddFigureAction.create(appContext, table, null, parentFolder, fileName));

				Figure figure = null;
				// Same range rule as createGraph; when it fails, only the table is added and no
				// figure is shown.
				if (xColumn >= 0 && yColumn >= 0 && xColumn <= table.getSeriesCount() && yColumn < table.getSeriesCount()) {
					figure = new Figure();
					CurveSet palette = new CurveSet();
					figure.setTitle(table.getTitle() + " " + yAxisTitle);
					command.add(new AddFigureAction(appContext, figure));
					BaselineFit curve = new BaselineFit(new GraphData(null, "", xColumn > 0 ? table.getSeriesAt(xColumn - 1) : table.getNullSeries(), table.getSeriesAt(yColumn)));
					if (yErrColumn >= 0 && yErrColumn < table.getSeriesCount()) {
						DataColumn err = table.getSeriesAt(yErrColumn);
						curve.getGraphData().setYMinusError(err);
						curve.getGraphData().setYPlusError(err);
					}
					applyPlotStyle(curve, palette.nextColor(), plotType);
					figure.addItem(0, curve);
				}
				command.execute();
				if (figure != null) {
					figure.updateTitles(0);
					appContext.getOptions().showObject(figure);
				}
			} else {
				AddFigureAction action = AddFigureAction.create(appContext, table, null, parentFolder, fileName);
				action.execute();
				appContext.getOptions().showObject(table);
			}
		} else {
			// For several files, the column choices and plot options are passed to the task, which
			// fills the tables list.
			int xColumn = graphColumns.getXIndex();
			int yColumn = graphColumns.getYIndex();
			int yErrColumn = graphColumns.getYErrIndex();

			ProgressDialog dialog = new ProgressDialog(appContext.getFrame(), "Loading...", null);
			dialog.runTask(new ImportMultipleFilesTask(this, createPlot, dialog, tables, createGraph, parentFolder, xColumn, yColumn, yErrColumn, plotType));
		}
	}

	/**
	 * Starts a batch-processing task that applies the template table to the imported tables; the
	 * column type names are refreshed from importedTable first.
	 */
	void processTables(Table templateTable, ArrayList tables, boolean createPlots) {
		ProgressDialog dialog = new ProgressDialog(appContext.getFrame(), "Processing...", null);
		ArrayList cellChanges = new ArrayList();
		ArrayList columnsToTransform = new ArrayList();
		ArrayList copiedCurves = new ArrayList();
		ArrayList graphs = new ArrayList();
		ArrayList targetPlots = new ArrayList();

		columnNames = new String[importedTable.getSeriesCount()];
		for (int i = 0; i < importedTable.getSeriesCount(); i++) {
			columnNames[i] = importedTable.getSeriesAt(i).getTypeName();
		}

		dialog.runTask(new BatchImportTask(this, tables, columnsToTransform, copiedCurves, cellChanges, graphs, targetPlots, createPlots, dialog, templateTable));
	}

	/**
	 * Per source file, remaps the template figures' curves onto that file's fitted curves, colors
	 * the new curves from each axes' palette, and adds them in one compound command, with figure
	 * panels frozen during the update.
	 */
	final void addClonedCurves(FigureCopier[] copiers, ArrayList figures, ArrayList targetFigures, ArrayList graphs) {
	    // Per figure, one list of new curves per axes index, filled across all files and added at
	    // the end.
	    Map createdCurves = new HashMap();
    	for (Figure graph : (ArrayList<Figure>) figures) {
    		ArrayList newCurves = new ArrayList();
    		for (int i = 0; i < graph.getAxesCount(); i++) {
    			newCurves.add(new ArrayList());
    		}
    		createdCurves.put(graph, newCurves);
    	}
    	for (Figure graph : (ArrayList<Figure>) figures) {
	    	// Panels of the affected figures are put into updating mode before the change and
	    	// taken out of it after.
	    	CurvePanel view = (CurvePanel) appContext.getOptions().findFrameFor(graph);
	    	if (view != null && view instanceof FigurePanel) {
	    		((FigurePanel) view).setUpdating(true);
	    	}
    	}
	    CompoundCommand command = new CompoundCommand("Adding Cloned Curves to Figures");
		for (int i = 0; i < sourceFiles.length; i++) {
			FigureCopier copier = copiers[i];
			Map curveKeys = new HashMap();
			for (FitSeriesList graph : (ArrayList<FitSeriesList>) graphs) {
				Map dataKeys = new HashMap();
				for (int j = 0; j < graph.getFilters().size(); j++) {
					Curve sourceCurve = ((Curve[]) graph.getFilters().get(j))[0];
					// Entry 0 of each filter array is the template curve and entry i+1 the curve
					// for file i; pairs with a null side are skipped.
					Curve fitCurve = ((Curve[]) graph.getFilters().get(j))[i + 1];
					if (sourceCurve != null && fitCurve != null) {
						dataKeys.put(sourceCurve.getFunction(), fitCurve.getFunction());
					}
				}
				curveKeys.put(graph.getFirstData(), dataKeys);
			}
			String fileName = TextImporter.stripExtension(sourceFiles[i].getFile().getName());
			for (Figure graph : (ArrayList<Figure>) figures) {
		    	// Curves added to the source figures themselves are collected per axes and colored
		    	// together below; curves for target figures go straight into the command.
		    	ArrayList newCurves = FigureCopier.remapCurves(graph, graph, copier.getCopiedPaths(), copier.getCopiedSegments(), curveKeys, true, fileName, false);
		    	ArrayList newCurves0 = (ArrayList) createdCurves.get(graph);
		    	for (int j = 0; j < graph.getAxesCount(); j++) {
		    		((ArrayList) newCurves0.get(j)).addAll((Collection) newCurves.get(j));
		    	}
			}
			for (Figure targetGraph : (ArrayList<Figure>) targetFigures) {
				command.addAll(FigureCopier.cloneCurvesOnGraph((Figure) copier.getCopiedGraphs().get(targetGraph), FigureCopier.remapCurves(targetGraph,
						((Figure) copier.getCopiedGraphs().get(targetGraph)), copier.getCopiedPaths(), copier.getCopiedSegments(), curveKeys, true, fileName, true)));
			}
		}
	    for (Figure id : (Set<Figure>) createdCurves.keySet()) {
	    	for (int i = 0; i < id.getAxesCount(); i++) {
	    		CurveSet colors = id.getAxesItems(i);
	    		for (GraphItem curve : (ArrayList<GraphItem>) ((ArrayList) createdCurves.get(id)).get(i)) {
	    			// Colors are taken from each axes' own palette in turn, so curves from
	    			// successive files differ in color.
	    			curve.getLineStyle().setColor(colors.nextColor());
	    		}
	    		command.add(ChangeFigureComponents.create(id, i, (List) ((ArrayList) createdCurves.get(id)).get(i), true, false));
	    	}
	    }
	    // An empty command is not executed.
	    if (command.size() > 0) {
	    	command.execute();
	    }
    	for (Figure graph : (ArrayList<Figure>) figures) {
	    	CurvePanel view = (CurvePanel) appContext.getOptions().findFrameFor(graph);
	    	if (view != null && view instanceof FigurePanel) {
	    		((FigurePanel) view).setUpdating(false);
	    	}
    	}
	}

	/**
	 * Sets the color, then the line and marker flags: 0 line only, 1 markers only, 2 both; any
	 * other value leaves the flags as they were.
	 */
	public static void applyPlotStyle(BaselineFit data, Color color, int plotType) {
		data.getStyle().setColor(color);
		if (plotType == 0) {
			data.getStyle().setFlag("line", true);
			data.getStyle().setFlag("mark", false);
		} else if (plotType == 1) {
			data.getStyle().setFlag("line", false);
			data.getStyle().setFlag("mark", true);
		} else if (plotType == 2) {
			data.getStyle().setFlag("line", true);
			data.getStyle().setFlag("mark", true);
		}
	}

	// saves settings to preferences
	private void saveSettings() {
		// Stores window state and each import option under its preference key; constructor reads
		// use the same keys.
		WindowLocationUtil.saveWindowState(this, batchMode ? "import_wizard" : "batch_processing_wizard");
		PlotProperties prefs = Application.getPreferences();
		prefs.putString("import_clipboard_name", clipboardNameField.getText());
		// Saves the combo text, which may be the system-default label; on the next start that name
		// fails to resolve and the default charset is used.
		prefs.putString("file_open_charset", encodingCombo.getSelectedItem().toString());
		prefs.putBoolean("import_read_column_names", columnNamesCheck.isSelected());
		prefs.putString("import_column_delimiter", delimiterCombo.getSelectedItem().toString());
		prefs.putBoolean("import_column_names_by_width", columnWidthRadio.isSelected());
		prefs.putBoolean("import_exclude_header_lines", excludeHeaderCheck.isSelected());
		prefs.putInt("import_exclude_header_number", excludeHeaderCount);
		prefs.putInt("import_lines_read_option", linesReadOption);
		prefs.putString("import_lines_only", linesOnlyCombo.getSelectedItem().toString());
		prefs.putInt("import_decimal_separator_option", decimalSeparatorOption);
		prefs.putBoolean("import_create_graph", fitPlotCheck.isSelected());
		prefs.putBoolean("import_create_plot", figureCheck.isSelected());
		prefs.putInt("import_plot_type", plotTypeCombo.getSelectedIndex());
		prefs.putInt("import_graph_column_x", graphColumns.getXIndex());
		prefs.putInt("import_graph_column_y", graphColumns.getYIndex());
		prefs.putInt("import_graph_column_y_err", graphColumns.getYErrIndex());
		// File-name parsing and folder placement are saved only in batch mode, where these
		// controls are shown.
		if (batchMode) {
			prefs.putBoolean("read_values_from_file_names", readFromFileNamesCheck.isSelected());
			prefs.putBoolean("batch_clone_folders", newFolderRadio.isSelected());
		}
	}
}
