/*
 * Builds a document-modal dialog where the user writes a formula for one column, reuses formulas
 * from a history list, inserts functions or column and cell references, and picks either all rows
 * or a 1-based row range. The constructor lays out the tabs and the formula panel, fills the
 * function and reference combo boxes, loads the history from preferences and prefills the fields
 * from any ColumnFormula already on the column. Listener classes hold a reference to the dialog
 * and call back into calculate, updateRowFields, updateDescription and insertText, sharing the
 * package-visible fields valid, hasWarning and formulaApplied. The history is stored in
 * preferences as at most 100 entries, newest first, with newlines encoded as '$', and dispose
 * writes the in-memory list back.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;

public class FormulaDialog extends JDialog{
    /**
     * calculate resets this to true, then reads it again after ColumnFormula.setFormula returns;
     * if it is false by then, the result checks, warnings and history update are all skipped.
     */
    boolean valid = true;
    boolean hasWarning = false;
    /**
     * True while the column's formula matches what the dialog shows: set on prefill, set to the
     * result of calculate, and cleared by RowModeListener when the row mode changes.
     */
    boolean formulaApplied = false;
    
    private JButton okButton = new JButton("OK");
    private JButton applyButton = new JButton("Apply");
    private JButton cancelButton = new JButton("Cancel");
    
    private JTabbedPane tabs = new JTabbedPane();
    /**
     * The code casts this list's model to DefaultListModel in several places, so the model set in
     * the constructor must stay a DefaultListModel.
     */
    JList historyList = new JList();
    SyntaxTextPane formulaArea = new SyntaxTextPane();
    private JRadioButton allRowsButton = new JRadioButton("All");
    private JRadioButton fromRowButton = new JRadioButton("From");
    /**
     * These fields hold 1-based row numbers; calculate converts them to 0-based indexes.
     */
    ExpressionField firstRowField = new ExpressionField(6);
    ExpressionField lastRowField = new ExpressionField(6);
    private JLabel toLabel = new JLabel("to");
    private JCheckBox autoRecalcBox = new JCheckBox("Auto Recalculate");
    private JTextField warningField = new JTextField();
    
    JComboBox functionBox = new JComboBox();
    private JButton insertFunctionButton = new JButton("Insert");
    private JTextArea descriptionArea = new JTextArea(4, 10);
    
    JComboBox columnRefBox = new JComboBox();
    private JButton insertColumnButton = new JButton("Insert");
    
    JComboBox cellRefBox = new JComboBox();
    private JButton insertCellButton = new JButton("Insert");
    
    DataColumn column;
    public FormulaDialog(AppContext owner, DataColumn column) {
        super(owner.getFrame(), true);
        // DOCUMENT_MODAL blocks input only to the windows in the owner's document hierarchy, not
        // to every window in the application.
        setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
        this.column = column;
        setTitle("Set Formula for Column '" + DataTablePanel.columnFullLabelAt(this.column.getTable(), this.column.getIndex()) + "'");
        DialogEscapeBinder.installEscapeClose(this);
        setIconImage(AppResources.formulaIcon.getImage());
        
        // Component tuning
        historyList.setModel(new DefaultListModel());
        historyList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        historyList.setToolTipText("Double click to use selected formula");
        okButton.setToolTipText("Calculate column and close the window");
        applyButton.setToolTipText("Calculate column");
        columnRefBox.setToolTipText("<html><tt>col(A)</tt> is equal to <tt>cell(A,i)</tt>");
        cellRefBox.setToolTipText("<html><tt>col(A)</tt> is equal to <tt>cell(A,i)</tt>");
        firstRowField.setToolTipText("The number of first calculated row");
        lastRowField.setToolTipText("<html>The number of last calculated row<br/>" +
                "The number of rows will be increased automatically if needed");
        allRowsButton.setToolTipText("All rows will be calculated");
        fromRowButton.setToolTipText("Set rows interval");
        autoRecalcBox.setToolTipText("Recalculate formula when data in used columns is changed");

        // Listeners
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        cancelButton.addActionListener(new CloseDialogListener(this));
        applyButton.addActionListener(new RefreshActionListener(this));
        okButton.addActionListener(new CloseIfDoneListener(this));
        autoRecalcBox.addActionListener(new ClearFlagListener(this));
        insertFunctionButton.addActionListener(new FunctionSelectListener(this));
        insertColumnButton.addActionListener(new ColumnInsertListener(this));
        insertCellButton.addActionListener(new CellInsertListener(this));
        formulaArea.setBackground(Color.white);
        firstRowField.addActionListener(new FitSumListener(this));
        lastRowField.addActionListener(new FitSumDefaultListener(this));
        historyList.addFocusListener(new HistoryFocusLostListener(this));
        historyList.addMouseListener(new HistoryDoubleClickListener(this));
        historyList.addKeyListener(new HistoryKeyListener(this));
        // The ButtonGroup makes All and From mutually exclusive; RowModeListener on both buttons
        // keeps the range fields' enabled state in step.
        ButtonGroup rowInputGroup = new ButtonGroup();
        rowInputGroup.add(allRowsButton);
        rowInputGroup.add(fromRowButton);
        allRowsButton.addActionListener(new RowModeListener(this));
        fromRowButton.addActionListener(new RowModeListener(this));
        formulaArea.getDocument().addDocumentListener(new FormulaDocumentListener(this));
        formulaArea.addCaretListener(new FormulaCaretListener(this));
        
        // Fonts
        Font txtFont = new Font("Monospaced", Font.PLAIN, this.getFont().getSize());
        historyList.setFont(txtFont);
        functionBox.setFont(txtFont);
        
        // Hints
        warningField.setEditable(false);
        warningField.setFocusable(false);
        warningField.setForeground(Color.red);
        warningField.setOpaque(false);
        warningField.setBorder(BorderFactory.createEmptyBorder());
        descriptionArea.setEditable(false);
        descriptionArea.setFont(new Font("Dialog", Font.PLAIN, 12));
        descriptionArea.setLineWrap(true);
        descriptionArea.setWrapStyleWord(true);

        // Configuring panels
        Box historyPanel, functionsPanel, formulaPanel, descrPanel;
        historyPanel = Box.createVerticalBox();
        descrPanel = Box.createVerticalBox();
        functionsPanel = Box.createVerticalBox();
        historyPanel.add(Box.createVerticalStrut(5));
        functionsPanel.add(Box.createVerticalStrut(5));
        Component[] controls;
        JScrollPane scroll = new JScrollPane(historyList,
                JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scroll.setPreferredSize(new Dimension(50, 30));
        ComponentGroups.addRow(historyPanel, 
                -1, scroll);
        historyPanel.add(Box.createVerticalStrut(5));
        JPanel panel0 = new JPanel(new BorderLayout());
        panel0.add(historyPanel, BorderLayout.CENTER);
        tabs.addTab("History", panel0);
        controls = new Component[] {new JLabel("Function:"), this.functionBox,
            insertFunctionButton}; 
        ComponentGroups.addRow(functionsPanel,
                -1, controls);
        functionsPanel.add(Box.createVerticalStrut(5));
        controls = new Component[] {new JScrollPane(descriptionArea)}; 
        ComponentGroups.addRow(descrPanel,
                -1, controls);
        descrPanel.add(Box.createVerticalStrut(5));
        JPanel panel1 = new JPanel(new BorderLayout());
        panel1.add(functionsPanel, BorderLayout.NORTH);
        panel1.add(descrPanel, BorderLayout.CENTER);
        JPanel columnsPanel2 = new JPanel(new GridBagLayout());
        Insets in1 = new Insets(5, 5, 0, 0);
        Insets in2 = new Insets(5, 7, 0, 0);
        Insets in3 = new Insets(5, 5, 0, 5);
        columnsPanel2.add(new JLabel("Column value:"),
                new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, 
                    GridBagConstraints.NONE, in1, 0, 0));
        columnsPanel2.add(new JLabel("Cell value:"),
                new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, 
                    GridBagConstraints.NONE, in1, 0, 0));
        columnsPanel2.add(columnRefBox,
                new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.CENTER, 
                    GridBagConstraints.HORIZONTAL, in2, 0, 0));
        columnsPanel2.add(cellRefBox,
                new GridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.CENTER, 
                    GridBagConstraints.HORIZONTAL, in2, 0, 0));
        columnsPanel2.add(insertColumnButton,
                new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, 
                    GridBagConstraints.NONE, in3, 0, 0));
        columnsPanel2.add(insertCellButton,
                new GridBagConstraints(2, 1, 1, 1, 0, 0, GridBagConstraints.CENTER, 
                    GridBagConstraints.NONE, in3, 0, 0));
        JPanel columnsPanel3 = new JPanel(new BorderLayout());
        columnsPanel3.add(columnsPanel2, BorderLayout.NORTH);
        tabs.addTab("Functions", panel1);
        tabs.addTab("Columns", columnsPanel3);
        tabs.setMaximumSize(new Dimension(1000, tabs.getMinimumSize().height));
        formulaPanel = Box.createVerticalBox();
        formulaPanel.add(Box.createVerticalStrut(5));
        JLabel formulaLabel = new JLabel("col(" + this.column.getName() + ")=");
        formulaLabel.setFont(new Font("Monospaced", Font.BOLD, 
                formulaArea.getFont().getSize()));
        JLabel rowIndexLabel = new JLabel("(i):");
        rowIndexLabel.setFont(new Font("Monospaced", Font.PLAIN, 
                rowIndexLabel.getFont().getSize()));
        controls = new Component[] {formulaLabel,
            Box.createHorizontalStrut(25), new JLabel("Rows"), rowIndexLabel, allRowsButton, fromRowButton, firstRowField,
            toLabel, lastRowField};
        ComponentGroups.addRow(formulaPanel,
                1, controls);
        formulaPanel.add(Box.createVerticalStrut(5));
        JScrollPane scroll2 = new JScrollPane(formulaArea);
        scroll2.setPreferredSize(new Dimension(1000, 1000));
        ComponentGroups.addRow(formulaPanel, 
                -1, scroll2);
        formulaPanel.add(Box.createVerticalStrut(2));
        controls = new Component[] {warningField};
        ComponentGroups.addRow(formulaPanel,
                -1, controls);
        warningField.setMaximumSize(new Dimension(1000, warningField.getPreferredSize().height));
        firstRowField.setMaximumSize(new Dimension(1000, firstRowField.getPreferredSize().height));
        lastRowField.setMaximumSize(new Dimension(1000, lastRowField.getPreferredSize().height));
        formulaPanel.add(Box.createVerticalStrut(3));
        controls = new Component[] {autoRecalcBox, okButton, applyButton, cancelButton}; 
        ComponentGroups.addRow(formulaPanel,
                1, controls);
        formulaPanel.add(Box.createVerticalStrut(5));

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(tabs, BorderLayout.NORTH);
        getContentPane().add(formulaPanel, BorderLayout.CENTER);
        
        // The defaults cover every row, e.g. a table of 50 rows shows 1 to 50; a stored range may
        // overwrite these further down.
        firstRowField.setIntegerMode(true);
        lastRowField.setIntegerMode(true);        
        firstRowField.setValue(1);
        lastRowField.setValue(this.column.getTable().getRowCount());
        this.getRootPane().setDefaultButton(okButton);
        // After pack, the size is raised to at least 420x380 before any saved position is
        // restored; the current minimum size is then fixed as the dialog's minimum.
        pack();
        Dimension minSize = getMinimumSize();
        setSize(new Dimension(Math.max(420, minSize.width), Math.max(380, minSize.height)));
        WindowLocationUtil.restorePosition(this, "column_formula");
        setMinimumSize(getMinimumSize());

        // Each registry function is shown with one '·' per argument, e.g. a 3-argument function f
        // becomes "f(·,·,·)" (one '·' before the loop, then ",·" twice) and a 0-argument one
        // becomes "f()". The array is sized for both sources and filled by the counter i1.
        String[] fns = Function.registry.keySet().toArray(new String[0]);
        String[] names = new String[fns.length + ColumnFormula.namesByCode.size()];
        int i1 = 0;
        for (String function : fns) {
            StringBuilder sb = new StringBuilder(function);
            sb.append('(');
            if (Function.registry.get(function).getArgCount() > 0) {
                sb.append('\u00b7');
            }
            for (int i = 0; i < Function.registry.get(function).getArgCount() - 1; i++) {
                sb.append(",").append('\u00b7');
            }
            sb.append(')');
            names[i1++] = sb.toString();
        }
        // Names from ColumnFormula.namesByCode are always shown with a single placeholder
        // argument.
        for (int code : ColumnFormula.namesByCode.keySet()) {
            names[i1++] = ColumnFormula.namesByCode.get(code) + "(" + '\u00b7' + ")";
        }
        // Sorting is by String.compareTo, so uppercase names come before lowercase ones; the combo
        // model then selects the first sorted name, which updateDescription reads.
        Arrays.sort(names);
        functionBox.setModel(new DefaultComboBoxModel(names));
        functionBox.addActionListener(new ApplyActionListener(this));
        updateDescription();
        
        // Adds one entry per table column to both reference boxes, as HTML with the column letter
        // label in bold, followed by the column's own label in quotes when it is not empty.
        for (int i = 0; i < this.column.getTable().getColumnCount(); i++) {
            String label = DataTablePanel.columnLabel(i);
            String colName = this.column.getTable().getColumn(i).getLabel();
            if (colName.length() > 0) {
                colName = "'" + colName + "'";
            }
            columnRefBox.addItem("<html><nobr><tt><b>" +
                    "col(" + label + ") " + "</b></tt>" + colName);
            cellRefBox.addItem("<html><nobr><tt><b>" +
                    "cell(" + label + ',' + '\u00b7' + ") " + "</b></tt>" + colName);            
        }
        functionBox.setMaximumRowCount(10);
        int idx = 0;
        // The history keeps its stored order, so index 0 is the most recent formula.
        for (String item : (List<String>) loadHistory()) {
            ((DefaultListModel) historyList.getModel()).add(idx++, item);
        }
        // All rows is the default. An existing ColumnFormula with startRow >= 0 switches to range
        // mode, and its 0-based rows are shown 1-based, e.g. startRow 4 shows as 5.
        allRowsButton.setSelected(true);
        RecalculatingFunction rule = this.column.getComputation();
        if (rule instanceof ColumnFormula){
            ColumnFormula data = (ColumnFormula) rule;
            formulaArea.setText(data.getFormulaText());
            autoRecalcBox.setSelected(data.isRecalcPending());
            if (data.getStartRow() >= 0){
                fromRowButton.setSelected(true);
                firstRowField.setValue(data.getStartRow() + 1);
                lastRowField.setValue(data.getEndRow() + 1);
            }
            // The formula now shown is the one already applied to the column.
            formulaApplied = true;
        }
        // Runs after the radio button is set, so the range fields are enabled only when From is
        // selected.
        updateRowFields();
        formulaArea.requestFocus();
    }

    /**
     * Reads keys formula_0, formula_1, and so on up to min(100, formula_count), stops at the first
     * missing key, and turns each '$' back into a newline.
     */
    private static List loadHistory()
    {
        List ret = new ArrayList();
        for (int i = 0; i < 100 && i < Application.getPreferences().getInt("formula_count", 0); i++) {
            if (Application.getPreferences().containsKey("formula_" + i)) {
                ret.add(Application.getPreferences().getString("formula_" + i).replace('$', '\n'));
            } else {
                break;
            }
        }
        return ret;
    }

    /**
     * Writes at most 100 entries but stores the full size as formula_count; loadHistory caps its
     * read at 100, so entries past that index are never read back.
     */
    private static void saveHistory(List history)
    {
        for (int i = 0; i < history.size() && i < 100; i++) {
            Application.getPreferences().putString("formula_" + i, ((String)history.get(i)).replace('\n', '$'));
        }
        Application.getPreferences().putInt("formula_count", history.size());
    }

    /**
     * Updates the stored history directly: an equal existing entry is removed, expr goes to the
     * front, and the list is trimmed to 100, e.g. [a, b] plus b gives [b, a].
     */
    public static void addToHistory(String expr)
    {
        List history = loadHistory();
        history.remove(expr);
        history.add(0, expr);
        if (history.size() > 100) {
            history.remove(history.size() - 1);
        }
        saveHistory(history);
    }

    /**
     * Applies the same move-to-front to the open dialog's list, then selects and scrolls to it;
     * dispose saves this list over the stored history.
     */
    private void moveToTop(String expr)
    {
        ((DefaultListModel) historyList.getModel()).removeElement(expr);
        ((DefaultListModel) historyList.getModel()).add(0, expr);
        historyList.setSelectionInterval(0, 0);
        historyList.scrollRectToVisible(historyList.getCellBounds(0, 0));
    }

    /**
     * The range fields and the "to" label are enabled only in From mode.
     */
    final void updateRowFields () {
        boolean b = fromRowButton.isSelected();
        firstRowField.setEnabled(b);
        lastRowField.setEnabled(b);
        toLabel.setEnabled(b);
    }

    /**
     * Applies the formula through ColumnFormula.setFormula and returns whether it was accepted. A
     * range error becomes a blue warning that still counts as valid, while a detected cycle makes
     * the result invalid.
     */
    final synchronized boolean calculate() {
        valid = true;
        hasWarning = false;
        warningField.setText("");
        formulaArea.clearErrorHighlight();
        Token err;
        
        // The wait cursor is reset to the default only at the end of the method.
        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        String formula = formulaArea.getText();
        // Converts the 1-based fields to 0-based rows, clamped so that startRow >= 0 and endRow >=
        // startRow, e.g. fields 3 and 10 give 2 and 9, and fields 5 and 2 give 4 and 4. All mode
        // sends startRow -1, and endRow is still passed.
        int startRow = Math.max(0, (int) firstRowField.getValue() - 1);
        int endRow = Math.max(startRow, (int) lastRowField.getValue() - 1);
        if (allRowsButton.isSelected()) {
            startRow = -1;
        }
        ColumnFormula.setFormula(column, formula, startRow, endRow, autoRecalcBox.isSelected(), 
                new CurveSelectionListener(this));
        if (valid){
            // Relies on setFormula having installed a ColumnFormula on the column.
            ColumnFormula computation = (ColumnFormula) column.getComputation();
            // An error whose token has type 4 and is named col or cell (in any case) gives no
            // warning; any other error detail highlights its span and reports its row 1-based.
            if (computation.isErrorFound()) {
                err = computation.getErrorDetail(); 
                // Errors on the col/cell names themselves are not reported as range warnings
                if (err != null && !(err.type == 4 &&
                        (err.nameValue.toLowerCase().equals("col") || err.nameValue.toLowerCase().equals("cell")))){
                    hasWarning = true;
                    int start = err.getStart();
                    int end = err.getEnd();
                    if (start >= 0 && end >= 0) {
                        // The error end is inclusive, so one is added to get the exclusive end for
                        // highlighting.
                        formulaArea.highlightError(start, end + 1);
                    }
                    warningField.setForeground(Color.blue);
                    warningField.setText("Warning: Argument is out of range at row " + (computation.getErrorRow() + 1));
                }
            }
            if (computation.isCycleDetected()) {
                valid = false;
                warningField.setForeground(Color.red);
                warningField.setText("Cyclic formula dependency in 'Auto Recalculate' mode");
            }
            formulaArea.requestFocus();
            // Only a valid result marks the formula as applied and moves it to the top of the
            // history list.
            formulaApplied = valid;
            if (valid) {
                moveToTop(formula);
            }
        }
        this.setCursor(Cursor.getDefaultCursor());
        
        return valid;
    }

    /**
     * Highlights the exception's inclusive span when both ends are non-negative and shows its
     * message in red; it does not change valid.
     */
    void showError(FormulaException ex) {
        if (ex.getStart() >= 0 && ex.getEnd() >= 0) {
            formulaArea.highlightError(ex.getStart(), ex.getEnd() + 1);
        }
        warningField.setForeground(Color.red);
        warningField.setText(ex.getMessage());
        formulaArea.requestFocus();
    }

    /**
     * Cuts the selected item at its first '(', so "f(·,·)" looks up f, first in Function.registry
     * and otherwise in ColumnFormula.descriptionsByName.
     */
    final void updateDescription() {
        String command = functionBox.getSelectedItem().toString();
        command = command.substring(0, command.indexOf('('));
        if (Function.registry.containsKey(command)) {
            descriptionArea.setText(Function.registry.get(command).getDescription());
        } else {
            descriptionArea.setText((String) ColumnFormula.descriptionsByName.get(command));
        }
    }

    /**
     * Strips every '·' placeholder, then replaces the selection or inserts at the caret. The caret
     * lands just after the first '(', or at the end of the insert if there is none, e.g. "f(·,·)"
     * becomes "f(,)" with the caret between "(" and ",".
     */
    final void insertText(String insert) {
        // Drop the argument placeholders before inserting
        insert = insert.replaceAll("·", "");
        String text = formulaArea.getText();
        int start = formulaArea.getSelectionStart();
        int end = formulaArea.getSelectionEnd();
        int pos = formulaArea.getCaretPosition();
        if (end - start > 0) {
            formulaArea.setText(text.substring(0, start) + insert + text.substring(end));
            // With a selection, the caret offset is measured from the selection's start, because
            // the selected text is gone.
            pos = start;
        } else {
            formulaArea.setText(text.substring(0, pos) + insert + text.substring(pos));
        }
        start = insert.indexOf('(');
        if (start < 0) {
            start = insert.length() - 1;
        }
        formulaArea.setCaretPosition(pos + start + 1);
        formulaArea.requestFocus();
    }

    /**
     * Saves up to 100 history entries from the list model and the window position before the
     * dialog is released, so a maintainer who skips super.dispose or reorders these steps loses
     * nothing but the release itself.
     */
    @Override
    public void dispose() {
        List history = new ArrayList();
        for (int i = 0; i < ((DefaultListModel) historyList.getModel()).size() && i < 100; i++) {
            history.add(((DefaultListModel) historyList.getModel()).getElementAt(i).toString());
        }
        saveHistory(history);
        WindowLocationUtil.savePosition(this, "column_formula");
        super.dispose();
    }
}
