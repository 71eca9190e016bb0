package dorvira;

import java.util.ArrayList;

/**
 * A single column of numeric or text data in a {@link Table}.
 * <h2>Outline</h2>
 * <p>
 * A data column can be in one of two modes: numeric or text mode.
 * Numeric mode is the default. In this mode the column values are stored in
 * a {@link DoubleList} {@code values} that contains only
 * {@code double} values. Empty cells are represented as NaN values.
 * In text mode the values are stored in {@code ArrayList}
 * {@code textCells} containing arrays of {@code char}.
 * </p><p>
 * Calculated columns are supported via the {@code computation}
 * field that contains the matching {@link RecalculatingFunction}.
 * </p><p>
 * If the raw name of the column is empty, {@code getName} generates it
 * using {@link TableView#columnLabel(int)}.
 * </p>
 * <h2>Mode changes</h2>
 * <p>
 * Mode changes from text to numeric and vice-versa can be done using the
 * {@code convertToText} and {@code convertToNumeric} methods, which
 * convert the cell contents. {@code convertToNumeric} parses the text of
 * each cell and replaces it with the resulting number.
 * </p><p>
 * There are additional methods to set the mode ({@code setMode},
 * {@code setTextMode}) and {@code applyMode}, which only recreate the
 * containers for the current mode.
 * </p>
 * <h2>Data access and manipulation</h2>
 * <p>
 * The following methods access or set the number value:
 * {@code getNumber}, {@code setNumber}, {@code setNumberSilently}.
 * These methods always use the {@code values} DoubleList.
 * Similarly, the following methods are to be used when the mode is
 * known to be the text mode: {@code getChars}, {@code getTextAt},
 * {@code setChars}, {@code setCharsSilently}.
 * </p><p>
 * There are also methods that allow to query for the emptiness of the
 * values: {@code hasTextAt} and {@code isEmptyAt}.
 * </p><p>
 * Changes made with the methods {@code <method>Silently} do not fire
 * change notifications to the listeners (like plots). The notifications
 * can be fired later via a call to the method {@code fireValueChangedAt}.
 * </p><p>
 * Aggregate access to the data is possible through {@code getValues}
 * and {@code getTextCells}, which return the underlying containers.
 * Additionally, {@code size} and {@code getEffectiveLength} methods can be used.
 * </p><p>
 * Adding new rows to the column can be done by the method {@code addValue},
 * which also fires data change events to the listeners. Rows can also be
 * inserted to/deleted from an arbitrary position using the
 * {@code insertRows} and {@code removeRows} methods, which do not fire
 * events.
 * </p><p>
 * A number of other query methods exist: whether the column is in the text
 * mode, getting its length and returning a first / last valid index to
 * deal with the situations when the column is not completely filled.
 * </p>
 * <h2>Computed columns</h2>
 * <p>
 * The column may be computed. In this case it has a computation that can
 * be temporarily disabled. The methods used for this are {@code getComputation},
 * {@code setComputation}, {@code setComputationEnabled}
 * and {@code hasComputation}.
 * </p>
 * <h2>Events</h2>
 * <p>
 * Changes to the columns notify the listeners (like plots) immediately.
 * Should we need to inhibit these events temporarily, the
 * {@code setEventsEnabled} method is provided. The listeners can be added
 * and removed with the {@code addListener} and {@code removeListener}
 * methods.
 * </p>
 */
public class DataColumn extends DataSet
{
    /**
     * Table holding this column (null if the column is not in a table yet).
     */
    protected Table table;

    /**
     * Numeric data of the column, represented as a {@code double} list.
     * In the text mode this list contains only NaN values.
     */
    private DoubleList values = new DoubleList();

    /**
     * Text data of the column, represented as a list of character arrays.
     * Holds {@code null} in the numeric mode.
     */
    private ArrayList textCells = null;

    /**
     * Mode of the column, i.e. whether it is in the text or numeric mode.
     */
    private boolean textMode = false;

    /**
     * Computation function of the column.
     * Valid only for computed columns, holds {@code null} otherwise.
     */
    private RecalculatingFunction computation = null;

    /**
     * Registered change listeners.
     */
    private ArrayList listeners = new ArrayList();

    /**
     * Indicates if change events are enabled. True by default.
     */
    private boolean eventsEnabled = true;

    /**
     * Width of the column in the table view, in pixels; -1 if none is stored.
     */
    private int width = -1;

    /**
     * Creates a new column of given size, filled with empty cells.
     * @param table the parent table
     * @param size initial length
     */
    public DataColumn(Table table, int size) {
        // super("") gives an empty raw name, so getName falls back to the column label once the
        // column is in a table.
        super("");
        this.table = table;
        // Every new cell starts as NaN, the empty marker in numeric mode; size 3 gives [NaN, NaN,
        // NaN] and getEffectiveLength() of 0.
        values.setSizeFilled(size, Double.NaN);
    }

    /**
     * Creates a default column with no data assigned to given {@code table}.
     * The length of the column is initially 0.
     * @param table the parent table
     */
    public DataColumn(Table table) {
        this(table, 0);
    }

    /*
     * Creates an empty column that belongs to no table.
     */
    public DataColumn() {
        // table stays null here, so getName returns the raw name unchanged and getDisplayName
        // returns "#" until setTable is called.
        super("");
    }

    public final boolean isTextMode() {
        return textMode;
    }

    @Override
    public String getTypeName() {
        return textMode ? "text" : "numeric";
    }

    /**
     * Any string other than exactly "text", null included, selects numeric mode; the same two
     * strings come back from getTypeName.
     */
    public void setMode(String mode) {
        setTextMode("text".equals(mode));
    }

    public void setTextMode(boolean textMode) {
        // Only a real change runs applyMode. No cell is converted and no event is fired;
        // convertToText and convertToNumeric keep the contents.
        if (this.textMode != textMode) {
            this.textMode = textMode;
            applyMode();
        }
    }

    public String getName() {
        String name = getRawName();
        // The generated label comes from the position in the table, so an unnamed column gets a
        // different name after it is moved.
        if (name.length() == 0 && table != null)
            name = TableView.columnLabel(getIndex());
        return name;
    }

    /*
     * When the mode is changed, recreate relevant containers.
     */
    public void applyMode() {
        // Switching to text discards all numbers. textCells is built only when missing, with one
        // null (empty) cell per row, so both containers have the same length.
        if (textMode) {
            values.fill(Double.NaN);
            if (textCells == null) {
                textCells = new ArrayList(values.getSize());
                for (int i = 0;i < size();i++)
                    textCells.add(null);
            }
        } else {
            // Switching to numeric drops the text without parsing it; values already holds NaN for
            // every row, so all rows become empty.
            if (textCells != null) {
                textCells.clear();
                textCells = null;
            }
        }
    }

    /**
     * Changes the column to the text mode. If the column is already
     * in text mode, does nothing. Otherwise converts numeric values to
     * text cells, switches to the text mode and fires a layout change event.
     */
    public void convertToText() {
        if (textMode) return;
        // Numbers are written with the preferred decimal separator: 2.5 becomes "2,5" when the
        // preference is ','. Only '.' is replaced, so exponent forms keep their 'E'.
        char decChar = Application.getPreferences().getChar("number_decimal_separator", '.');
        textCells = new ArrayList(values.getSize());
        for (int i = 0;i < size();i++) {
            double value = getNumber(i);
            if (!Double.isNaN(value))
                textCells.add(Double.toString(value).replace('.', decChar).toCharArray());
            else
                textCells.add(null);
            // Numbers are cleared as they are converted, so in text mode values holds only NaN, as
            // its field comment states.
            values.set(i, Double.NaN);
        }
        textMode = true;
        fireLayoutChanged();
    }

    /**
     * Changes the column to the numeric mode. If the column is already
     * in numeric mode, does nothing. Otherwise parses text cells
     * to numbers (unparsable cells become NaN), switches to the numeric
     * mode and fires a layout change event.
     */
    public void convertToNumeric() {
        if (!textMode) return;
        for (int i = 0;i < size();i++) {
            String text = getTextAt(i);
            // Commas become dots, so "2,5" parses as 2.5. Each cell is evaluated as a formula, so
            // "2*3" stores 6; a cell that throws ParseException2 stays NaN.
            double value = Double.NaN;
            try {
                Formula formula = new Formula(text.replace(',', '.'));
                formula.parseExpression();
                value = formula.evaluate();
            } catch (ParseException2 e) {
            }
            values.set(i, value);
        }
        textMode = false;
        // textCells is released only after the loop, because getTextAt reads it for every row.
        if (textCells != null) {
            textCells.clear();
            textCells = null;
        }
        fireLayoutChanged();
    }

    /**
     * Returns the value of the cell as a double.
     * No text parsing is done.
     * @param i cell index
     * @return cell value
     */
    public double getNumber(int i) {
        // In text mode this returns NaN for every row.
        return values.get(i);
    }

    /**
     * Stores the (numeric) value for the cell.
     * This method fires change events.
     * @param i cell index
     * @param value new value of the cell
     */
    public void setNumber(int i, double value) {
        values.set(i, value);
        fireValueChangedAt(i);
    }

    /**
     * Stores the (numeric) value for the cell.
     * This method does not fire change events.
     * @param i cell index
     * @param value new value of the cell
     */
    public void setNumberSilently(int i, double value) {
        values.set(i, value);
    }

    /**
     * Gets the text of cell. The returned array is reference to the column's
     * internal data and it's content should not be modified
     * (when necessary copy the array first).
     */
    public char[] getChars(int i) {
        // Valid only in text mode; in numeric mode textCells is null and this throws
        // NullPointerException. An empty cell returns null.
        return (char[])textCells.get(i);
    }

    /**
     * Returns the column's text contents as a {@code String}.
     * @param i row index
     * @return text of the cell.
     */
    public String getTextAt(int i) {
        // Same text-mode precondition as getChars; a null cell reads as "".
        char[] value = (char[])textCells.get(i);
        if (value == null)
            return "";
        return new String(value);
    }

    /**
    * Returns true iff the column is in text mode and the cell has a
    * non-empty value.
    * @param i cell index
    * @return true iff cell has a non-empty value
    */
    public boolean hasTextAt(int i) {
        // The mode check comes first, so this can be called in numeric mode, where textCells is
        // null.
        if (!textMode) return false;
        char[] value = (char[])textCells.get(i);
        return value != null && value.length > 0;
    }

    /**
     * Returns {@code true} iff the value in the cell is empty.
     * @param i cell index
     * @return {@code true} iff the value in the cell is empty
     */
    public boolean isEmptyAt(int i) {
        // Text cells count as empty when null or zero-length; numeric cells when NaN.
        if (textMode) {
            char[] value = (char[])textCells.get(i);
            return (value == null || value.length == 0);
        }
        return Double.isNaN(values.get(i));
    }

    /**
     * Sets the new text of cell. The data is not copied, the array
     * must not be modified later.
     * This method fires change events.
     * @param i cell index
     * @param buffer new contents of the cell
     */
    public void setChars(int i, char[] buffer) {
        // Zero-length arrays are stored as null, so an empty cell has a single form. Text mode
        // only.
        if (buffer != null && buffer.length == 0)
            buffer = null;
        textCells.set(i, buffer);
        fireValueChangedAt(i);
    }

    /**
     * Sets the new text of cell. The data is not copied, the array
     * must not be modified later.
     * This method does not fire change events.
     * @param i cell index
     * @param buffer new contents of the cell
     */
    public void setCharsSilently(int i, char[] buffer) {
        // Same normalisation and text-mode precondition as setChars.
        if (buffer != null && buffer.length == 0)
            buffer = null;
        textCells.set(i, buffer);
    }

    /**
     * Compares two {@code char} arrays in text cells.
     * Empty or {@code null} arrays are sorted after non-empty ones.
     */
    public static int compareText(char[] a, char[] b) {
        // Two empty cells compare equal, whether null or zero-length.
        if ((a == null || a.length == 0) && (b == null || b.length == 0))
            return 0;
        if (a == null || a.length == 0)
            return 1; // empty sorts last
        if (b == null || b.length == 0)
            return -1;
        return compareCharArrays(a, b);
    }

    /**
     * Compares two {@code char} arrays as Strings.
     * For use by the {@code compareText} method.
     */
    public static int compareCharArrays(char[] a, char[] b) {
        // Order is by UTF-16 code unit, not locale, so "B" precedes "a". A char difference always
        // fits an int. A prefix comes first: "ab" against "abc" gives -1.
        int i = a.length;
        int j = b.length;
        int n = Math.min(i, j);
        for (int k = 0; k < n; k++) {
            char e = a[k];
            char g = b[k];
            if (e != g)
                return e - g;
        }
        return i - j;
    }

    /**
     * Returns the comparison of values in given rows, used for sorting.
     * The numeric value is used for columns in numeric mode.
     * Otherwise empty cell text is sorted after the non-empty one.
     * @param i index of the first row
     * @param j index of the second row
     * @return negative value if first row precedes the second<br>
     *         zero if they are equal<br>
     *         positive value if first row follows the second
     */
    public int compareRows(int i, int j) {
        // Double.compare places NaN after every number, +Infinity included, so empty numeric cells
        // also sort last; it also orders -0.0 before 0.0.
        if (textMode)
            return compareText((char[])textCells.get(i), (char[])textCells.get(j));
        // non-text
        return Double.compare(values.get(i), values.get(j));
    }

    /**
     * Returns the comparison of values in given rows, used for sorting.
     * The numeric value is used for columns in numeric mode.
     * Empty cells are sorted after the non-empty ones.
     * This method returns the opposite order of non-empty values
     * from {@code compareRows}, to implement descending sort.
     * @param i1 index of the first row
     * @param i2 index of the second row
     * @return negative value if first row follows the second
     *         (opposite order from {@code compareRows})<br>
     *         zero if they are equal<br>
     *         positive value if first row precedes the second
     */
    public int compareRowsDescending(int i1, int i2) {
        if (textMode) {
            char[] cA = (char[])textCells.get(i1);
            char[] cB = (char[])textCells.get(i2);
            // Empty checks come before the negation, so empties stay last while only non-empty
            // text is reversed.
            if ((cA == null || cA.length == 0) && (cB == null || cB.length == 0))
                return 0;
            if (cA == null || cA.length == 0)
                return 1; // empty sorts last
            if (cB == null || cB.length == 0)
                return -1;
            return -compareCharArrays(cA, cB);
        }
        // non-text
        double a = values.get(i1);
        double b = values.get(i2);
        // NaN is handled explicitly because negating Double.compare would move empty cells to the
        // front.
        if (Double.isNaN(a) && Double.isNaN(b))
            return 0;
        if (Double.isNaN(a))
            return 1; // empty sorts last
        if (Double.isNaN(b))
            return -1;
        return -Double.compare(a, b);
    }

    /**
     * Appends new row with the specified numeric {@code value}
     * at the end of this column.
     * If necessary the storage arrays are enlarged.
     * Fires value changed event.
     * @param value value of the new row
     */
    public final void addValue(double value) {
        // Fires the whole-column onDataChanged rather than a per-row event.
        values.add(value);
        fireValueChanged();
    }

    /**
     * Inserts {@code n} new empty rows to this column before given row {@code i}.
     * If necessary the storage arrays are enlarged.
     * Does not fire events.
     * @param i row before which to insert new rows
     * @param n number of new rows to be added
     */
    public void insertRows(int i, int n) {
        values.insertSpace(i, n);
        // New rows are set to NaN explicitly so they read as empty; in text mode matching null
        // cells keep both containers the same length.
        values.fillRange(i, i + n, Double.NaN);
        if (textMode) {
            // A single row is inserted directly, without building a temporary list.
            if (n == 1) {
                textCells.add(i, null);
            } else {
                ArrayList toAdd = new ArrayList(n);
                for (int j = 0;j < n;j++)
                    toAdd.add(null);
                textCells.addAll(i, toAdd);
            }
        }
    }

    /**
     * Deletes given rows from this column. Does not perform range checking.
     * Does not fire events.
     * @param i index of the first row to delete
     * @param n number of rows to delete
     */
    public void removeRows(int i, int n) {
        // Both containers lose the same rows: removeRange takes (start, count), subList takes
        // (start, end). i + n past the size makes subList throw.
        values.removeRange(i, n);
        if (textMode) {
            textCells.subList(i, i+n).clear();
        }
    }

    /**
     * Resizes the column by adding/removing rows in the end.
     * Fires value changed event.
     * @param size desired size
     */
    public void resize(int size) {
        resizeInternal(size);
        fireValueChanged();
    }

    public void resizeInternal(int size) {
        // Same as resize but fires nothing. Shrinking reuses removeRows; growing appends empty
        // cells (NaN, and null in text mode); an equal size changes nothing.
        if (size < this.size()) {
            removeRows(size, this.size() - size);
        } else {
            // numeric
            values.ensureCapacity(size);
            while (values.getSize() < size)
                values.add(Double.NaN);
            // text
            if (textMode) {
                textCells.ensureCapacity(size);
                while (textCells.size() < size)
                    textCells.add(null);
            }
        }
    }

    /**
     * Returns the underlying list of numeric data.
     * No copy is done, do not modify the values!
     */
    public DoubleList getValues() {
        return values;
    }

    /**
     * Sets the new values.
     * @param newValues new values
     */
    public void setValues(DoubleList newValues) {
        // The list is taken as is, not copied. In text mode the caller keeps its size equal to
        // that of textCells.
        this.values = newValues;
        fireLayoutChanged();
    }

    public ArrayList getTextCells() {
        // The live list, or null in numeric mode.
        return textCells;
    }
    /**
     * Returns the current size of the column, i.e. the number of cells.
     * @return size of the column
     */
    public int size() {
        return values.getSize();
    }

    /**
     * Return column's length that consists of non-empty rows.
     * For numeric columns the empty cells are written as NaNs,
     * for text columns as nulls or empty arrays.
     * The length is found by looping backwards through the column.
     * @return column's length that consists of non-empty rows.
     */
    public int getEffectiveLength() {
        // [1, NaN, 3, NaN] gives 3; an all-empty or zero-length column gives 0. Always
        // lastValidIndex() + 1.
        for (int i = size() - 1;i >= 0;i--) {
            if (!isEmptyAt(i)) {
                return i + 1;
            }
        }
        return 0;
    }

    /**
     * Returns the index of the last non-empty value in the column.
     * -1 is returned iff the entire column is empty.
     * @return index of the last non-empty value
     */
    public int lastValidIndex() {
        for (int i = size()-1;i >= 0;i--) {
            if (!isEmptyAt(i)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the index of first non-empty value in this column.
     * -1 is returned iff the entire column is empty.
     * @return index of first non-empty value
     */
    public int firstValidIndex() {
        // For [NaN, 2, NaN] this returns 1, the same as lastValidIndex.
        for (int i = 0;i < size();i++) {
            if (!isEmptyAt(i)) {
                return i;
            }
        }
        return -1;
    }

    public Table getTable() {
        return table;
    }

    public void setTable(Table table) {
        this.table = table;
    }

    public RecalculatingFunction getComputation() {
        return computation;
    }

    public void setComputation(RecalculatingFunction computation) {
        // Also fires when computation is set to null, so listeners learn the column is no longer
        // computed.
        this.computation = computation;
        fireComputationChanged();
    }

    /**
     * Sets the column computation enabled/disabled property.
     * Does nothing if the column has no computation.
     * @param enabled status
     */
    public void setComputationEnabled(boolean enabled) {
        if (computation != null) {
            // The enabled flag is handed on as the computation's recalc-pending state.
            computation.setRecalcPending(enabled);
            fireComputationChanged();
        }
    }

    /**
     * Returns true iff this column is a result of a computation.
     * @return true iff this column is a result of a computation.
     */
    public boolean hasComputation() {
        return computation != null;
    }

    /**
     * Sets the events enabled status.
     * If set to <code>true</code> fires a layout change event.
     * @param enabled events status
     */
    public void setEventsEnabled(boolean enabled) {
        // Disabling fires nothing; re-enabling sends one layout change so listeners resync with
        // silent changes made meanwhile.
        eventsEnabled = enabled;
        if (enabled)
            fireLayoutChanged();
    }

    public void addListener(ColumnListener l) {
        // Duplicates are kept: a listener added twice is notified twice, and removeListener drops
        // one copy at a time.
        listeners.add(l);
    }

    public void removeListener(ColumnListener l) {
        listeners.remove(l);
    }

    public void fireValueChanged() {
        if (eventsEnabled) {
            for (int i = 0;i < listeners.size();i++)
                ((ColumnListener)listeners.get(i)).onDataChanged(this);
        }
    }

    public void fireValueChangedAt(int row) {
        if (eventsEnabled) {
            ColumnListener l;
            // An indexed loop with a step back lets a listener remove itself in onValueChanged
            // without the next listener being skipped.
            for (int i = 0;i < listeners.size();i++) {
                l = (ColumnListener)listeners.get(i);
                l.onValueChanged(row, this);
                // onValueChanged may modify (remove) listener in the array
                if (!listeners.contains(l))
                    i--;
            }
        }
    }

    public void fireLayoutChanged() {
        if (eventsEnabled) {
            for (int i = 0;i < listeners.size();i++)
                ((ColumnListener)listeners.get(i)).onLayoutChanged(this);
        }
    }

    public void fireComputationChanged() {
        if (eventsEnabled) {
            for (int i = 0;i < listeners.size();i++)
                ((ColumnListener)listeners.get(i)).onComputationChanged(this);
        }
    }

    /**
     * Returns this column's index in its table.
     * @return this column's index in its table.
     */
    public int getIndex() {
        // Needs a non-null table; gives -1 when the column is not in the table's series.
        return table.getSeries().indexOf(this);
    }

    /**
     * Returns the name for short identification of the column in text
     * descriptions.
     * @return column label
     */
    public String getDisplayName() {
        // Unlike getIndex, tolerates a null table and an unlisted column, returning "#".
        if (table != null) {
            int i = table.getSeries().indexOf(this);
            if (i >= 0)
                return TableView.columnLabel(i);
        }
        return "#";
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public DataSet getParent() {
        return table;
    }

    /**
     * Copies the name, assigned index, mode and data of this column
     * into {@code copy}.
     * The old contents of {@code copy} is overwritten.
     * @param copy destination column
     */
    public void copyTo(DataColumn copy) {
        copy.setRawName(getRawName());
        copy.setWidth(getWidth());
        // The mode is set before resize so that resize also grows copy's textCells. resize fires
        // events on copy.
        copy.setTextMode(textMode);
        copy.resize(size());
        // Copies only the first size() doubles, after resize has made copy that long.
        System.arraycopy(values.getArray(), 0, copy.values.getArray(), 0, size());
        if (textMode) {
            copy.textCells.clear();
            // The char arrays are shared with this column, which relies on stored cell arrays
            // never being changed in place.
            copy.textCells.addAll(textCells);
        }
    }

    /** The column's own name, "" when it has none (see getName for the shown name). */
    public String getLabel() {
        return getRawName();
    }

    public void setLabel(String label) {
        setRawName(label);
    }

    /** The name written as the column's header line when a table is saved as text. */
    public String getHeader() {
        return getRawName();
    }

    /** Output columns of a processing function are named after the function's output. */
    public void setExpression(String expression) {
        setRawName(expression);
    }

    /** The column as named in messages: its letter and name. */
    public String getColumnTitle() {
        return TableView.columnFullLabel(this);
    }

    public RecalculatingFunction getFormula() {
        return computation;
    }

    /** "numeric" or "text". */
    public String getKind() {
        return getTypeName();
    }

    public int getRowCount() {
        return size();
    }

    /** True while the column is one of its table's columns. */
    public boolean isAttached() {
        return table != null && table.getSeries().contains(this);
    }

    public boolean hasSelfColumn() {
        return isAttached();
    }

    /** A filter column takes part while it is still in its table. */
    public boolean isIncluded() {
        return isAttached();
    }

    /** True for a column that has a table (the row index column included). */
    public boolean isValid() {
        return table != null;
    }

    /** A data set (plotted curve data) that uses this column. */
    public void setParent(GraphData user) {
        addUsage(user);
    }

    public void removeParent(GraphData user) {
        removeUsage(user);
    }

    /** A processing function that takes this column as input. */
    public void setFunction(AbstractDataFunction function) {
        addUsage(function);
    }

    public void detachFunction(AbstractDataFunction function) {
        removeUsage(function);
    }

    /**
     * Returns an exact copy of this column.
     * The returned column does not belong to any table.
     * @return an exact copy of this column
     */
    public DataColumn copy() {
        // The copy has no table, no listeners and no computation.
        DataColumn copy = new DataColumn();
        copyTo(copy);
        return copy;
    }
}
