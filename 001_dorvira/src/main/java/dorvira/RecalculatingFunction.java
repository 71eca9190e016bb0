/*
 * Data function that recomputes its output columns on request. It tracks whether an output is a
 * table column computed by this function (the self column), whether auto recalculate is on, and
 * whether a recalculation is pending or deferred. recalculate guards compute against re-entry and
 * reports a cycle instead of recursing. Subclasses implement compute with recalcColumnTo,
 * isRecalcNeeded and clearDependents. Each output is also mapped to the link it is drawn against,
 * and numeric options are exposed as parameters.
 */
package dorvira;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class RecalculatingFunction extends AbstractDataFunction {
	protected boolean recalcPending = false;
	private volatile boolean evaluating = false;
	private volatile boolean cycleDetected = false;
	
	protected RecalculatingFunction(String name) {
		super(name);
	}

	public abstract RecalculatingFunction duplicate();

	/**
	 * The name given to the constructor, e.g. "Integral": the kinds choose their work, title and
	 * categories by it.
	 */
	@Override
	public String getName() {
		return getTypeName();
	}

	/**
	 * Because the method is synchronized, only a re-entrant call on the same thread can find
	 * evaluating set, for instance when compute changes an input column that notifies
	 * onDataChanged. That call skips compute, marks the cycle, refreshes the table and warns, and
	 * the outer call then finishes normally.
	 */
	public final synchronized void recalculate() {
	    if (evaluating) {
	    	cycleDetected = true;
        	Table table = getRecalcTable();
        	if (table != null) {
        		table.fireTableChanged();
        	}
        	WindowManager.showWarning("<html><b>Cyclic dependency was detected when evaluating column " + getSelfColumn().getColumnTitle() + ".</b><br/><br/>"
        		+ "This error in 'Auto Recalculate' mode can be caused<br/>"
        		+ "by setting cross formulas like '<tt>col(A)=col(A)+1</tt>' or<br/>"
        		+ "'<tt>col(A)=col(B), col(B)=col(A)</tt>', etc.<br/><br/>"
        		+ "Cyclic calculations were terminated.<br/>Verify your formulas or unset 'Auto Recalculate' checkbox.");
	    } else {
	    	evaluating = true;
	    	try {
	    		compute();
	    	} finally {
	    		evaluating = false;
	    	}
	    }
	    evaluating = false;
    }

	/**
	 * Only grows a column, and only one that needs recalc. A self column grows its whole table
	 * through AddRows unless cross updates are deferred: with a table length of 10 and a size of
	 * 16, 6 rows are added from row 10. Other columns are resized on their own.
	 */
	protected void recalcColumnTo(DataColumn data, int size) {
		if (isRecalcNeeded(data)) {
			if (data.size() < size) {
				if (data.hasSelfColumn() && !deferCross) {
					Table t = data.getTable();
					new AddRows(t, t.getLength(), size - t.getLength()).execute();
				} else {
					data.resize(size);
				}
			}
		}
	}

	/**
	 * Auto recalc is forced on for one pass and left off afterward, whatever it was before.
	 */
	public void recalculateOnce() {
		setAutoRecalc(true);
		recalculate();
		setAutoRecalc(false);
	}
	
	/**
	 * Replaces each column with a new empty DataColumn, which records this function as a user
	 * through replaceColumn, then copies the expressions from the context.
	 */
	public void initColumns() {
		for (String colName : (List<String>)getColumnNames()) {
			replaceColumn(colName, new DataColumn());
		}
		applyExpressions();
	}
	
	protected void applyExpressions() {
		for (String colName : (List<String>)getColumnNames()) {
			getColumn(colName).setExpression(getExpression(colName));
		}
	}

	public void afterLoad() {
	}

	@Override
	public final void onDataChanged() {
		// An input change starts a pass only when a recalculation is pending or cross updates are
		// deferred, and only if this function drives a table column.
		if ((recalcPending || deferCross) && hasSelfColumn()) {
			recalculate();
		}
	}
	
	public DataColumn getResultColumn() {
		return null;
	}

	public final ArrayList getInputColumns() {
		ArrayList result = new ArrayList(getInputNames().size());
		for (String colName : (List<String>)getInputNames()) {
			result.add(getColumn(colName));
		}
		return result;
	}
	
	public final ArrayList getAllColumns() {
		ArrayList result = new ArrayList(getColumnNames().size());
		for (String colName : (List<String>)getColumnNames()) {
			result.add(getColumn(colName));
		}
		return result;
	}
	
	/**
	 * Only columns that need recalc fire a layout change.
	 */
	protected void clearDependents() {
		for (String colName : (List<String>)getColumnNames()) {
			if (isRecalcNeeded(getColumn(colName))) {
				getColumn(colName).fireLayoutChanged();
			}
		}
	}

	/**
	 * With auto recalc on, every non-null column qualifies; otherwise only a self column whose
	 * computation is this function does.
	 */
	protected boolean isRecalcNeeded(DataColumn data) {
		return data != null && (autoRecalc 
				|| data.hasSelfColumn() && equals(data.getComputation()));
	}

	/**
	 * Fills each recalculated column with NaN from row size onward: with 8 rows and a size of 5,
	 * rows 5 to 7 become NaN.
	 */
	protected void recalcAllTo(int size) {
		for (String colName : (List<String>)getColumnNames()) {
			clearColumnFrom(getColumn(colName), size);
		}
	}

	protected void clearColumnFrom(DataColumn data, int size) {
		if (isRecalcNeeded(data)) {
			double[] values = data.getValues().getData();
			Arrays.fill(values, size, data.size(), Double.NaN);
		}
	}

	private boolean autoRecalc = false;
	private boolean deferCross = false;

	public void setAutoRecalc(boolean autoRecalc) {
		this.autoRecalc = autoRecalc;
	}

	public void setDeferCross(boolean deferCross) {
		this.deferCross = deferCross;
	}

	@Override
	public ArrayList getDependentColumns() {
		ArrayList dependentColumns = new ArrayList();
		ArrayList allColumnsBackup = getAllColumns();
		for (DataColumn col : (ArrayList<DataColumn>)allColumnsBackup) {
			if (col != null && col.hasSelfColumn()) {
				dependentColumns.add(col);
			}
		}
		return dependentColumns;
	}
	
	/**
	 * The table of the first bound input column, or null if none is bound.
	 */
	public Table getFirstTable() {
		ArrayList inputColumnsBackup = getInputColumns();
		for (DataColumn col : (ArrayList<DataColumn>)inputColumnsBackup) {
			if (col != null) {
				return col.getTable();
			}
		}
		return null;
	}

	/**
	 * The table of the first column that needs recalc; recalculate refreshes it when it finds a
	 * cycle.
	 */
	public Table getRecalcTable() {
	   	for (DataColumn col : (ArrayList<DataColumn>)getAllColumns()) {
	    	if (isRecalcNeeded(col)) {
	    		return col.getTable();
	    	}
	    }
	   	return null;
    }
	
	@Override
	public String getDisplayName() {
		return getTypeName();
	}

	public boolean isRecalcPending() {
		return recalcPending;
	}

	public void setRecalcPending(boolean recalcPending) {
		this.recalcPending = recalcPending;
	}

	public boolean isCycleDetected() {
		return cycleDetected;
	}
	
	/**
	 * The first column that reports a self column and names this function as its computation;
	 * hasSelfColumn and getSelfColumnRef both rest on it.
	 */
	public DataColumn getSelfColumn() {
		for (DataColumn col : (ArrayList<DataColumn>)getAllColumns()) {
	    	if (col != null && col.hasSelfColumn() && equals(col.getComputation())) {
	    		return col;
	    	}
	    }
		return null;
	}
	
	public boolean allowsSelfReference() {
		return false;
	}
	
	@Override
	public boolean hasSelfColumn() {
		return getSelfColumn() != null;
	}
	
	@Override
    public DataSet getSelfColumnRef() {
    	return getSelfColumn();
    }

	/**
	 * Output name to the link whose curve it replaces. Filled while the constructor registers the
	 * links, so it has no initializer.
	 */
	private Map outputLinks;

	@Override
	protected void addOutputBinding(String category, String outXName, String outYName, String inYName, String targetName) {
		if (outputLinks == null) {
			outputLinks = new HashMap();
		}
		// A later binding for the same output name replaces the earlier link.
		outputLinks.put(outYName, inYName);
		super.addOutputBinding(category, outXName, outYName, inYName, targetName);
	}

	public List getOutputNames() {
		return getColumnNames();
	}

	/**
	 * The curve bound to the link that the named output is drawn against, or null.
	 */
	public BaselineFit getCurveByName(String outputName) {
		// For example, ConvolutionFunction binds "outY" to "signal", so the result is the curve
		// data under "signal"; anything other than a BaselineFit gives null.
		Object link = outputLinks != null ? outputLinks.get(outputName) : null;
		CurveData2 curve = link != null ? getCurveData((String) link) : null;
		return curve instanceof BaselineFit ? (BaselineFit) curve : null;
	}

	/**
	 * The options with a numeric value, kept as the dialog's defaults between uses.
	 */
	public List getParamNames() {
		// An option with the value "linear" is skipped; one with the value "5" is kept.
		List names = new ArrayList();
		for (String name : (List<String>) getAddedNames()) {
			try {
				Double.parseDouble(getStringProp(name));
				names.add(name);
			} catch (RuntimeException e) {
				// not a number: a choice or a flag
			}
		}
		return names;
	}

	public double getParam(String name) {
		return getDoubleProp(name);
	}

	/**
	 * A whole value given to a whole-number option stays whole, so counts read back as ints.
	 */
	public void setParam(String name, double value) {
		// With "3" stored, 5.0 is saved as "5"; with "2.5" stored, or for a value of 5.5, the
		// value goes through setDoubleProp.
		if (value == Math.rint(value) && !getStringProp(name).contains(".")) {
			setStringProp(name, Long.toString((long) value));
		} else {
			setDoubleProp(name, value);
		}
	}

	/**
	 * Stops the input columns from notifying this function.
	 */
	public void releaseColumns() {
		rebindColumns();
	}

	/**
	 * Makes the input columns notify this function again, once, as when it was set up.
	 */
	public void retakeColumns() {
		releaseColumns();
		// Releasing first removes the listener before setColumn adds it back; inputs with no
		// column are left as they are.
		for (String name : (List<String>) getInputNames())
			if (getColumn(name) != null)
				setColumn(name, getColumn(name));
	}

	/**
	 * Detaches this function from its output columns.
	 */
	public void removeListeners() {
		for (DataColumn col : (ArrayList<DataColumn>) getAllColumns()) {
			if (col != null) {
				col.detachFunction(this);
			}
		}
	}

}
