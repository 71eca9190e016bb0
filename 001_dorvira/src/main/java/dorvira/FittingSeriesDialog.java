/*
 * Modal window that lets the user step through one or more fit series, one CurveFitPanel per tab,
 * with a shared status label and the project's undo manager. The constructor builds the tabs and
 * buttons, wires small listener classes that call back into updateButtons and confirmExit, and
 * binds Escape and window closing to confirmExit. confirmExit checks whether every entry is
 * processed or skipped and asks before leaving open work. finish then refreshes the panels, runs
 * createSummaries, saves panel preferences, disposes the window and resets the undo manager state.
 * In batch mode each list with filters gets a copied summary table, and the copies are gathered
 * into a new folder added to the project.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.Box;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;

/**
 * Dialog for fitting series.
 * The window contains CurveFitPanels in a JTabbedPane.
 * The Next Series / Previous Series / Done buttons control the fitting process.
 * Each panel has a local list of series to fit through.
 */
public class FittingSeriesDialog extends JDialog
{
    /**** FIELDS *****************************************************************************/

    private boolean batchMode = true;
    /**
     * Set only by the evaluator constructor; createSummaries takes its source column as the filter
     * source.
     */
    private FitSeriesEvaluator sourceSummary = null;

    private AppContext project;
    /**
     * Holds FitSeriesList objects, one per tab, in tab order.
     */
    private ArrayList seriesList;
    private Table summaryTable;
    /**
     * Set only by the evaluator constructor; its included columns are passed to each evaluator.
     */
    private ArrayList filters;

    /**
     * Package-visible so the tab listeners can reach it; panel i belongs to tab i.
     */
    ArrayList panels = new ArrayList();
    JTabbedPane tabbedPane = new JTabbedPane();

    private JButton undoButton = new JButton(Icons.undoIcon);
    private JButton redoButton = new JButton(Icons.redoIcon);
    private JButton previousButton = new JButton("< Previous Series");
    private JButton nextButton = new JButton("Next Series >");
    private JButton doneButton = new JButton("Done");
    private JLabel statusLabel = new JLabel(" ");

    /**** CONSTRUCTORS ***********************************************************************/

    public FittingSeriesDialog(AppContext frame, FitSeriesEvaluator summary) {
        // Wraps the evaluator's single list and turns batch mode off, so createSummaries reuses
        // the evaluator's own summary table instead of copying it.
        this(frame, singletonList(summary.getSeriesList()), summary.getSummaryTable(), false);

        sourceSummary = summary;
        if (summary != null) {
            filters = summary.getFilters();
        }
    }

    public FittingSeriesDialog(AppContext frame, ArrayList seriesList, Table summaryTable) {
        // Multi-list entry point that always uses batch mode, so each summary table is a copy and
        // the results land in a new folder.
        this(frame, seriesList, summaryTable, true);
    }

    private static ArrayList singletonList(FitSeriesList list) {
        ArrayList arrayList = new ArrayList();
        arrayList.add(list);
        return arrayList;
    }

    public FittingSeriesDialog(AppContext frame, ArrayList lists, Table summaryTable, boolean batchMode) {
        super(frame.getFrame(), "Fitting Series", Dialog.ModalityType.DOCUMENT_MODAL); // Modal window that blocks any access to main window

        this.project = frame;
        this.seriesList = lists;
        this.summaryTable = summaryTable;
        this.batchMode = batchMode;

        // Tab i shows panel i and takes its title from the first plot of list i; every panel
        // receives the same statusLabel.
        for (int i=0; i<lists.size(); i++) {
            FitSeriesList list = (FitSeriesList) lists.get(i);
            CurveFitPanel p = new CurveFitPanel(frame, list, statusLabel);
            panels.add(p);
            tabbedPane.addTab(((FitSeriesList) lists.get(i)).getFirstData().getTitle(), Icons.graphIcon, p);
        }

        // Create buttons
        undoButton.setMargin(new Insets(1,1,1,1));
        redoButton.setMargin(new Insets(1,1,1,1));

        Box buttonBox = Box.createHorizontalBox();
        buttonBox.add(Box.createHorizontalStrut(5));
        buttonBox.add(undoButton);
        buttonBox.add(Box.createHorizontalStrut(5));
        buttonBox.add(redoButton);
        buttonBox.add(Box.createHorizontalStrut(5));
        buttonBox.add(statusLabel);
        buttonBox.add(Box.createHorizontalStrut(5));
        buttonBox.add(Box.createHorizontalGlue());
        // Previous and Next are added only when there are two or more tabs; with one tab only Done
        // is shown, although updateButtons still sets their enabled state.
        if (lists.size() > 1) {
            buttonBox.add(previousButton);
            buttonBox.add(Box.createHorizontalStrut(5));
            buttonBox.add(nextButton);
            buttonBox.add(Box.createHorizontalStrut(15));
        }
        buttonBox.add(doneButton);
        buttonBox.add(Box.createHorizontalStrut(5));

        Box box = Box.createVerticalBox();
        box.add(Box.createVerticalStrut(5));
        box.add(buttonBox);
        box.add(Box.createVerticalStrut(5));

        setLayout(new BorderLayout());
        getContentPane().add(tabbedPane, BorderLayout.CENTER);
        getContentPane().add(box, BorderLayout.SOUTH);

        // Pack, position and resize
        pack();
        // Restores the geometry stored under the key fitting_series, with 900x700 as the default
        // size; dispose saves it back under the same key.
        WindowLocationUtil.restoreWindow(this, "fitting_series", new Dimension(900,700));

        // The undo manager state set here is reset to 0 by finish when the dialog closes.
        frame.getListeners().setState(frame.getListeners().getCurrentListener());
        frame.getViewer().install(this.getRootPane());

        // Make buttons do something
        undoButton.addActionListener(new UndoActionListener(this, frame));
        redoButton.addActionListener(new RedoActionListener(this, frame));

        // Keeps the undo and redo buttons current as the history changes while the dialog is open.
        frame.getListeners().addListener(new FittingSeriesChangeListener(this));

        nextButton.addActionListener(new NextTabListener2(this));
        previousButton.addActionListener(new PreviousTabListener2(this));
        tabbedPane.addChangeListener(new TabChangeListener(this));
        doneButton.addActionListener(new DoneListener(this));

        // Make ESC close dialog, if not canceled
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowCloseListener2(this));

        InputMap inputMap = getRootPane().getInputMap(JRootPane.WHEN_IN_FOCUSED_WINDOW);
        ActionMap actionMap = getRootPane().getActionMap();

        Action escapeAction = new CloseDialogAction3(this, "Close Dialog");
        // The action name serves as the key that links the Escape keystroke to the action across
        // the input map and the action map.
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), escapeAction.getValue(Action.NAME));
        actionMap.put(escapeAction.getValue(Action.NAME), escapeAction);

        // Sets the initial enabled states and tooltips before the dialog is shown.
        updateButtons();

        setMinimumSize(getMinimumSize());
    }


    /**** LISTENERS **************************************************************************/

    final void updateButtons() {
        // Called at construction, on undo history changes and on tab switches; the tooltips name
        // the next undo or redo step and the platform shortcut.
        UndoManager manager = project.getListeners();
        boolean canUndo = manager.canUndo();
        undoButton.setEnabled(canUndo);
        undoButton.setToolTipText((canUndo ? "Undo " + manager.peekUndo().getName() : "Nothing to undo")
                + " (" + BrowserLauncher.getCtrlKeyName() + "+Z)");

        redoButton.setEnabled(manager.canRedo());
        redoButton.setToolTipText((manager.canRedo() ? "Redo " + manager.peekRedo().getName() : "Nothing to redo")
                + " (" + BrowserLauncher.getCtrlKeyName() + "+" + BrowserLauncher.getShiftKeyName() + "+Z)");

        // With three tabs and tab 0 selected, Previous is disabled and Next is enabled; on tab 2
        // it is the other way round.
        previousButton.setEnabled(tabbedPane.getSelectedIndex() > 0);
        nextButton.setEnabled(tabbedPane.getSelectedIndex() < tabbedPane.getTabCount()-1);
    }

    // If entries are still unprocessed, asks if skipping them is OK
    final void confirmExit() {
        // An entry counts as done if it is processed or skipped; a single open entry in any list
        // triggers the prompt.
        boolean processed = true;
        for (Iterator iterator = seriesList.iterator(); iterator.hasNext(); ) {
            FitSeriesList list = (FitSeriesList) iterator.next();
            for (Iterator e = list.getEntries().iterator(); e.hasNext(); ) {
                FitSeriesEntry entry = (FitSeriesEntry) e.next();
                if (!entry.isProcessed() && !entry.isSkipped()) {
                    processed = false;
                }
            }
        }

        if (processed) {
            finish();
        } else {
            String options[] = new String[] { "Exit Fitting Series", "Cancel"};
            JOptionPane optionPane = new JOptionPane("<html><b>Some fit plots are still not processed and are not marked as skipped.</b>" +
                    "<br>Skip unprocessed fit plots and exit fitting series?" +
                    "<br>You can continue fitting series later using context menu of Summary Table.",
                    JOptionPane.WARNING_MESSAGE, JOptionPane.OK_CANCEL_OPTION, Icons.logo32, options, options[0]);
            JDialog dialog = optionPane.createDialog(this, "Fitting Series");
            dialog.setVisible(true);
            // Only the Exit choice finishes; Cancel or closing the prompt leaves the dialog open
            // and unchanged.
            if (options[0].equals(optionPane.getValue())) {
                finish();
            }
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        // The window geometry is saved after the superclass has disposed the window.
        WindowLocationUtil.saveWindowState(this, "fitting_series");
    }

    // Called by confirmExit()
    private void finish() {
        // The dialog is hidden before the panels refresh and summaries are built, and disposed
        // only after the panel preferences are saved.
        setVisible(false);
        for (Iterator iterator = panels.iterator(); iterator.hasNext(); ) {
            ((CurveFitPanel) iterator.next()).refreshCurrentRow();
        }
        createSummaries();
        for (Iterator iterator = panels.iterator(); iterator.hasNext(); ) {
            ((CurveFitPanel) iterator.next()).savePreferences();
        }
        dispose();
        // Resets the undo manager state that the constructor set.
        project.getListeners().setState(0);
    }


    /**** SUMMARY GENERATION *****************************************************************/

    private void createSummaries() {
        ArrayList summaries = new ArrayList(); // contains DataTable(s)
        ArrayList fitSummaries = new ArrayList();

        for (Iterator iterator = seriesList.iterator(); iterator.hasNext(); ) {
            FitSeriesList list = (FitSeriesList) iterator.next();
            // A list with no filters produces neither a summary table nor an evaluator.
            if (list.getFilters().size() > 0) {
                //
                // Create summary table
                //
                Table summary = (batchMode ? summaryTable.copy() : summaryTable);
                summary.setTitle(list.getFirstData().getTitle() + " Summary");
                summaries.add(summary);

                // Create summary generator
                boolean skipped[] = new boolean[list.getEntryCount()];
                for (int i=0; i<list.getEntryCount(); i++) {
                    skipped[i] = list.getEntry(i).isSkipped();
                }
                FitPlot plots[] = new FitPlot[list.getEntryCount()];
                String titles[] = new String[list.getEntryCount()];
                for (int i=0; i<list.getEntryCount(); i++) {
                    plots[i] = list.getEntry(i).getData();
                    titles[i] = list.getEntry(i).getTitle();
                }
                // The filter source and the extra filters come only from the evaluator
                // constructor; in batch mode the source is null and the filter list stays empty.
                DataColumn filterSource = null;
                if (sourceSummary != null) {
                    filterSource = sourceSummary.getSourceColumn();
                }
                ArrayList fitFilters = new ArrayList();
                if (filters != null) {
                    for (Iterator fs = filters.iterator(); fs.hasNext(); ) {
                        DataColumn c = ((DataColumn) fs.next());
                        // Null columns and columns not marked as included are dropped.
                        if (c != null && c.isIncluded()) {
                            fitFilters.add(c);
                        }
                    }
                }
                // The evaluator runs once here to fill its table and is kept in fitSummaries so it
                // can run again after the tables join the project.
                FitSeriesEvaluator fitter = FitSeriesEvaluator.create(project, summary, filterSource, list.getFilters(), plots, skipped, !batchMode, fitFilters);
                fitter.setTitles(titles);
                fitter.setBatch(true);
                fitter.run();
                fitSummaries.add(fitter);
            }
        }

        //
        // Show summaries
        //
        if (!summaries.isEmpty() && batchMode) {
            // Create data set
            Folder summarySet = new Folder("Batch Processing Summary");
            for (Iterator iterator = summaries.iterator(); iterator.hasNext(); ) {
                Table summary = (Table) iterator.next();
                // Each batch summary table becomes a column of the one new folder.
                summarySet.addColumn(summary);
            }
            // add to project
            new AddFigureAction(project, summarySet).execute();
            // refresh all tables
            for (Iterator iterator = fitSummaries.iterator(); iterator.hasNext(); ) {
                ((FitSeriesEvaluator) iterator.next()).run();
            }
            // scale windows
            for (Iterator iterator = summaries.iterator(); iterator.hasNext(); ) {
                // Each summary is shown, and if its frame is a table panel, column 1 is fitted to
                // its content.
                Table summary = (Table) iterator.next();
                project.getOptions().showObject(summary);
                CurvePanel summaryView = project.getOptions().findFrameFor(summary);
                if (summaryView instanceof DataTablePanel) {
                    ((DataTablePanel) summaryView).fitColumnsToContent(new int[] { 1 }, false);
                }
            }
        }
    }
}
