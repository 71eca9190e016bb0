/*
 * Computes a table column from a text formula, row by row. prepare binds the table: column
 * letters, the $ and i variables, the Col and Cell functions and one function per registered
 * column statistic. It then parses and trial-evaluates the formula, and registers the columns
 * flagged in visitedColumns as inputs. compute throws unless prepare has run; it stores each row's
 * result into the output column's value array and records the first row that yields NaN.
 * setFormula wraps preparation and installation in one compound command, and updateColumnFormulas
 * rewrites column references in existing formulas through an index mapping.
 */
package dorvira;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ColumnFormula extends RecalculatingFunction
{
    /**
     * Registry filled by the static block: statistic code to function name, code to description,
     * and name to description; createFunctionVariables registers one formula function per code.
     */
    public static final HashMap<Integer, String> namesByCode = new HashMap<Integer, String>();
    public static final HashMap descriptionsByCode = new HashMap();
    public static final HashMap descriptionsByName = new HashMap();

    private Formula formula;
    private int startRow;
    private int endRow;

    private ArrayList errorListeners = new ArrayList();
    private DataColumn column;
    /**
     * Row being evaluated, 0-based; the formula sees it as i = currentRow + 1.
     */
    int currentRow=0;

    private boolean prepared = false;

    /**
     * Set on the first row that yields NaN and not cleared in this class, so errorRow and
     * errorDetail describe that first row only.
     */
    private boolean errorFound = false;
    private int errorRow = -1;
    private Token errorDetail = null;

    /**
     * One flag per table column, reset by bindTable; copyInputColumns turns each flagged column
     * other than the output into an input.
     */
    boolean visitedColumns[];
    int columnIndex;
    /**
     * Per-column Statistics cache indexed like the table series; every bindTable replaces it with
     * an empty array.
     */
    private Statistics[] columnStats;
    private Function columnVariable;
    private Function cellVariable;

    private ArrayList functionVariables = new ArrayList();

    static
    {
        register(Statistics.SUM, "csum", "Returns sum for table column.");
        register(Statistics.MEAN, "cmean", "Returns mean for table column.");
        register(Statistics.STD_DEV, "cstdev", "Returns standard deviation for table column.");
        register(Statistics.VARIANCE, "cvariance", "Returns variance for table column.");
        register(Statistics.KURTOSIS, "ckurtosis", "Returns kurtosis for table column.");
        register(Statistics.SKEWNESS, "cskewness", "Returns skewness for table column.");
        register(Statistics.POINTS, "cpoints", "Returns present points number for table column.");
        register(Statistics.MISSING_POINTS, "cmisspoints", "Returns missing points number for table column.");
        register(Statistics.MIN, "cmin", "Returns minimum for table column.");
        register(Statistics.MAX, "cmax", "Returns maximum for table column.");
        register(Statistics.MIN_ROW, "cimin", "Returns row number of maximum for table column.");
        register(Statistics.MAX_ROW, "cimax", "Returns row number of  maximum for table column.");
    }

    /**
     * A code registered twice keeps its latest name and description in the code-keyed maps, while
     * the earlier name stays in descriptionsByName.
     */
    private static void register(int code, String name, String description)
    {
        namesByCode.put(code, name);
        descriptionsByCode.put(code, description);
        descriptionsByName.put(name, description);
    }


    public ColumnFormula(DataColumn column, Formula formula, int start, int end)
    {
        super("Formula");
        replaceColumn("out", column);
        this.column = column;
        this.formula = formula;
        this.startRow = start;
        this.endRow = end;
        // New formulas start with no pending recalculation; setFormula and updateColumnFormulas
        // set the flag afterwards.
        recalcPending = false;
    }

    @Override
    protected void initDefaults()
    {
    }

    @Override
    protected void defineInputs(EvaluationContext context)
    {
    }

    @Override
    protected void defineOutputs(EvaluationContext context)
    {
        context.addOutput("out", "");
    }

    @Override
    protected void defineLinks(EvaluationContext context)
    {
    }

    @Override
    protected void initCategories()
    {
    }

    @Override
    protected void compute()
    {
        // prepare must have run first, since it parses the expression and binds the variables used
        // below.
        if(!prepared)
            throw new RuntimeException("Evaluation: FormulaEvaluator was not prepared");

        // A negative startRow means the whole column, whatever endRow is. Otherwise the range is
        // clipped to the last row: start 2 and end 10 on a 6-row column evaluate rows 2 to 5.
        int start = startRow >= 0 ? startRow : 0;
        int end = startRow >= 0 ? Math.min(endRow, (column.size() - 1)) :
                (column.size() - 1);

        try
        {
            // Rebinding empties the statistics cache, so Statistics objects from an earlier run
            // are rebuilt on request.
            bindTable();
            bindColumnIndex();
            // Each result goes into the array returned by getData; rows outside start..end are not
            // written.
            double[] values = column.getValues().getData();
            int idx = formula.getVariableIndex("i");
            for(currentRow = start; currentRow <= end; currentRow++)
            {
                // The formula sees 1-based row numbers: row 0 evaluates with i = 1.
                formula.setVariable(idx, (currentRow + 1));
                double value = formula.evaluate();
                values[currentRow] = value;

                // Only the first NaN row is kept; later rows are still evaluated and written.
                if(!errorFound && formula.hasNaN())
                {
                    errorFound = true;
                    errorRow = currentRow;
                    errorDetail = formula.getNanToken();
                }
            }
        }
        catch(ExpressionException error)
        {
            // An expression error stops the loop. Rows already written keep their new values, and
            // each error listener is told.
            notifyError(error);
        }

        // Reached after a caught expression error as well as after a full run.
        clearDependents();
    }

    private void bindColumnIndex()
    {
        // $ is the output column's 1-based position among the table's series, e.g. 3 for the third
        // series.
        formula.defineVariable("$", column.getTable().getSeries().indexOf(column) + 1);
    }

    public void prepare() throws ParseException2
    {
        // The output column is re-read from the "out" slot, so prepare uses whatever column is set
        // there now.
        column = getColumn("out");
        bindTable();
        bindVariables();
        bindColumnIndex();
        // The trial evaluation runs at row 1, and currentRow is reset to 0 to match.
        formula.defineVariable("i", ((this.currentRow = 0) + 1));
        formula.parseExpression();
        // This runs before prepared is set, so a failure here leaves the formula unprepared.
        formula.evaluate();
        prepared = true;

        // Runs after the trial evaluation and turns each column flagged in visitedColumns into an
        // input.
        copyInputColumns();
    }

    @Override
    public void afterLoad()
    {
        // Prepares lazily after loading; a parse error is rethrown unchecked, carrying the formula
        // text.
        if(!prepared)
        {
            try
            {
                prepare();
            }
            catch(ParseException2 ex)
            {
                ex.printStackTrace();
                throw new RuntimeException("Formula error: " + formula.getExpression(), ex);
            }
        }
    }

    // Re-renders the formula text with column references remapped through the given map.
    private String renderCells(Map mapping)
    {
        // The setter listens on Col, Cell and every statistic function while the formula runs once
        // at row 1, collecting label replacements in the editor. The listeners are removed before
        // build. columnVariable and cellVariable are set by bindVariables, so the formula must
        // already be prepared.
        FormulaEditor formulaEditor = new FormulaEditor(formula);
        // Mapping keys and values are 0-based column indexes. For example, {0: 2} rewrites a
        // reference whose argument evaluates to 1 with the label for index 2.
        CellValueSetter visitor = new CellValueSetter(this, mapping, formulaEditor);
        columnVariable.addListener(visitor);
        cellVariable.addListener(visitor);
        for(Iterator it = functionVariables.iterator(); it.hasNext();)
            ((Function) it.next()).addListener(visitor);
        formula.defineVariable("i", (currentRow = 0) + 1);
        try
        {
            // After an expression error, the replacements gathered so far are still built into the
            // returned text.
            formula.evaluate();
        }
        catch(ExpressionException expressionexception)
        {
        }
        columnVariable.removeListener(visitor);
        cellVariable.removeListener(visitor);
        for(Iterator it = functionVariables.iterator(); it.hasNext();)
            ((Function) it.next()).removeListener(visitor);
        return formulaEditor.build();
    }

    public static CompoundCommand updateColumnFormulas(Table table, Map mapping)
    {
        return updateColumnFormulas(table, mapping, new HashSet());
    }

    public static CompoundCommand updateColumnFormulas(Table table, Map mapping, Set exceptions)
    {
        CompoundCommand compoundCommand = new CompoundCommand("Update Column Formulas");
        for(Iterator it = table.getSeries().iterator(); it.hasNext();)
        {
            DataColumn dataColumn = (DataColumn) it.next();
            // Skips columns without a ColumnFormula and those whose formula is in exceptions. The
            // returned command is not executed here and is empty if no text changed.
            if(!dataColumn.hasComputation() || !(dataColumn.getComputation() instanceof ColumnFormula) ||
                    exceptions.contains(dataColumn.getComputation()))
                continue;
            ColumnFormula cf = (ColumnFormula) dataColumn.getComputation();
            String oldFormula = cf.getFormulaText();
            String newFormula = cf.renderCells(mapping);
            if(!newFormula.equals(oldFormula))
            {
                // The rewritten formula keeps the old row range and pending-recalculation flag; it
                // is not prepared here.
                ColumnFormula n = new ColumnFormula(dataColumn, new Formula(newFormula),
                        cf.getStartRow(), cf.getEndRow());
                n.setRecalcPending(cf.isRecalcPending());
                compoundCommand.add(new ColumnEvaluatorEdit(dataColumn, n));
            }
        }

        return compoundCommand;
    }

    private void bindTable()
    {
        Table table = column.getTable();
        // Sized to the series count at bind time, so a column added later can only be flagged
        // after another bind.
        visitedColumns = new boolean[table.getSeriesCount()];
        for(int i = 0; i < table.getSeriesCount(); i++)
            visitedColumns[i] = false;

        columnStats = new Statistics[table.getSeriesCount()];
        columnIndex = column.getIndex();
    }

    // Column letters A, B, C, ... evaluate to their 1-based column numbers.
    private void bindColumnNames(int count)
    {
        for(int i = 0; i < count; i++)
            formula.defineVariable(TableView.columnLabel(i), i + 1);
    }

    private void bindVariables()
    {
        Table table = column.getTable();
        bindColumnNames(table.getSeriesCount());

        columnVariable = new ColumnValueFunction(this, table);
        // Both spellings name the same function object, so a listener on it sees calls under
        // either name.
        formula.registerFunction("Col", columnVariable);
        formula.registerFunction("col", columnVariable);

        cellVariable = new CellValueFunction(this, table);
        formula.registerFunction("Cell", cellVariable);
        formula.registerFunction("cell", cellVariable);

        createFunctionVariables();
    }

    public void createFunctionVariables()
    {
        // Cleared first so that repeated calls keep exactly one function per registered code.
        functionVariables.clear();
        for(Iterator it = namesByCode.keySet().iterator(); it.hasNext();)
        {
            Integer id = (Integer) it.next();
            Function function = createFunctionVariable(id.intValue(), (String) descriptionsByCode.get(id));
            formula.registerFunction((String) namesByCode.get(id), function);
            functionVariables.add(function);
        }

    }

    private Function createFunctionVariable(int functionCode, String name)
    {
        return new ColumnRefFunction(this, functionCode, name);
    }

    final Statistics getColumnStats(int index)
    {
        // Built on first request for each column and reused until bindTable drops the cache.
        if(columnStats[index] == null)
            columnStats[index] = new Statistics(column.getTable().getSeriesAt(index));
        return columnStats[index];
    }

    private void copyInputColumns()
    {
        Table table = column.getTable();
        bindColumns();
        // Bounded by both the flag array and the current series count, so a table that shrank
        // since bindTable is not indexed past its end.
        for(int i = 0; i < visitedColumns.length && i < table.getSeriesCount(); i++)
            if(visitedColumns[i])
            {
                DataColumn col = table.getSeriesAt(i);
                if(!col.equals(column))
                {
                    // Each input is named "in" plus the column's display name; the output column
                    // itself is never added.
                    String name = "in" + col.getDisplayName();
                    getParams().addInput(name, "");
                    setColumn(name, col);
                }
            }
    }

    public DataColumn getOutputColumn()
    {
        return getColumn("out");
    }

    public Formula getFormula()
    {
        return formula;
    }

    public boolean isErrorFound()
    {
        return errorFound;
    }

    public int getErrorRow()
    {
        return errorRow;
    }

    public Token getErrorDetail()
    {
        return errorDetail;
    }

    public int getStartRow()
    {
        return startRow;
    }

    public int getEndRow()
    {
        return endRow;
    }

    @Override
    public String getDisplayName()
    {
        return "Column Formula";
    }

    private void notifyError(ExpressionException error)
    {
        for(Iterator it = errorListeners.iterator(); it.hasNext();)
            ((ExpressionErrorListener) it.next()).onError(error);
    }

    public void addErrorListener(ExpressionErrorListener listener)
    {
        errorListeners.add(listener);
    }

    public String getFormulaText()
    {
        return formula.getExpression();
    }

    @Override
    public RecalculatingFunction duplicate()
    {
        throw new UnsupportedOperationException("UNSUPPORTED");
    }

    @Override
    protected void registerLinks()
    {

    }

    public static void setFormula(DataColumn column, String formulaText, int startRow, int endRow,
                                  Boolean resume, ExpressionErrorListener errorListener)
    {
        Formula formula = new Formula(formulaText);
        ColumnFormula cf = new ColumnFormula(column, formula, startRow, endRow);
        // resume must be non-null, since it is unboxed here.
        cf.setRecalcPending(resume.booleanValue());
        cf.addErrorListener(errorListener);
        try
        {
            // Preparing first means a parse error reaches the listener before any command is built
            // or run.
            cf.prepare();
            Table table = column.getTable();
            CompoundCommand command = new CompoundCommand("Setting Formula for Column " + column.getDisplayName());
            if(column.isTextMode())
                command.add(new ConvertTextToNumeric(column));
            // Rows are appended only when a range is given and it reaches past the table. For
            // example, length 10 and endRow 14 append 5 rows at index 10, giving rows 0 to 14.
            if(startRow >= 0 && endRow >= table.getLength())
            {
                int points = endRow - table.getLength() + 1;
                command.add(new AddRows(table, table.getLength(), points));
            }
            // The formula is installed after any text conversion and row growth and before the
            // recalculation edit, and the whole command runs at once.
            command.add(new ColumnEvaluatorEdit(column, cf));
            command.add(new RecalculateColumnEdit(cf));
            command.execute();
        }
        catch(ParseException2 error)
        {
            // The formula that was never installed is no user of the column.
            column.detachFunction(cf);
            errorListener.onError(error);
        }
    }


}
