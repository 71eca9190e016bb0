/*
 * Builds and runs one main application window: it assembles the menu bar, toolbars and status bar,
 * owns the Project shown in it, and routes menu commands and keyboard shortcuts to Action and
 * listener objects that call back into its methods. The constructor must build the workspace and
 * main panel before rebuildFrame puts them into a JFrame, and rebuildFrame can run again later to
 * swap in a fresh frame while keeping every component. activeTab, the tab currently in front,
 * decides which menu items are enabled, what export, print and preview act on, and what the lazily
 * created tool dialogs are given. Opening, saving, closing and exiting go through confirmation
 * prompts and progress-dialog tasks, and coordinate with the other main windows listed by Dialogs.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.InputMap;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Also acts as the UiCallbacks sink: status text, cursor readouts and tool styles sent by other
 * components end up in the status-bar fields of this window.
 */
public final class MainWindow2 extends AppFrame implements UiCallbacks {

    /**
     * Document shown in this window. It gets a back reference in the constructor, is reset in
     * place by closeProject and is set to null by close, after which no method that reads it may
     * run.
     */
    Project project;
    /**
     * Last focus owner recorded by getSelectedProject. Once it equals the explorer tree it is
     * kept, and later calls stop asking the focus tracker.
     */
    private JComponent selectedProjectNode = null;
    /**
     * Replaced by each rebuildFrame call, so code that needs the frame later should fetch it
     * through getFrame rather than keep an old reference.
     */
    JFrame frame;
    private JPanel mainPanel;
    /**
     * Each action is shared by a menu item (through setAction) and by the key bindings from
     * registerShortcuts, so enabling or disabling an action affects both routes.
     */
    private Action undoAction;
    private Action redoAction;
    private Action historyAction;
    private Action newProjectAction;
    private Action newTableAction;
    private Action openProjectAction;
    private Action saveProjectAction;
    private Action saveProjectAsAction;
    private Action importTextTableAction;
    private Action importBatchAction;
    private Action importClipboardAction;
    private Action exportAction;
    private Action printAction;
    private Action imagePreviewAction;
    private Action preferencesAction;
    private Action closeAllAction;
    private Action plotPropertiesAction;
    private Action calculatorAction;
    private Action fullScreenAction;
    /**
     * Created in initComponents, so it is null until the constructor reaches that call.
     */
    ExplorerPanel workspace;
    private JMenuBar menuBar = new JMenuBar();
    private JMenu projectMenu = new JMenu("Project");
    private JMenuItem newFolderItem = new JMenuItem("New Folder");
    private JMenuItem newTableItem = new JMenuItem("New Table");
    JMenuItem newPlotItem = new JMenuItem("New Plot");
    private JMenuItem newFigureItem = new JMenuItem("New Figure");
    private JMenuItem newProjectItem = new JMenuItem("New Project");
    private JMenuItem openProjectItem = new JMenuItem("Open Project...");
    JMenu openRecentMenu = new JMenu("Open Recent Project");
    JMenuItem clearRecentItem = new JMenuItem("Clear Recent List");
    JMenuItem closeProjectItem = new JMenuItem("Close Project");
    JMenuItem saveProjectItem = new JMenuItem("Save Project");
    private JMenuItem saveProjectAsItem = new JMenuItem("Save Project As...");
    private JMenuItem importTextItem = new JMenuItem("Import Text Table...");
    private JMenuItem importBatchItem = new JMenuItem("Import with Batch Processing...");
    private JMenu importMenu = new JMenu("Import");
    private JMenuItem printItem = new JMenuItem("Print...");
    private JMenuItem imagePreviewItem = new JMenuItem("Image Preview");
    private JMenuItem exportItem = new JMenuItem("Export...");
    private JMenuItem preferencesItem = new JMenuItem("DorviRa Preferences");
    private JMenuItem closeAllItem = new JMenuItem("Close All and Exit");
    private JMenu editMenu = new JMenu("Edit");
    JMenuItem undoItem = new JMenuItem("Undo");
    JMenuItem redoItem = new JMenuItem("Redo");
    private JMenuItem historyItem = new JMenuItem("History");
    JMenuItem cutItem = new JMenuItem("Cut");
    JMenuItem copyItem = new JMenuItem("Copy");
    JMenuItem copyRasterItem = new JMenuItem("Copy as Raster Image");
    JMenuItem copyVectorItem = new JMenuItem("Copy as Vector Image");
    JMenuItem pasteItem = new JMenuItem("Paste");
    JMenuItem clearSelectedItem = new JMenuItem("Clear Selected");
    JMenuItem plotPropertiesItem = new JMenuItem("Plot Properties");
    private JMenu viewMenu = new JMenu("View");
    private JMenu transparencyMenu = new JMenu("Transparency Checkerboard");
    private JRadioButtonMenuItem lightGrayItem = new JRadioButtonMenuItem("Light Gray");
    private JRadioButtonMenuItem mediumGrayItem = new JRadioButtonMenuItem("Medium Gray");
    private JRadioButtonMenuItem darkGrayItem = new JRadioButtonMenuItem("Dark Gray");
    JCheckBoxMenuItem crosshairItem = new JCheckBoxMenuItem("Crosshair Cursor");
    JCheckBoxMenuItem denotePointItem = new JCheckBoxMenuItem("Denote Point under Cursor");
    JCheckBoxMenuItem curveLabelsItem = new JCheckBoxMenuItem("Show Curves Control Labels");
    JCheckBoxMenuItem antialiasingItem = new JCheckBoxMenuItem("Curves Antialiasing");
    JCheckBoxMenuItem fullScreenItem = new JCheckBoxMenuItem("Full Screen");
    JMenu tableMenu = new JMenu("Table");
    JMenuItem setFormulaItem = new JMenuItem("Set Column Formula...");
    JMenu evaluatorMenu = new JMenu("Evaluator");
    JMenuItem changeParametersItem = new JMenuItem("Change Parameters...");
    JMenuItem gotoPlotItem = new JMenuItem("Go to Plot");
    JCheckBoxMenuItem autoRecalcItem = new JCheckBoxMenuItem("Auto Recalculate");
    JMenuItem recalculateItem = new JMenuItem("Recalculate");
    JMenuItem removeFormulaItem = new JMenuItem("Remove Formula");
    private JMenuItem normalizeColumnsItem = new JMenuItem("Normalize Columns to 1");
    JMenu createFitPlotMenu = new JMenu("Create Fit Plot");
    JMenu createFigureMenu = new JMenu("Create Figure");
    JMenu addToAxesMenu = new JMenu("Add to Selected Axes");
    JMenuItem transposeTableItem = new JMenuItem("Transpose Table");
    JMenuItem sortTableItem = new JMenuItem("Sort Table...");
    JMenu setColumnTypeMenu = new JMenu("Set Column Type");
    /**
     * Keeps Numeric and Text mutually exclusive in the Set Column Type submenu.
     */
    ButtonGroup columnTypeGroup = new ButtonGroup();
    JRadioButtonMenuItem numericItem = new JRadioButtonMenuItem("Numeric");
    JRadioButtonMenuItem textItem = new JRadioButtonMenuItem("Text");
    JMenu insertMenu = new JMenu("Insert");
    private JMenuItem insertColumnsLeftItem = new JMenuItem("Columns Left...");
    private JMenuItem insertColumnsRightItem = new JMenuItem("Columns Right...");
    private JMenuItem insertRowsAboveItem = new JMenuItem("Rows Above...");
    private JMenuItem insertRowsBelowItem = new JMenuItem("Rows Below...");
    JMenu deleteMenu = new JMenu("Delete");
    private JMenuItem deleteColumnsItem = new JMenuItem("Columns");
    private JMenuItem deleteRowsItem = new JMenuItem("Rows");
    private JMenuItem deleteCellsItem = new JMenuItem("Cells in Columns");
    JMenuItem fitColumnWidthsItem = new JMenuItem("Fit Column Widths");
    JMenuItem equalizeWidthsItem = new JMenuItem("Equalize Column Widths");
    private JMenu processingMenu = new JMenu("Processing");
    JMenuItem histogramItem = new JMenuItem("Histogram...");
    JMenuItem smoothItem = new JMenuItem("Smooth...");
    JMenuItem integrateItem = new JMenuItem("Integrate...");
    JMenuItem differentiateItem = new JMenuItem("Differentiate...");
    JMenuItem fftItem = new JMenuItem("Fast Fourier Transform...");
    JMenuItem phaseCorrectionItem = new JMenuItem("Phase Correction...");
    JMenuItem correlationItem = new JMenuItem("Correlation...");
    JMenuItem convolutionItem = new JMenuItem("Convolution...");
    JMenuItem deconvolutionItem = new JMenuItem("Deconvolution...");
    JMenu transformPlotMenu = new JMenu("Transform Plot Data");
    JMenuItem transformXItem = new JMenuItem("X...");
    JMenuItem transformYItem = new JMenuItem("Y...");
    private JMenu toolsMenu = new JMenu("Tools");
    private JMenuItem calculatorItem = new JMenuItem("Calculator");
    private JMenuItem descriptiveStatsItem = new JMenuItem("Descriptive Statistics");
    private JMenuItem quickPlotItem = new JMenuItem("Quick Plot");
    private JMenuItem exportCurvesItem = new JMenuItem("Export Curves as Table...");
    private JMenuItem drawingDimensionsItem = new JMenuItem("Drawing Dimensions");
    JMenu helpMenu = new JMenu("Help");
    JMenuItem onlineHelpItem = new JMenuItem("Online Help \u00bb");
    JMenuItem shortcutsItem = new JMenuItem("Keyboard Shortcuts");
    private JMenuItem greekLettersItem = new JMenuItem("Insert Greek Letters & Math");
    JMenuItem checkUpdateItem = new JMenuItem("Check for New Version \u00bb");
    JMenuItem proFeaturesItem = new JMenuItem("DorviRa Pro Features \u00bb");
    JMenuItem buyProItem = new JMenuItem("Buy or Try DorviRa Pro \u00bb");
    JMenuItem deactivateItem = new JMenuItem("Deactivate License Key...");
    /**
     * The label is built once from Application.getName when the field is initialised.
     */
    JMenuItem aboutItem = new JMenuItem("About " + Application.getName());
    /**
     * Field initialisers run before the constructor body, so PlotToolBar receives this window
     * before project and the actions exist.
     */
    PlotToolBar toolbar = new PlotToolBar(this);
    /**
     * The status-bar fields below are made read-only, transparent, borderless and unfocusable in
     * the constructor; the fixed-width ones are capped at their preferred size.
     */
    private JTextField cursorPositionField = new JTextField(12);
    private JTextField selectionField = new JTextField(12);
    /**
     * A style preview, not a progress indicator: handleTool shows a tool's style filled, while
     * showStatus and refresh fall back to drawingSettings drawn as an outline.
     */
    private StylePreviewPanel progressBar = new StylePreviewPanel(false);
    /**
     * Default preview style with its line and mark flags off, built in initComponents; it must
     * exist before refresh first runs.
     */
    private GraphStyle drawingSettings;
    private JTextField messageField = new JTextField();
    private JTextField savedStateField = new JTextField(12);
    /**
     * History dialog; showToolWindow builds a new one whenever this is null or hidden.
     */
    private HistoryDialog toolWindow = null;
    CurvePanel activeTab = null;
    private JLabel gcLabel = new JLabel();
    ObjectPropertiesToolBar mainToolBar = null;
    /**
     * Calculator dialog, created on first use by showSecondaryWindow and reused afterwards.
     */
    private CalculatorDialog infoWindow = null;
    /**
     * The three tool dialogs below are created lazily by the matching update...Toolbar method,
     * disposed and set to null by rebuildFrame, and null simply means not created yet.
     */
    PlotDimensionsDialog dimensionsToolbar = null;
    StatisticsDialog statisticsToolbar = null;
    QuickPlotDialog quickViewToolbar = null;
    ShortcutsDialog extraWindow = null;
    GreekMathDialog analysisWindow = null;
    /**
     * Result slot for saveProjectFile: cleared before each save and read once the save task's
     * runTask call has returned.
     */
    boolean saveSucceeded = false;

    public MainWindow2() {
        // The project exists before anything else, since later steps such as updateTitle read its
        // file.
        project = new Project();
        project.setPlotWindow(this);
        // Each action takes this window and a display name; bindAction also uses that name as the
        // ActionMap key, so two actions bound on one component must not share a name.
        undoAction = new ActionCommandAction(this, "Undo");
        redoAction = new ActionCommandAction(this, "Redo");
        historyAction = new NamedAction(this, "History...");
        plotPropertiesAction = new PlotPropertiesAction(this, "Plot Properties");
        calculatorAction = new MainWindowRefreshAction(this, "Calculator");
        // Mac gets a different label for the same full-screen action.
        fullScreenAction = new FullScreenAction(this, BrowserLauncher.isMac() ? "Hide Title Bar" : "Full Screen");
        // The check state comes from the stored full_screen preference, the same key rebuildFrame
        // reads to decide whether the frame is undecorated.
        fullScreenItem.setSelected(Application.getPreferences().getBoolean("full_screen", false));
        newProjectAction = new CloseAllAction(this, "New Project");
        newTableAction = new ReprocessAction(this, "New Table");
        openProjectAction = new ResetViewAction2(this, "Open Project...");
        saveProjectAction = new LayoutAction(this, "Save Project");
        saveProjectAsAction = new RepeatLastAction(this, "Save Project As...");
        importTextTableAction = new UndoAction3(this, "Import Text Table...");
        importClipboardAction = new ProjectSettingsAction(this, "Import from Clipboard...");
        importBatchAction = new RedoAction3(this, "Import with Batch Processing...");
        exportAction = new ZoomAction(this, "Export...");
        imagePreviewAction = new PanAction(this, "Image Preview");
        printAction = new ResetViewAction3(this, "Print");
        preferencesAction = new OpenFileAction(this, "DorviRa Preferences");
        closeAllAction = new SaveAsAction(this, BrowserLauncher.isMac() ? "Close All and Quit" : "Close All and Exit");
        // Status fields are made to look like labels: not editable, transparent, borderless and
        // skipped by focus traversal.
        messageField.setEditable(false);
        messageField.setOpaque(false);
        messageField.setBorder(BorderFactory.createEmptyBorder());
        messageField.setFocusable(false);
        savedStateField.setEditable(false);
        savedStateField.setOpaque(false);
        savedStateField.setBorder(BorderFactory.createEmptyBorder());
        savedStateField.setFocusable(false);
        // Capping the maximum at the preferred width keeps these fields from stretching in the
        // horizontal Box, so the spare width goes to messageField.
        savedStateField.setMaximumSize(savedStateField.getPreferredSize());
        cursorPositionField.setEditable(false);
        cursorPositionField.setOpaque(false);
        cursorPositionField.setBorder(BorderFactory.createEmptyBorder());
        cursorPositionField.setFocusable(false);
        cursorPositionField.setMaximumSize(cursorPositionField.getPreferredSize());
        selectionField.setEditable(false);
        selectionField.setOpaque(false);
        selectionField.setBorder(BorderFactory.createEmptyBorder());
        selectionField.setFocusable(false);
        selectionField.setMaximumSize(selectionField.getPreferredSize());
        menuBar.add(projectMenu);
        projectMenu.add(newFolderItem);
        projectMenu.add(newTableItem);
        projectMenu.add(newFigureItem);
        projectMenu.addSeparator();
        projectMenu.add(importTextItem);
        projectMenu.add(importBatchItem);
        projectMenu.addSeparator();
        projectMenu.add(newProjectItem);
        projectMenu.add(openProjectItem);
        projectMenu.add(openRecentMenu);
        projectMenu.addMenuListener(new RecentFilesMenuListener(this));
        clearRecentItem.addActionListener(new ClearLogListener(this));
        projectMenu.addSeparator();
        projectMenu.add(saveProjectItem);
        projectMenu.add(saveProjectAsItem);
        projectMenu.add(closeProjectItem);
        projectMenu.addSeparator();
        projectMenu.add(imagePreviewItem);
        projectMenu.add(printItem);
        projectMenu.addSeparator();
        projectMenu.add(exportItem);
        closeProjectItem.addActionListener(new CloseDialogListener6(this));
        // Preferences and the exit item go into the Project menu on every platform except Mac.
        if (!BrowserLauncher.isMac()) {
            projectMenu.addSeparator();
            projectMenu.add(preferencesItem);
            projectMenu.addSeparator();
            projectMenu.add(closeAllItem);
        }
        menuBar.add(editMenu);
        editMenu.addMenuListener(new EditMenuListener(this));
        editMenu.add(undoItem);
        editMenu.add(redoItem);
        editMenu.add(historyItem);
        editMenu.addSeparator();
        editMenu.add(cutItem);
        editMenu.add(copyItem);
        editMenu.add(pasteItem);
        editMenu.addSeparator();
        editMenu.add(copyVectorItem);
        editMenu.add(copyRasterItem);
        editMenu.addSeparator();
        editMenu.add(plotPropertiesItem);
        copyVectorItem.setToolTipText("Pasting of vector images gives full image quality");
        copyRasterItem.setToolTipText("Use this command only if you have a trouble with pasting vector images to other software");
        antialiasingItem.setToolTipText("Antialiasing slows down redrawing of large data sets");
        menuBar.add(viewMenu);
        viewMenu.add(antialiasingItem);
        viewMenu.add(crosshairItem);
        viewMenu.add(denotePointItem);
        viewMenu.add(curveLabelsItem);
        // A local ButtonGroup makes the three checkerboard shades exclusive; which one starts
        // selected is set from the transparency_color preference further down.
        ButtonGroup group = new ButtonGroup();
        group.add(lightGrayItem);
        group.add(mediumGrayItem);
        group.add(darkGrayItem);
        transparencyMenu.add(lightGrayItem);
        transparencyMenu.add(mediumGrayItem);
        transparencyMenu.add(darkGrayItem);
        viewMenu.add(transparencyMenu);
        viewMenu.addSeparator();
        viewMenu.add(fullScreenItem);
        // Only a listener is attached to tableMenu here; insertMenu, deleteMenu and
        // setColumnTypeMenu are filled below without being added to it in this constructor.
        tableMenu.addMenuListener(new TableMenuListener(this));
        setColumnTypeMenu.add(numericItem);
        setColumnTypeMenu.add(textItem);
        columnTypeGroup.add(numericItem);
        columnTypeGroup.add(textItem);
        insertMenu.add(insertColumnsLeftItem);
        insertMenu.add(insertColumnsRightItem);
        insertMenu.addSeparator();
        insertMenu.add(insertRowsAboveItem);
        insertMenu.add(insertRowsBelowItem);
        deleteMenu.add(deleteColumnsItem);
        deleteMenu.add(deleteRowsItem);
        deleteMenu.add(deleteCellsItem);
        // Table-related items get their icons now, independent of where they end up.
        gotoPlotItem.setIcon(Icons.graphIcon);
        createFitPlotMenu.setIcon(Icons.graphIcon);
        setFormulaItem.setIcon(Icons.formulaIcon);
        autoRecalcItem.setIcon(Icons.refreshIcon);
        removeFormulaItem.setIcon(Icons.removeIcon);
        createFigureMenu.setIcon(Icons.plotIcon);
        evaluatorMenu.setIcon(Icons.formulaIcon);
        menuBar.add(tableMenu);
        processingMenu.addMenuListener(new PlotMenuListener(this));
        menuBar.add(processingMenu);
        processingMenu.add(smoothItem);
        processingMenu.addSeparator();
        processingMenu.add(integrateItem);
        processingMenu.add(differentiateItem);
        processingMenu.addSeparator();
        processingMenu.add(fftItem);
        processingMenu.addSeparator();
        processingMenu.add(convolutionItem);
        processingMenu.add(deconvolutionItem);
        processingMenu.addSeparator();
        processingMenu.add(correlationItem);
        processingMenu.addSeparator();
        processingMenu.add(histogramItem);
        menuBar.add(toolsMenu);
        toolsMenu.add(calculatorItem);
        toolsMenu.add(greekLettersItem);
        toolsMenu.add(quickPlotItem);
        toolsMenu.addSeparator();
        toolsMenu.add(descriptiveStatsItem);
        toolsMenu.add(exportCurvesItem);
        toolsMenu.addSeparator();
        drawingDimensionsItem.setIcon(Icons.dimensionsIcon);
        toolsMenu.add(drawingDimensionsItem);
        menuBar.add(helpMenu);
        // Predefined cursor 12 is the hand cursor; it goes on the Help items whose labels end in
        // ».
        buyProItem.setCursor(Cursor.getPredefinedCursor(12));
        onlineHelpItem.setCursor(Cursor.getPredefinedCursor(12));
        proFeaturesItem.setCursor(Cursor.getPredefinedCursor(12));
        buyProItem.setCursor(Cursor.getPredefinedCursor(12));
        checkUpdateItem.setCursor(Cursor.getPredefinedCursor(12));
        helpMenu.addMenuListener(new PlotPanelHolder(this));
        newFolderItem.addActionListener(new ToolbarActionListener(this));
        // Items either take a shared Action through setAction, which also sets their text from the
        // action's name, or keep their own label and get a listener of their own.
        newTableItem.setAction(newTableAction);
        // Icons are assigned after setAction, because setAction reconfigures the item's icon from
        // the action and would wipe an icon set earlier.
        newTableItem.setIcon(Icons.tableIcon);
        newPlotItem.setIcon(Icons.graphIcon);
        newPlotItem.addActionListener(new TableViewListener(this));
        newFigureItem.setIcon(Icons.plotIcon);
        newFigureItem.addActionListener(new RefreshListener6(this));
        printItem.addActionListener(new ToggleListener(this));
        newProjectItem.setAction(newProjectAction);
        newProjectItem.setIcon(Icons.newIcon);
        openProjectItem.setAction(openProjectAction);
        openProjectItem.setIcon(Icons.openIcon);
        saveProjectItem.setAction(saveProjectAction);
        saveProjectItem.setIcon(Icons.saveIcon);
        saveProjectAsItem.setAction(saveProjectAsAction);
        importTextItem.setAction(importTextTableAction);
        importTextItem.setIcon(Icons.importIcon);
        importBatchItem.setAction(importBatchAction);
        exportItem.setAction(exportAction);
        exportItem.setIcon(Icons.exportIcon);
        imagePreviewItem.setAction(imagePreviewAction);
        imagePreviewItem.setIcon(Icons.previewIcon);
        exportCurvesItem.addActionListener(new CommandListener(this));
        preferencesItem.setAction(preferencesAction);
        closeAllItem.setAction(closeAllAction);
        undoItem.setAction(undoAction);
        undoItem.setIcon(Icons.undoIcon);
        redoItem.setAction(redoAction);
        redoItem.setIcon(Icons.redoIcon);
        historyItem.setAction(historyAction);
        plotPropertiesItem.setAction(plotPropertiesAction);
        copyItem.addActionListener(new PerformActionListener(this));
        copyRasterItem.addActionListener(new ExportCursorListener(this));
        copyVectorItem.addActionListener(new PrintCursorListener(this));
        cutItem.addActionListener(new ReloadListener2(this));
        pasteItem.addActionListener(new ClearSelectionListener(this));
        clearSelectedItem.addActionListener(new TableDeleteListener(this));
        // Each View toggle starts from its stored preference; the paired listener handles later
        // clicks.
        crosshairItem.setSelected(Application.getPreferences().getBoolean("crosshair", false));
        crosshairItem.addActionListener(new CrosshairToggleListener(this));
        denotePointItem.setSelected(Application.getPreferences().getBoolean("stick", false));
        denotePointItem.addActionListener(new StickToggleListener(this));
        curveLabelsItem.setSelected(Application.getPreferences().getBoolean("control_points_labels", false));
        curveLabelsItem.addActionListener(new ControlPointLabelsListener(this));
        // A stored 0, 1 or 2 selects light, medium or dark gray; any other stored value leaves all
        // three unselected.
        int transparencyColor = Application.getPreferences().getInt("transparency_color", 0);
        lightGrayItem.setSelected(transparencyColor == 0);
        lightGrayItem.addActionListener(new TransparencyNoneListener(this));
        mediumGrayItem.setSelected(transparencyColor == 1);
        mediumGrayItem.addActionListener(new TransparencyOneListener(this));
        darkGrayItem.setSelected(transparencyColor == 2);
        darkGrayItem.addActionListener(new TransparencyTwoListener(this));
        fullScreenItem.setAction(fullScreenAction);
        setFormulaItem.addActionListener(new TableRedrawListener(this));
        gotoPlotItem.addActionListener(new GotoPlotListener(this));
        changeParametersItem.addActionListener(new TableRefreshListener(this));
        recalculateItem.addActionListener(new TableFitListener(this));
        autoRecalcItem.addActionListener(new TableColumnSelectListener(this));
        removeFormulaItem.addActionListener(new TableHideListener(this));
        transposeTableItem.addActionListener(new TableStatisticsListener(this));
        sortTableItem.addActionListener(new NewGraphListener(this));
        insertRowsAboveItem.addActionListener(new EnableGraphListener(this));
        insertRowsBelowItem.addActionListener(new DisableGraphListener(this));
        deleteRowsItem.addActionListener(new GraphResetListener(this));
        deleteCellsItem.addActionListener(new GraphPurgeListener(this));
        numericItem.addActionListener(new NumericModeListener(this));
        textItem.addActionListener(new TextModeListener(this));
        insertColumnsLeftItem.addActionListener(new GridOnListener(this));
        insertColumnsRightItem.setIcon(Icons.insertColumnIcon);
        insertColumnsRightItem.addActionListener(new GridOffListener(this));
        deleteColumnsItem.addActionListener(new GraphRefreshListener(this));
        fitColumnWidthsItem.addActionListener(new LegendOffListener(this));
        equalizeWidthsItem.addActionListener(new LegendOnListener(this));
        antialiasingItem.setSelected(Application.getPreferences().getBoolean("antialiasing", false));
        antialiasingItem.addActionListener(new AntialiasingListener(this));
        drawingDimensionsItem.addActionListener(new DimensionsToolbarListener(this));
        fftItem.addActionListener(new ShowPanelListener(this));
        phaseCorrectionItem.addActionListener(new ShowSettingsListener(this));
        normalizeColumnsItem.addActionListener(new NoOpListener(this));
        smoothItem.addActionListener(new ShowFilterListener(this));
        integrateItem.addActionListener(new IntegralOperationListener(this));
        differentiateItem.addActionListener(new DerivativeOperationListener(this));
        descriptiveStatsItem.addActionListener(new StatisticsToolbarListener(this));
        histogramItem.addActionListener(new ShowMarkersListener(this));
        convolutionItem.addActionListener(new ConvolutionListener(this));
        correlationItem.addActionListener(new CorrelationListener(this));
        deconvolutionItem.addActionListener(new DeconvolutionActionListener(this));
        transformXItem.addActionListener(new StatisticsDialogListener(this));
        transformYItem.addActionListener(new FittingDialogListener(this));
        calculatorItem.setAction(calculatorAction);
        greekLettersItem.addActionListener(new DataDialogListener(this));
        quickPlotItem.addActionListener(new QuickViewToggleListener(this));
        onlineHelpItem.setToolTipText("<html>Open online help page:<br/>" + Application.getInstance().getProperty("wiki_page"));
        onlineHelpItem.addActionListener(new WikiLinkListener(this));
        checkUpdateItem.addActionListener(new UpdateLinkListener(this));
        buyProItem.addActionListener(new BuyLinkListener(this));
        proFeaturesItem.addActionListener(new FeaturesLinkListener(this));
        shortcutsItem.addActionListener(new HelpDialogListener(this));
        aboutItem.setIcon(Icons.logo16);
        aboutItem.addActionListener(new RefreshListener7(this));
        deactivateItem.addActionListener(new RedrawListener(this));
        // Listens to the same UndoManager whose saved flag updateSavedState and confirmClose read.
        getModel().addListener(new SimpleStateListener(this));
        // Accelerators use the platform's menu shortcut modifier; adding 64 (Shift) gives the
        // second command of a pair, so one key opens Save and the same key with Shift opens Save
        // As.
        int menuShortcutKeyMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
        newTableItem.setAccelerator(KeyStroke.getKeyStroke(84, menuShortcutKeyMask));
        newProjectItem.setAccelerator(KeyStroke.getKeyStroke(78, menuShortcutKeyMask));
        openProjectItem.setAccelerator(KeyStroke.getKeyStroke(79, menuShortcutKeyMask));
        saveProjectItem.setAccelerator(KeyStroke.getKeyStroke(83, menuShortcutKeyMask));
        saveProjectAsItem.setAccelerator(KeyStroke.getKeyStroke(83, menuShortcutKeyMask | 64));
        importTextItem.setAccelerator(KeyStroke.getKeyStroke(73, menuShortcutKeyMask));
        importBatchItem.setAccelerator(KeyStroke.getKeyStroke(66, menuShortcutKeyMask));
        exportItem.setAccelerator(KeyStroke.getKeyStroke(69, menuShortcutKeyMask));
        printItem.setAccelerator(KeyStroke.getKeyStroke(80, menuShortcutKeyMask));
        imagePreviewItem.setAccelerator(KeyStroke.getKeyStroke(80, menuShortcutKeyMask | 64));
        preferencesItem.setAccelerator(KeyStroke.getKeyStroke(85, menuShortcutKeyMask));
        closeAllItem.setAccelerator(KeyStroke.getKeyStroke(81, menuShortcutKeyMask));
        undoItem.setAccelerator(KeyStroke.getKeyStroke(90, menuShortcutKeyMask));
        redoItem.setAccelerator(KeyStroke.getKeyStroke(90, menuShortcutKeyMask | 64));
        historyItem.setAccelerator(KeyStroke.getKeyStroke(72, menuShortcutKeyMask));
        cutItem.setAccelerator(KeyStroke.getKeyStroke(88, menuShortcutKeyMask));
        copyItem.setAccelerator(KeyStroke.getKeyStroke(67, menuShortcutKeyMask));
        pasteItem.setAccelerator(KeyStroke.getKeyStroke(86, menuShortcutKeyMask));
        // Plot Properties uses key 10 (Enter) with modifier 512 (Alt) instead of the platform
        // shortcut modifier.
        plotPropertiesItem.setAccelerator(KeyStroke.getKeyStroke(10, 512));
        calculatorItem.setAccelerator(KeyStroke.getKeyStroke(75, menuShortcutKeyMask));
        // Mac uses the shortcut modifier with a letter; elsewhere a bare function key with no
        // modifier toggles full screen.
        if (BrowserLauncher.isMac()) {
            fullScreenItem.setAccelerator(KeyStroke.getKeyStroke(70, menuShortcutKeyMask));
        } else {
            fullScreenItem.setAccelerator(KeyStroke.getKeyStroke(122, 0));
        }
        setFormulaItem.setAccelerator(KeyStroke.getKeyStroke(113, menuShortcutKeyMask));
        changeParametersItem.setAccelerator(KeyStroke.getKeyStroke(113, menuShortcutKeyMask));
        recalculateItem.setAccelerator(KeyStroke.getKeyStroke(10, menuShortcutKeyMask));
        insertColumnsRightItem.setAccelerator(KeyStroke.getKeyStroke(61, menuShortcutKeyMask | 64));
        // Order matters: initComponents builds workspace and mainPanel, rebuildFrame needs
        // mainPanel to fill the new frame, and updateSavedState and updateMenuState run once the
        // frame and workspace exist.
        initComponents();
        rebuildFrame();
        updateSavedState();
        // Restores the tool saved by saveInstrument; -1 is passed when nothing was stored.
        toolbar.setSelectedTool(Application.getPreferences().getInt("instrument", -1));
        updateMenuState();
        // Applied to the frame rebuildFrame has just created.
        frame.setMinimumSize(new Dimension(500, 400));
    }

    public void showLicenseDialog() {
        // Each call opens a new PreferencesDialog owned by this window.
        new PreferencesDialog(this).setVisible(true);
    }
    public void deactivateLicense() {
        // A license installed for all users cannot be removed by a user without admin rights, so
        // the command stops here with a message.
        if ((Application.getInstance().getTrialState().isForAllUsers() && !Application.getInstance().getTrialState().hasAdminRights() ? 1 : 0) != 0) {
            Dialogs.showMessage("<html><b>Cannot deactivate license key.</b><br/>Administrator rights are required to deactivate license key for all users.");
            return;
        }
        String deactivateLabel = "Deactivate License Key";
        String cancelLabel = "Cancel";
        // Warning message (type 2) with two custom buttons and Cancel as the default, so pressing
        // Enter or closing the dialog leaves pane.getValue() not equal to the deactivate label.
        JOptionPane pane = new JOptionPane("<html><b>Deactivate DorviRa Pro license key on this computer?</b><br/>\nAll opened projects will be closed.", 2, -1, null, new String[]{deactivateLabel, cancelLabel}, cancelLabel);
        JDialog dialog = pane.createDialog(frame, Application.getName());
        // Document-modal: it blocks this window and its document's dialogs but leaves other main
        // windows usable.
        dialog.setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
        dialog.setVisible(true);
        dialog.dispose();
        if (deactivateLabel.equals(pane.getValue())) {
            // The window list is copied first because closing a window removes it from Dialogs'
            // list while the loop is still running.
            ArrayList list = new ArrayList();
            list.addAll(Dialogs.getInstance().getWindows());
            for (MainWindow2 other : (ArrayList<MainWindow2>)list) {
                // Every other window closes through closeProject, which may ask to save; a cancel
                // anywhere aborts the deactivation, with the windows already handled left closed.
                if (!equals(other) && !other.closeProject(true)) {
                    return;
                }
            }
            // This window goes last; if it is the only one left, closeProject resets its project
            // in place rather than closing it.
            if (!closeProject(true)) {
                return;
            }
            // Nothing has been deactivated yet; a second confirmation follows.
            confirmDeactivateLicense();
        }
    }
    private void confirmDeactivateLicense() {
        String deactivateLabel = "Deactivate License Key";
        String cancelLabel = "Cancel";
        // The buttons are in the opposite order from the first prompt, while Cancel stays the
        // default.
        JOptionPane pane = new JOptionPane("Do you really want to deactivate DorviRa Pro license key?", 2, -1, null, new String[]{cancelLabel, deactivateLabel}, cancelLabel);
        JDialog dialog = pane.createDialog(frame, Application.getName());
        dialog.setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
        dialog.setVisible(true);
        dialog.dispose();
        if (deactivateLabel.equals(pane.getValue())) {
            // A true result from consumeStartup is treated as success, after which the process
            // ends with System.exit(0); false shows the admin-rights message instead.
            if (Application.getInstance().consumeStartup()) {
                JOptionPane.showMessageDialog(frame, "<html><b>License key was successfully deactivated. Application will exit now.</b><br/>\nThank you for choosing DorviRa!", Application.getName(), 1, Icons.logo32);
                System.exit(0);
            } else {
                Dialogs.showMessage("<html>Cannot deactivate license key.<br/>Administrator rights are required to deactivate license key for all users.");
            }
        }
    }
    public void showAboutDialog() {
        Runtime runtime = Runtime.getRuntime();
        // Heap figures are bytes divided by 1000 twice with integer division, so a total of
        // 256,000,000 and free 56,000,000 bytes show as 200 of 256 MB, and 199,999,999 bytes in
        // use show as 199.
        showStatus("Heap memory usage: " + (runtime.totalMemory() - runtime.freeMemory()) / 1000L / 1000L + " of " + runtime.totalMemory() / 1000L / 1000L + " MB (" + runtime.maxMemory() / 1000L / 1000L + " MB max)");
        String viewLabel = "View License";
        String closeLabel = "Close";
        // The whole message is one HTML JLabel; the license line is chosen by the portable
        // preference first, then by whether the license is for all users, and a trial license adds
        // a line with the days left.
        JOptionPane pane = new JOptionPane(new JLabel(new StringBuilder().append("<html><b><font size=+1>").append(Application.getName()).append(" ").append(Application.getVersion()).append("</font><br>").append("Investigate with pleasure!</b><br><br>").append("Java runtime version: ").append(System.getProperty("java.vm.name")).append(" ").append(System.getProperty("java.version")).append("<br/>Available processors: ").append(Runtime.getRuntime().availableProcessors()).append("<br>").append(Application.getPreferences().getBoolean("portable_prefereces", false).booleanValue() ? "License key was loaded from portable installation.<br/>" : Application.getInstance().getTrialState().isForAllUsers() ? "License key is installed for all users.<br/>" : "License key is installed for current user only.<br/>").append("<br><b>\u00a9 2016, Acme Software Ltd<br>").append("www.acme.example<br>").append("support@acme.example</b><br/>").append(Application.getInstance().getLicenseManager().isTrial() ? new StringBuilder().append("<br><b>Trial verion, ").append(Application.getInstance().getLicenseManager().getTrialDaysLeft()).append(" days left</b><br>").toString() : "").append("").append("<br>").append("<b>Developer</b><br>").append("John Smith<br>").append("<b>Testing & Ideas (alphabetical order)</b><br>").append("Peter Brown, David Clark, Simon Hall,<br/>").append("Mark Taylor, Paul Walker<br>").append("<b>Hat Logo by</b><br>").append("Anna Baker<br>").append("<br>").append("<b>Open Source Libraries</b><br>").append("JAMA Package (math.nist.gov/javanumerics/jama, public domain)<br>").append("JFFTPack (jfftpack.sourceforge.net, public domain)<br>").append("FreeHEP VectorGraphics (java.freehep.org, Apache license)<br>").append("Launch4j exe wrapper (launch4j.sourceforge.net, MIT license)<br>").append("<br>").append("<b>Default Color Presets</b><br>").append("Chart colors from Apache OpenOffice (openoffice.org, Apache license)<br>").append("Color maps from Matplotlib (matplotlib.org, public domain)<br>").append("<br><b>Thanks to</b><br>").append("NetBeans IDE (netbeans.org)").toString()), 1, -1, Icons.logo128, new String[]{viewLabel, closeLabel}, closeLabel);
        JDialog dialog = pane.createDialog(frame, "About " + Application.getName());
        dialog.setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
        dialog.setVisible(true);
        dialog.dispose();
        // Only the View License button opens LicenseDialog; Close or dismissing the dialog skips
        // it.
        if (viewLabel.equals(pane.getValue())) {
            new LicenseDialog(frame, false, true, false).setVisible(true);
        }
        // Clears the heap message set at the start.
        showStatus("");
    }
    /**
     * Opens ProcessingDialog with the given function for the active tab's data, picking the
     * constructor by data type. Nothing happens without an active tab, and data of any type other
     * than Table, FitPlot or Figure passes the check and is then left alone.
     */
    void createFitPlot(RecalculatingFunction function) {
        if (activeTab != null) {
            DataSet item = activeTab.getDataSet();
            if (!hasProcessableData(item)) {
                Dialogs.showWarning("Please, select table column or curve to process.");
                return;
            }
            if (item instanceof Table) {
                new ProcessingDialog(this, (Table) item, function).setVisible(true);
            } else if (item instanceof FitPlot) {
                new ProcessingDialog(this, (FitPlot) item, function).setVisible(true);
            } else if (item instanceof Figure) {
                new ProcessingDialog(this, (Figure) item, function).setVisible(true);
            }
        }
    }

    /**
     * A Table needs at least one series; a CurveListProvider needs data curves, or fitted curves
     * when it has no subtracted curves. Example: 0 data, 2 fitted and 0 subtracted curves give
     * true, while the same with one subtracted curve gives false. Anything else, null included,
     * gives false.
     */
    boolean hasProcessableData(DataSet item) {
        if (item instanceof Table) {
            return ((Table)item).getSeriesCount() > 0;
        } else if (item instanceof CurveListProvider) {
            return ((CurveListProvider)item).getDataCurves().size() > 0 || (((CurveListProvider)item).getSubtractedCurves().isEmpty() && ((CurveListProvider)item).getFittedCurves().size() > 0);
        } else {
            return false;
        }
    }

    public void registerUndoShortcuts(JComponent component) {
        // Condition 2 is WHEN_IN_FOCUSED_WINDOW, so the bindings fire whenever the component's
        // window has focus, not only when the component does; undo gets one stroke and redo gets
        // two.
        InputMap inputMap = component.getInputMap(2);
        ActionMap actionMap = component.getActionMap();
        int menuShortcutKeyMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
        bindAction(inputMap, actionMap, KeyStroke.getKeyStroke(90, menuShortcutKeyMask), undoAction);
        bindAction(inputMap, actionMap, KeyStroke.getKeyStroke(89, menuShortcutKeyMask), redoAction);
        bindAction(inputMap, actionMap, KeyStroke.getKeyStroke(90, menuShortcutKeyMask | 64), redoAction);
    }

    /**
     * Installs the menu accelerators again as key bindings on the given component, plus strokes
     * that have no menu item: import from clipboard and the image zoom keys. Bindings held by a
     * component keep working when the frame has no menu bar, as during image preview.
     */
    public void registerShortcuts(JComponent component) {
        InputMap inputMap = component.getInputMap(2);
        ActionMap actionMap = component.getActionMap();
        int menuShortcutKeyMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
        // The undo and redo bindings are shared with components that only call
        // registerUndoShortcuts.
        registerUndoShortcuts(component);
        bindAction(inputMap, actionMap, KeyStroke.getKeyStroke(72, menuShortcutKeyMask), historyAction);
        bindAction(inputMap, actionMap, KeyStroke.getKeyStroke(10, 512), plotPropertiesAction);
        bindAction(inputMap, actionMap, KeyStroke.getKeyStroke(84, menuShortcutKeyMask), newTableAction);
        bindAction(inputMap, actionMap, KeyStroke.getKeyStroke(78, menuShortcutKeyMask), newProjectAction);
        bindAction(inputMap, actionMap, KeyStroke.getKeyStroke(79, menuShortcutKeyMask), openProjectAction);
        bindAction(inputMap, actionMap, KeyStroke.getKeyStroke(83, menuShortcutKeyMask), saveProjectAction);
        bindAction(inputMap, actionMap, KeyStroke.getKeyStroke(83, menuShortcutKeyMask | 64), saveProjectAsAction);
        bindAction(inputMap, actionMap, KeyStroke.getKeyStroke(73, menuShortcutKeyMask), importTextTableAction);
        // Import from clipboard is reached by two different strokes, both with Shift added.
        bindAction(inputMap, actionMap, KeyStroke.getKeyStroke(73, menuShortcutKeyMask | 64), importClipboardAction);
        bindAction(inputMap, actionMap, KeyStroke.getKeyStroke(86, menuShortcutKeyMask | 64), importClipboardAction);
        bindAction(inputMap, actionMap, KeyStroke.getKeyStroke(66, menuShortcutKeyMask), importBatchAction);
        bindAction(inputMap, actionMap, KeyStroke.getKeyStroke(69, menuShortcutKeyMask), exportAction);
        bindAction(inputMap, actionMap, KeyStroke.getKeyStroke(80, menuShortcutKeyMask), printAction);
        bindAction(inputMap, actionMap, KeyStroke.getKeyStroke(80, menuShortcutKeyMask | 64), imagePreviewAction);
        bindAction(inputMap, actionMap, KeyStroke.getKeyStroke(85, menuShortcutKeyMask), preferencesAction);
        bindAction(inputMap, actionMap, KeyStroke.getKeyStroke(81, menuShortcutKeyMask), closeAllAction);
        bindAction(inputMap, actionMap, KeyStroke.getKeyStroke(75, menuShortcutKeyMask), calculatorAction);
        // Same platform split as the fullScreenItem accelerator in the constructor, so the menu
        // and the binding agree.
        if (BrowserLauncher.isMac()) {
            bindAction(inputMap, actionMap, KeyStroke.getKeyStroke(70, menuShortcutKeyMask), fullScreenAction);
        } else {
            bindAction(inputMap, actionMap, KeyStroke.getKeyStroke(122, 0), fullScreenAction);
        }
        // New zoom action instances are made on every call, so each registered component holds its
        // own set; within one ActionMap they are found by their names.
        SelectionEditAction zoomInAction = new SelectionEditAction(this, "Image Zoom In");
        SelectionGAction zoomOutAction = new SelectionGAction(this, "Image Zoom Out");
        SelectionHAction fullImageAction = new SelectionHAction(this, "View Full Image");
        // Several strokes lead to each zoom action, with and without Shift; adding or removing one
        // only changes which keys work, since they all map to the same ActionMap name.
        bindAction(inputMap, actionMap, KeyStroke.getKeyStroke(107, menuShortcutKeyMask), zoomInAction);
        bindAction(inputMap, actionMap, KeyStroke.getKeyStroke(109, menuShortcutKeyMask), zoomOutAction);
        bindAction(inputMap, actionMap, KeyStroke.getKeyStroke(106, menuShortcutKeyMask), fullImageAction);
        bindAction(inputMap, actionMap, KeyStroke.getKeyStroke(521, menuShortcutKeyMask), zoomInAction);
        bindAction(inputMap, actionMap, KeyStroke.getKeyStroke(61, menuShortcutKeyMask), zoomInAction);
        bindAction(inputMap, actionMap, KeyStroke.getKeyStroke(61, menuShortcutKeyMask | 64), zoomInAction);
        bindAction(inputMap, actionMap, KeyStroke.getKeyStroke(45, menuShortcutKeyMask), zoomOutAction);
        bindAction(inputMap, actionMap, KeyStroke.getKeyStroke(56, menuShortcutKeyMask), fullImageAction);
        bindAction(inputMap, actionMap, KeyStroke.getKeyStroke(56, menuShortcutKeyMask | 64), fullImageAction);
        bindAction(inputMap, actionMap, KeyStroke.getKeyStroke(48, menuShortcutKeyMask), fullImageAction);
    }
    /**
     * Both maps are keyed by the action's Name value. Binding a second action with the same name
     * replaces the first in the ActionMap, so every stroke already mapped to that name then runs
     * the later action.
     */
    private static void bindAction(InputMap inputMap, ActionMap actionMap, KeyStroke stroke, Action action) {
        inputMap.put(stroke, action.getValue("Name"));
        actionMap.put(action.getValue("Name"), action);
    }
    public void show() {
        // Shows the frame currently held; after rebuildFrame that is a different JFrame from the
        // one shown before.
        frame.setVisible(true);
    }
    /**
     * Tears the window down: saves frame geometry and tool, leaves Dialogs' window list, resets
     * the project, disposes the tool dialogs that exist, then hides and disposes the frame.
     * project is null afterwards, so the window must not be reused.
     */
    public void close() {
        saveLayout();
        Dialogs.getInstance().removeWindow(this);
        project.reset();
        if (toolWindow != null) {
            toolWindow.setVisible(false);
            toolWindow.dispose();
        }
        if (dimensionsToolbar != null) {
            dimensionsToolbar.setVisible(false);
            dimensionsToolbar.dispose();
        }
        if (statisticsToolbar != null) {
            statisticsToolbar.setVisible(false);
            statisticsToolbar.dispose();
        }
        if (quickViewToolbar != null) {
            quickViewToolbar.setVisible(false);
            quickViewToolbar.dispose();
        }
        frame.setVisible(false);
        disposeWindow();
        project = null;
    }
    final void updateSavedState() {
        // Mirrors the history's saved flag into the status bar; on Mac the Window.documentModified
        // root-pane property also marks the window as having unsaved changes.
        savedStateField.setText(getModel().isSaved() ? "Saved" : "Modified");
        if (BrowserLauncher.isMac()) {
            frame.getRootPane().putClientProperty("Window.documentModified", !getModel().isSaved());
        }
    }
    /**
     * An untitled project shows "Untitled - " followed by application name and version; with a
     * file, the file name passed through FileChooserUtil.stripExtension takes the place of
     * Untitled. On Mac the file itself is also set on the root pane as Window.documentFile.
     */
    final void updateTitle() {
        String string;
        if (project.getFile() == null) {
            string = "Untitled - " + Application.getName() + " " + Application.getVersion();
        } else {
            string = FileChooserUtil.stripExtension(project.getFile().getName()) + " - " + Application.getName() + " " + Application.getVersion();
        }
        frame.setTitle(string);
        if (BrowserLauncher.isMac()) {
            frame.getRootPane().putClientProperty("Window.documentFile", project.getFile());
        }
    }
    @Override
    public void showStatus(String string) {
        messageField.setText(string);
        progressBar.setOutlineOnly(true);
        progressBar.setStyle(drawingSettings);
    }
    @Override
    public void handleTool(StyleMap style) {
        progressBar.setOutlineOnly(false);
        progressBar.setStyle(style);
    }
    @Override
    public void refresh() {
        messageField.setText("");
        progressBar.setOutlineOnly(true);
        progressBar.setStyle(drawingSettings);
    }
    @Override
    public void showInfo(String string) {
        cursorPositionField.setText(string);
    }
    @Override
    public void showWarningMessage(String string) {
        selectionField.setText(string);
    }
    @Override
    public void showErrorMessage(String string) {
    }
    public void redrawAllPlots() {
        // Predefined cursor 3 is the wait cursor, shown while every GraphWindow in the workspace
        // refreshes; other tab types are skipped here.
        frame.setCursor(Cursor.getPredefinedCursor(3));
        for (CurvePanel panel : (ArrayList<CurvePanel>)workspace.listFrameContents()) {
            if (panel instanceof GraphWindow) {
                ((GraphWindow)panel).refreshPlot();
            }
        }
        frame.setCursor(Cursor.getDefaultCursor());
    }
    /**
     * Like redrawAllPlots, but also refreshes the views of PlotWindow tabs and, when it exists,
     * the quick view dialog.
     */
    public void redrawAllPlotsAndTables() {
        frame.setCursor(Cursor.getPredefinedCursor(3));
        for (CurvePanel panel : (ArrayList<CurvePanel>)workspace.listFrameContents()) {
            if (panel instanceof GraphWindow) {
                ((GraphWindow)panel).refreshPlot();
            } else if (panel instanceof PlotWindow) {
                ((PlotWindow)panel).getPlotView().refreshView();
            }
        }
        if (quickViewToolbar != null) {
            quickViewToolbar.refreshPlot();
        }
        frame.setCursor(Cursor.getDefaultCursor());
    }
    /**
     * Follows the dimensions_toolbar preference. The toolbar button is synced, the dialog is
     * created on first need with the active plot canvas as its model (null when the active tab is
     * not a plot) and shown, or hidden when the preference is off. A dialog that already exists
     * keeps the model it was created with here.
     */
    public void updateDimensionsToolbar() {
        boolean booleanValue = Application.getPreferences().getBoolean("dimensions_toolbar", false);
        toolbar.setDimensionsVisible(booleanValue);
        if (booleanValue) {
            if (dimensionsToolbar == null) {
                dimensionsToolbar = new PlotDimensionsDialog(this);
                PlotPanel ac = null;
                if (activeTab instanceof GraphWindow) {
                    ac = ((GraphWindow)activeTab).getPlotView().getPlotCanvas();
                } else if (activeTab instanceof PlotWindow) {
                    ac = ((PlotWindow)activeTab).getPlotView().getPlotCanvas();
                }
                dimensionsToolbar.setModel(ac);
                dimensionsToolbar.addWindowListener(new DimensionsWindowListener(this));
            }
            dimensionsToolbar.setVisible(true);
        } else if (dimensionsToolbar != null) {
            dimensionsToolbar.setVisible(false);
        }
    }
    /**
     * Same pattern for the statistics dialog; a newly created one gets activeTab as its source,
     * which may be null.
     */
    public void updateStatisticsToolbar() {
        if (Application.getPreferences().getBoolean("statistics_toolbar", false)) {
            if (statisticsToolbar == null) {
                statisticsToolbar = new StatisticsDialog(this, project);
                statisticsToolbar.setSource(activeTab);
                statisticsToolbar.addWindowListener(new StatisticsWindowListener(this));
            }
            statisticsToolbar.setVisible(true);
        } else if (statisticsToolbar != null) {
            statisticsToolbar.setVisible(false);
        }
    }
    /**
     * Same pattern for quick view; only a table tab is handed to a new dialog, and then the
     * toolbar is pointed at the quick view's plot panel.
     */
    public void updateQuickViewToolbar() {
        if (Application.getPreferences().getBoolean("quick_view_toolbar", false)) {
            if (quickViewToolbar == null) {
                quickViewToolbar = new QuickPlotDialog(this);
                if (activeTab instanceof DataTablePanel) {
                    quickViewToolbar.setTable((TableView)activeTab);
                    toolbar.setActiveGraph(quickViewToolbar.getPlotPanel());
                }
                quickViewToolbar.addWindowListener(new QuickViewWindowListener(this));
            }
            quickViewToolbar.setVisible(true);
        } else if (quickViewToolbar != null) {
            quickViewToolbar.setVisible(false);
        }
    }
    /**
     * A visible history dialog is only brought to the front; otherwise a new HistoryDialog
     * replaces the field, so a hidden earlier one is not reused.
     */
    final void showToolWindow() {
        if (toolWindow != null && toolWindow.isVisible()) {
            toolWindow.toFront();
        } else {
            toolWindow = new HistoryDialog(this);
        }
    }
    /**
     * Both wizard calls pass the folder from getSelectedProject (null when none qualifies) and
     * differ only in the boolean mode flag.
     */
    public void showAddCurveDialog() {
        ImportWizard.showDeferredWithMode(this, getSelectedProject(), false);
    }
    public void showFitCurveDialog() {
        ImportWizard.showDeferredWithMode(this, getSelectedProject(), true);
    }
    /**
     * Returns a folder only when the explorer tree is the recorded focus owner, exactly one item
     * is selected and that item is a Folder; in every other case it returns null, and callers such
     * as selectProject fall back to a default.
     */
    public Folder getSelectedProject() {
        Folder folder = null;
        if (!workspace.getTree().equals(selectedProjectNode)) {
            selectedProjectNode = FocusTracker.getInstance().getFocusOwner();
        }
        if (workspace.getTree().equals(selectedProjectNode) && workspace.getTree().getSelectionCount() == 1) {
            Object object = workspace.getTree().getSelectedItem();
            if (object instanceof Folder) {
                folder = (Folder)object;
            }
        }
        return folder;
    }
    /**
     * Asks for a .txt file named after the table and writes it with TextImporter.writeTable. On
     * IOException it shows the error and asks again by calling itself, so it ends only with true
     * after a write or false after the chooser is cancelled.
     */
    public boolean exportTable(Table table) {
        File file = FileChooserUtil.chooseFile(frame, "Export Table", "txt", false, new File(table.getName()));
        // The wait cursor is set only after the chooser has closed, and each return path below
        // restores the default cursor.
        frame.setCursor(Cursor.getPredefinedCursor(3));
        if (file != null) {
            try {
                TextImporter.writeTable(table, file);
                frame.setCursor(Cursor.getDefaultCursor());
                return true;
            } catch (IOException e) {
                frame.setCursor(Cursor.getDefaultCursor());
                Dialogs.showMessage("<html><b>Cannot save file:</b><br/>\n" + e.getMessage());
                return exportTable(table);
            }
        }
        frame.setCursor(Cursor.getDefaultCursor());
        return false;
    }
    /**
     * Only the chosen file's directory is used; the suggested name tells the user the file name is
     * ignored. Writing runs as ExportTablesTask under a progress dialog, and a choice whose parent
     * is not an existing directory does nothing.
     */
    public void exportTables(ArrayList list) {
        File file = FileChooserUtil.chooseFile(frame, "Export Multiple Tables", "txt", false, new File("File name will be ignored"));
        if (file != null) {
            File parentFile = file.getParentFile();
            if (parentFile != null && parentFile.isDirectory()) {
                ProgressDialog progress = new ProgressDialog(frame, "Exporting Tables", new NoOpActionListener2(this));
                progress.runTask(new ExportTablesTask(this, list, progress, parentFile));
            }
        }
    }
    /**
     * Plot tabs go to image export and table tabs to text export; other tab types and a null
     * activeTab do nothing.
     */
    public void exportActive() {
        if (activeTab instanceof GraphWindow || activeTab instanceof PlotWindow) {
            openActivePlot();
        } else if (activeTab instanceof DataTablePanel) {
            exportTable(((DataTablePanel)activeTab).getSheet());
        }
    }
    /**
     * Builds a temporary window around the plot data only to obtain a canvas for ImageExporter,
     * then resets that window; data of other types is ignored.
     */
    public void openPlotForData(DataSet item) {
        if (item instanceof FitPlot) {
            GraphWindow window = new GraphWindow(this, (FitPlot)item);
            ImageExporter.exportImage(frame, window.getPlotCanvas(), item.getName());
            window.reset();
        } else if (item instanceof Figure) {
            PlotWindow plotWindow = new PlotWindow(this, (Figure)item);
            ImageExporter.exportImage(frame, plotWindow.getPlotView().getPlotCanvas(), item.getName());
            plotWindow.reset();
        }
    }
    /**
     * Same image export for the data of the active plot tab.
     */
    public void openActivePlot() {
        if (activeTab instanceof GraphWindow || activeTab instanceof PlotWindow) {
            openPlotForData(activeTab.getDataSet());
        }
    }
    /**
     * ViewTabProvider wraps the list so ImageExporter can work through it in one export run.
     */
    public void exportImages(ArrayList list) {
        ViewTabProvider provider = new ViewTabProvider(this, list);
        ImageExporter.exportImages(frame, provider);
    }
    /**
     * Creates the calculator once, then either shows it or brings it to the front if already
     * visible.
     */
    final void showSecondaryWindow() {
        if (infoWindow == null) {
            infoWindow = new CalculatorDialog(this);
        }
        if (infoWindow.isVisible()) {
            infoWindow.toFront();
        } else {
            infoWindow.setVisible(true);
        }
    }
    /**
     * Toggles preview. If the content pane is already an ImagePreviewPanel, exitPreview ends it;
     * otherwise, for a plot tab, the frame's content pane and menu bar are swapped for a new
     * ImagePreviewPanel. The previous pane and menu bar are handed to ContentSwapListener so they
     * can be put back, and the tool dialogs are hidden rather than disposed.
     */
    public void showImagePreview() {
        if (frame.getContentPane() instanceof ImagePreviewPanel) {
            ((ImagePreviewPanel)frame.getContentPane()).exitPreview();
        } else {
            PlotPanel ac = null;
            if (activeTab instanceof GraphWindow) {
                ac = ((GraphWindow)activeTab).getPlotView().getPlotCanvas();
            } else if (activeTab instanceof PlotWindow) {
                ac = ((PlotWindow)activeTab).getPlotView().getPlotCanvas();
            }
            if (ac != null) {
                Container contentPane = frame.getContentPane();
                JMenuBar jMenuBar = frame.getJMenuBar();
                ImagePreviewPanel previewPane = new ImagePreviewPanel(this, ac, new ContentSwapListener(this, contentPane, jMenuBar));
                if (activeTab instanceof DataTablePanel) ((DataTablePanel) activeTab).stopEditing();
                if (dimensionsToolbar != null) {
                    dimensionsToolbar.setVisible(false);
                }
                if (statisticsToolbar != null) {
                    statisticsToolbar.setVisible(false);
                }
                if (quickViewToolbar != null) {
                    quickViewToolbar.setVisible(false);
                }
                frame.setTitle(Application.getName() + " Image Preview");
                // Removing the menu bar leaves the layered-pane key bindings from
                // registerShortcuts active.
                frame.setJMenuBar(null);
                frame.setContentPane(previewPane);
                previewPane.requestFocusInWindow();
                // validate and repaint are needed after replacing the content pane so the preview
                // is laid out and drawn at once.
                frame.validate();
                frame.repaint();
            }
        }
    }
    /**
     * Plot tabs print their canvas under the data set's name; table tabs print through
     * JTable.getPrintable scaled to page width with a page header.
     */
    public void printActive() {
        if (activeTab instanceof GraphWindow || activeTab instanceof PlotWindow) {
            PlotPanel ac = null;
            String string = activeTab.getDataSet().getName();
            if (activeTab instanceof GraphWindow) {
                ac = ((GraphWindow)activeTab).getPlotView().getPlotCanvas();
            } else if (activeTab instanceof PlotWindow) {
                ac = ((PlotWindow)activeTab).getPlotView().getPlotCanvas();
            }
            if (ac != null) {
                PrintManager.getInstance().print(ac, string, frame, false);
            }
        } else if (activeTab instanceof DataTablePanel) {
            // The name is wrapped in single quotes and its own quotes doubled, because
            // MessageFormat treats quoted text as literal; a name A{1}'s gives the pattern
            // 'A{1}''s' - Page {0}, which prints as A{1}'s - Page 1.
            PrintManager.getInstance().print(((DataTablePanel)activeTab).getJTable().getPrintable(JTable.PrintMode.FIT_WIDTH, null, new MessageFormat("'" + activeTab.getDataSet().getName().replace("'", "''") + "' - Page {0}")), activeTab.getDataSet().getName(), frame, true);
        }
    }
    /**
     * The data set is cast to FitPlot for a GraphWindow tab and to Figure for a PlotWindow tab
     * before opening the curve export dialog.
     */
    final void openCurveDialog() {
        if (activeTab instanceof GraphWindow) {
            new CurveTableExportDialog(this, (FitPlot)activeTab.getDataSet()).setVisible(true);
        }
        if (activeTab instanceof PlotWindow) {
            new CurveTableExportDialog(this, (Figure)activeTab.getDataSet()).setVisible(true);
        }
    }
    public void selectProject() {
        // A new table goes into the selected folder, or through workspace.newTable when
        // getSelectedProject finds no single selected folder.
        Folder folder = getSelectedProject();
        if (folder != null) {
            workspace.createTableIn(folder);
        } else {
            workspace.newTable();
        }
    }
    public void showStartPage() {
        // Opens a new main window from Dialogs and shows it at once.
        Dialogs.getInstance().newWindow().show();
    }
    /**
     * Returns false when confirmClose is refused. With true as the argument and only one window
     * open, the window stays up with an emptied project; otherwise the window is closed through
     * close.
     */
    public boolean closeProject(boolean closeAndExitIfOneLastWindow) {
        if (confirmClose()) {
            if (Dialogs.getInstance().getWindows().size() == 1 && closeAndExitIfOneLastWindow) {
                project.reset();
                updateTitle();
                activeTab = null;
                // Asks the JVM to reclaim the discarded project's memory now, while the window
                // stays open empty.
                System.gc();
            } else {
                close();
            }
            return true;
        }
        return false;
    }
    public void openProjectDialog() {
        // Only DorviRa project files (.mppz) are offered; a cancelled chooser does nothing.
        File file = FileChooserUtil.chooseFileOfType(frame, "Open Project", "mppz", "DorviRa Projects", true, new File(""));
        if (file != null) {
            openProjectFile(file);
        }
    }
    /**
     * Files are compared in canonical form, so a project already open in any window, this one
     * included, is brought to the front and that window returned. If that lookup throws, the file
     * is simply loaded. An empty, untitled window loads the file itself; otherwise a new window is
     * shown and returned.
     */
    public MainWindow2 openProjectFile(File file) {
        try {
            File canonicalFile = file.getCanonicalFile();
            for (MainWindow2 other : (ArrayList<MainWindow2>)Dialogs.getInstance().getWindows()) {
                try {
                    File otherFile = other.getDocument().getFile();
                    // Windows without a file, or with a different one, are skipped.
                    if (otherFile == null || !canonicalFile.equals(otherFile.getCanonicalFile())) {
                        continue;
                    }
                    other.getFrame().toFront();
                    return other;
                } catch (IOException ignored) {
                }
            }
        } catch (IOException e) {
        }
        if (getModel().isEmpty() && project.getFile() == null) {
            loadProject(file);
            return this;
        } else {
            MainWindow2 window = Dialogs.getInstance().newWindow();
            window.show();
            window.getFrame().toFront();
            // Loading is posted to a later event so the new window is shown and in front before
            // the load starts.
            SwingUtilities.invokeLater(new DeferredLoadTask(this, window, file));
            return window;
        }
    }
    final void checkProjectVersion() {
        // A missing projectVersion reads as 2.7 and gives no warning; a stored 2.8 shows the
        // newer-version message.
        if (project.getHistory().getDouble("projectVersion", 2.7) > 2.7) {
            Dialogs.showMessage("Warning: This project was created in newer version of application.\nSome features may be not supported in this version.\nGet the latest version of " + Application.getName() + " at " + Application.getInstance().getProperty("home_page") + ".");
        }
    }
    /**
     * The tree is disabled and workspace updates are suppressed while ProjectLoader runs under the
     * progress dialog; ProjectReset is registered as the task run on cancel.
     */
    final void loadProject(File file) {
        ProgressDialog progress = new ProgressDialog(frame, "Loading project...", null);
        ProjectLoader loader = new ProjectLoader(this, progress, file);
        ProjectReset reset = new ProjectReset(this);
        workspace.getTree().setEnabled(false);
        workspace.setSuppressUpdates(true);
        progress.setCancelTask(reset);
        progress.runTask(loader);
    }
    public boolean saveProject() {
        // An untitled project goes through the Save As chooser first.
        if (project.getFile() == null) {
            return saveProjectAs();
        }
        return saveProjectFile();
    }
    final boolean saveProjectAs() {
        // The chooser suggests Untitled.mppz for a new project and the current file otherwise; a
        // chosen file is set on the project before the save runs.
        File file = FileChooserUtil.chooseFileOfType(frame, "Save Project As", "mppz", "DorviRa Projects", false, project.getFile() == null ? new File("Untitled.mppz") : project.getFile());
        if (file != null) {
            project.setFile(file);
            return saveProjectFile();
        }
        return false;
    }
    /**
     * saveSucceeded is cleared first, so a run that never sets it reports false.
     */
    private boolean saveProjectFile() {
        saveSucceeded = false;
        ProgressDialog progress = new ProgressDialog(frame, "Saving project...", null);
        progress.runTask(new SaveProjectTask(this, progress));
        return saveSucceeded;
    }
    final void scheduleStartup() {
        // Both schedule methods hand a task for this window to BrowserLauncher.schedule.
        BrowserLauncher.schedule(new OpenProjectFolderTask(this));
    }
    final void scheduleShutdown() {
        BrowserLauncher.schedule(new RefreshTask3(this));
    }
    /**
     * Stores frame geometry under main_frame and the current tool index; close and rebuildFrame
     * both call it before the frame goes away.
     */
    public void saveLayout() {
        WindowLocationUtil.saveWindowState(frame, "main_frame");
        saveInstrument();
    }
    /**
     * Builds the workspace, properties toolbar and status bar once; every frame made by
     * rebuildFrame reuses the resulting mainPanel.
     */
    private void initComponents() {
        workspace = new ExplorerPanel(this);
        mainToolBar = new ObjectPropertiesToolBar(this);
        workspace.addListener(new ViewChangeHandler(this));
        gcLabel.setIcon(Icons.gcIcon);
        gcLabel.setCursor(Icons.handCursor);
        gcLabel.setToolTipText("Run Java garbage collector to free some unused memory");
        gcLabel.addMouseListener(new MemoryInfoListener(this));
        // Export stays disabled until updateMenuState sees an active tab.
        exportItem.setEnabled(false);
        drawingSettings = new GraphStyle();
        drawingSettings.setFlag("line", false);
        drawingSettings.setFlag("mark", false);
        // refresh reads drawingSettings, so the style must be complete before this call.
        refresh();
        // Status bar from left to right: style preview, message, saved state, cursor position,
        // selection, with separators and 3-pixel struts between them.
        Box box = Box.createHorizontalBox();
        box.add(progressBar);
        box.add(new JSeparator(1));
        box.add(Box.createHorizontalStrut(3));
        box.add(messageField);
        box.add(new JSeparator(1));
        box.add(Box.createHorizontalStrut(3));
        box.add(savedStateField);
        box.add(Box.createHorizontalStrut(3));
        box.add(new JSeparator(1));
        box.add(Box.createHorizontalStrut(3));
        box.add(cursorPositionField);
        box.add(Box.createHorizontalStrut(3));
        box.add(new JSeparator(1));
        box.add(Box.createHorizontalStrut(3));
        box.add(selectionField);
        box.add(Box.createHorizontalStrut(3));
        box.setBorder(new PanelBorder());
        // Plot toolbar at the top, the properties toolbar above the workspace in the centre, and
        // the status bar at the bottom.
        mainPanel = new JPanel(new BorderLayout());
        mainPanel.add(toolbar, "North");
        toolbar.setFloatable(false);
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(workspace, "Center");
        panel.add(mainToolBar, "North");
        mainToolBar.setFloatable(false);
        mainPanel.add(panel, "Center");
        mainPanel.add(box, "South");
    }
    /**
     * Creates a new JFrame around the existing mainPanel, menu bar and shortcuts; called from the
     * constructor and again whenever the frame must be recreated, for example to change
     * decoration.
     */
    final void rebuildFrame() {
        // The old frame's screen and visibility are kept so the new frame opens on the same
        // monitor and is shown only if the old one was.
        GraphicsConfiguration configuration = frame != null ? frame.getGraphicsConfiguration() : null;
        boolean autosizeFrame = frame != null && frame.isVisible();
        if (frame != null) {
            saveLayout();
            // The three flags are read before the dialogs are disposed and written back as true
            // afterwards, so the preferences still say on and the update...Toolbar methods can
            // create new dialogs for the new frame.
            boolean dimensionsOn = Application.getPreferences().getBoolean("dimensions_toolbar", false);
            boolean statisticsOn = Application.getPreferences().getBoolean("statistics_toolbar", false);
            boolean quickViewOn = Application.getPreferences().getBoolean("quick_view_toolbar", false);
            // Ends any cell edit in a table tab before its frame is disposed.
            if (activeTab instanceof DataTablePanel) ((DataTablePanel) activeTab).stopEditing();
            frame.setVisible(false);
            frame.dispose();
            if (dimensionsToolbar != null) {
                dimensionsToolbar.setVisible(false);
                dimensionsToolbar.dispose();
                dimensionsToolbar = null;
            }
            if (dimensionsOn) {
                Application.getPreferences().setBoolean("dimensions_toolbar", true);
            }
            if (statisticsToolbar != null) {
                statisticsToolbar.setVisible(false);
                statisticsToolbar.dispose();
                statisticsToolbar = null;
            }
            if (statisticsOn) {
                Application.getPreferences().setBoolean("statistics_toolbar", true);
            }
            if (quickViewToolbar != null) {
                quickViewToolbar.setVisible(false);
                quickViewToolbar.dispose();
                quickViewToolbar = null;
            }
            if (quickViewOn) {
                Application.getPreferences().setBoolean("quick_view_toolbar", true);
            }
        }
        frame = configuration != null ? new JFrame(configuration) : new JFrame();
        if (BrowserLauncher.isMac()) {
            MacFullScreen.enableFullScreen(frame);
        }
        frame.setTransferHandler(new FileDropImporter(this));
        boolean booleanValue = Application.getPreferences().getBoolean("full_screen", false);
        // setUndecorated is only allowed while a frame is not yet displayable, so a brand-new
        // frame is needed to switch full-screen mode.
        if (booleanValue) {
            frame.setUndecorated(true);
        }
        frame.getContentPane().setLayout(new BorderLayout());
        frame.getContentPane().add(mainPanel);
        frame.setJMenuBar(menuBar);
        // Close operation 0 does nothing by itself; closing is left to WindowCloseListener3.
        frame.setDefaultCloseOperation(0);
        frame.setIconImage(BrowserLauncher.isMac() ? Icons.logo128.getImage() : Icons.logo32.getImage());
        frame.addWindowListener(new WindowCloseListener3(this));
        // Bindings live on the layered pane, which survives setJMenuBar(null) and content-pane
        // swaps during image preview.
        registerShortcuts(frame.getLayeredPane());
        updateTitle();
        // The screen bounds are taken before pack, and the frame is then sized to the whole screen
        // as a starting point.
        Rectangle bounds = frame.getGraphicsConfiguration().getBounds();
        frame.pack();
        frame.setBounds(bounds);
        if (booleanValue) {
            if (!BrowserLauncher.isLinux() && !BrowserLauncher.isMac()) {
                Object object = null;
                Insets screenInsets = frame.getToolkit().getScreenInsets(frame.getGraphicsConfiguration());
                // Usable area is the screen minus its insets, for example a 1920×1080 screen with
                // a 40-pixel bottom inset gives (0, 0, 1920, 1040).
                Rectangle rectangle = new Rectangle(screenInsets.left, screenInsets.top, bounds.width - screenInsets.right - screenInsets.left, bounds.height - screenInsets.bottom - screenInsets.top);
                frame.setMaximizedBounds(rectangle);
                frame.setPreferredSize(rectangle.getSize());
                frame.setSize(rectangle.getSize());
                frame.setLocation(rectangle.getLocation());
            }
            // Extended state 6 maximises in both directions; with resizing off the frame stays at
            // that size.
            frame.setExtendedState(6);
            frame.setResizable(false);
        } else {
            // Otherwise the geometry saved under main_frame is restored, with 1000×700 as the
            // default size.
            WindowLocationUtil.restoreFrame(frame, "main_frame", new Dimension(1000, 700), 6);
        }
        // On the first call the old frame is null, so the frame stays hidden until show is called.
        if (autosizeFrame) {
            frame.setVisible(true);
            updateSavedState();
        }
    }
    /**
     * Example: with a table tab active, Print and Export are enabled and Export reads Export
     * Table..., while image preview, curve export and plot properties are disabled.
     */
    final void updateMenuState() {
        printItem.setEnabled(activeTab != null);
        imagePreviewItem.setEnabled(activeTab instanceof GraphWindow || activeTab instanceof PlotWindow);
        exportItem.setEnabled(activeTab != null);
        exportItem.setText(activeTab instanceof DataTablePanel ? "Export Table..." : "Export Image...");
        exportCurvesItem.setEnabled(activeTab instanceof GraphWindow || activeTab instanceof PlotWindow);
        plotPropertiesItem.setEnabled(activeTab instanceof GraphWindow || activeTab instanceof PlotWindow);
    }
    public boolean confirmClose() {
        if (!getModel().isSaved()) {
            // With auto_save on and a file already chosen, closing saves silently and returns the
            // save result.
            if (project.getFile() != null && Application.getPreferences().getBoolean("auto_save", false)) {
                return saveProject();
            }
            String string;
            if (project.getFile() != null) {
                string = "Do you want to save changes to '" + project.getFile().getName() + "' before closing?";
            } else {
                string = "Project is not saved. Do you want to save changes?";
            }
            // Option type 1 gives Yes/No/Cancel with a warning icon (2): Yes (0) saves and returns
            // the save result, No (1) discards and returns true, and Cancel or closing the dialog
            // returns false.
            int showConfirmDialog = JOptionPane.showConfirmDialog(frame, string, Application.getName(), 1, 2);
            if (showConfirmDialog == 0) {
                return saveProject();
            }
            return showConfirmDialog == 1;
        }
        return true;
    }
    /**
     * This window is asked first, then each other window; any refusal stops the exit, and
     * Application.prepareExit runs only when every window has agreed.
     */
    public boolean confirmExit() {
        if (!confirmClose()) {
            return false;
        }
        for (MainWindow2 other : (ArrayList<MainWindow2>)Dialogs.getInstance().getWindows()) {
            if (!other.equals(this) && !other.confirmClose()) {
                return false;
            }
        }
        Application.prepareExit();
        return true;
    }
    public void saveInstrument() {
        // Read back by the constructor under the same instrument key.
        Application.getPreferences().setInt("instrument", toolbar.getToolIndex());
    }
    /**
     * Titles longer than 55 characters keep their first 50 and last 3 characters around "...": a
     * 60-character title becomes 56 characters. A null title comes back as null.
     */
    public static String shortenTitle(String string) {
        if (string == null) {
            return string;
        }
        int length = string.length();
        if (length > 55) {
            string = string.substring(0, 50) + "..." + string.substring(length - 3, length);
        }
        return string;
    }
    public ObjectPropertiesToolBar getMainToolBar() {
        return mainToolBar;
    }
    @Override
    public Project getDocument() {
        return project;
    }
    @Override
    public ExplorerPanel getOptions() {
        return workspace;
    }
    @Override
    public JFrame getFrame() {
        return frame;
    }
    @Override
    public MainWindow2 getViewer() {
        return this;
    }
    @Override
    public UiCallbacks getPlotPanel() {
        return this;
    }
    /**
     * Returns the first visible modal dialog owned by the frame, or the frame when there is none,
     * giving a parent that is not blocked by an open modal dialog.
     */
    public Window getActiveDialogOrFrame() {
        for (Window window : frame.getOwnedWindows()) {
            if (window.isVisible() && window instanceof Dialog && ((Dialog)window).isModal()) {
                return window;
            }
        }
        return frame;
    }
    public void disposeWindow() {
        // The properties toolbar is detached from any tab before the frame is disposed and the
        // workspace cleared.
        mainToolBar.setTarget((CurvePanel)null);
        mainToolBar.refreshPalette();
        frame.dispose();
        workspace.clearAll();
    }

    /**
     * The project's command history, which also knows whether the project is saved.
     */
    public UndoManager getModel() {
        return getListeners();
    }
    /**
     * getProject and getHistory return the same object as getModel.
     */
    public UndoManager getProject() {
        return getListeners();
    }
    public UndoManager getHistory() {
        return getListeners();
    }
    public JFrame getMainWindow() {
        return frame;
    }
    public Window getActiveWindow() {
        return frame;
    }
    /**
     * Dialogs of this window get the same shortcuts as the frame.
     */
    public void registerRootPane(JComponent component) {
        registerShortcuts(component);
    }
    /**
     * install and bindKeys do exactly what registerRootPane does.
     */
    public void install(JComponent component) {
        registerShortcuts(component);
    }
    public void bindKeys(JComponent component) {
        registerShortcuts(component);
    }
    public ObjectPropertiesToolBar getPanel() {
        return mainToolBar;
    }
    public void startNewProject() {
        // Opens a new window rather than clearing this one.
        showStartPage();
    }
    public void changed() {
        // Any change re-syncs the dimensions dialog with its preference.
        updateDimensionsToolbar();
    }
    /**
     * The toolbar and menus follow the active tab and its selection.
     */
    public void refreshView() {
        // activeTab may be null here, and setSelectedObject receives it as is.
        toolbar.setSelectedObject(activeTab);
        updateMenuState();
    }
    public boolean addTable(Table table) {
        // Prompts for a file and exports the table as text; returns true only when the file was
        // written.
        return exportTable(table);
    }
    /**
     * The methods from here on forward to the active tab only when it has the required type, and
     * do nothing otherwise, including when activeTab is null.
     */
    public void addColumn() {
        if (activeTab instanceof TableView) {
            ((TableView) activeTab).addColumn();
        }
    }
    public void deleteCells() {
        if (activeTab instanceof TableView) {
            ((TableView) activeTab).deleteCells();
        }
    }
    public void selectColumnsInWorkspace() {
        if (activeTab instanceof TableView) {
            ((TableView) activeTab).selectColumnsInWorkspace();
        }
    }
    public void cancelEditing() {
        if (activeTab instanceof DataTablePanel) {
            ((DataTablePanel) activeTab).cancelEditing();
        }
    }
    public void clearTableSelection() {
        if (activeTab instanceof DataTablePanel) {
            ((DataTablePanel) activeTab).clearTableSelection();
        }
    }
    /**
     * Both plot tab types clear the selection on their canvas; table tabs use clearTableSelection
     * instead.
     */
    public void clearSelection() {
        if (activeTab instanceof GraphWindow) {
            ((GraphWindow) activeTab).getPlotView().getPlotCanvas().clearSelection();
        } else if (activeTab instanceof PlotWindow) {
            ((PlotWindow) activeTab).getPlotView().getPlotCanvas().clearSelection();
        }
    }
}
