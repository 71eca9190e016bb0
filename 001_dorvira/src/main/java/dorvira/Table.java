package dorvira;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Table of numerical data. A Table consists of {@link dorvira.DataColumn}s.
 * The columns are kept at equal length.
 */
public final class Table extends AbstractPlot implements ColumnListener {
	/**
	 * Columns are kept at equal length by equalizeLengths, which pads every column to the longest
	 * one after columns are inserted or a column reports a data or layout change.
	 */
	private Folder parent=null;
	private String title="";
    private List series,listeners;
    private IndexAxis nullSeries;
    
    /** Construct an empty Table. */
	public Table() {
		super("Table1");
		series=new ArrayList(5);
		listeners=new ArrayList();
		nullSeries=new IndexAxis(this);
	}
	
	/**
	 * Create a Table with a specified number of series and rows.
	 * @param nseries integer, number of series
	 * @param nrows integer, number of rows
	 */
	public Table(int nseries, int nrows) {
		this();
		for(int k=0; k<nseries; k++) {
			// These columns are added without events; they all start with nrows rows.
			DataColumn dc=new DataColumn(this,nrows);
			dc.addListener(this);
			series.add(dc);
		}
	}
	
	/** Get the List of columns in this Table. */
	public List getSeries() {
		// Returns the live list; adding to it directly skips listener registration and length
		// equalizing.
		return series;
	}
	
	/** Get the IndexAxis that is returned in place of a missing column. */
	public IndexAxis getNullSeries() {
		return nullSeries;
	}
    
	/**
	 * Set the number of rows by inserting new rows into each Column.
	 * @param cursorRow Integer, the row before which the new rows are inserted.
	 * @param numRows Integer, the number of rows inserted.
	 */
    public void setValues(int cursorRow,int numRows) {
        // No events are fired here; setValuesAndRefresh adds them.
        for(Iterator i=series.iterator(); i.hasNext();) {
            DataColumn ds=(DataColumn)i.next();
            ds.insertRows(cursorRow,numRows);
        }
    }
    
    /**
	 * Set the number of rows by inserting new rows into each Column and notifying listeners.
	 * @param cursorRow Integer, the row before which the new rows are inserted.
	 * @param numRows Integer, the number of rows inserted.
	 */
    public void setValuesAndRefresh(int cursorRow,int numRows) {
    	setValues(cursorRow,numRows);
    	for(Iterator i=series.iterator(); i.hasNext();) {
            DataColumn ds=(DataColumn)i.next();
            ds.fireValueChanged();
        }
    	fireTableChanged();
    }
    
    /** Remove rows from each Column. */
    public void shiftValues(int cursorRow,int numRows) {
        // No events are fired here; shiftValuesAndRefresh adds them.
        for(Iterator i=series.iterator(); i.hasNext();) {
            DataColumn ds=(DataColumn)i.next();
            ds.removeRows(cursorRow,numRows);
        }
    }
    
    /** Remove rows from each Column and notify listeners. */
    public void shiftValuesAndRefresh(int cursorRow,int numRows) {
    	shiftValues(cursorRow,numRows);
    	for(Iterator i=series.iterator(); i.hasNext();) {
            DataColumn ds=(DataColumn)i.next();
            ds.fireValueChanged();
        }
    	fireTableChanged();
    }
    
	/**
	 * Insert a new {@link dorvira.DataColumn} at a specified spot in the column list.
	 * Make space for empty cells if necessary.
	 * Notify listeners and fire an event.
	 */
    public void insertSeries(int index, DataColumn newSeries) {
    	// The column is linked and listened to before it joins the list and is resized, so its
    	// resize events reach this table.
    	newSeries.setTable(this);
        newSeries.addListener(this);
        series.add(index,newSeries);
        equalizeLengths();
        fireSeriesAdded(newSeries);
    }

	/**
	 * Insert a set of new {@link dorvira.DataColumn}s starting at a specified spot in the
	 * column list.
	 * Make space for empty cells if necessary.
	 * Notify listeners and fire an event.
	 * @param index Integer, position in column list of the first added column.
	 * @param l ArrayList of {@link DataColumn}s.
	 */
    public void insertSeriesList(int index, ArrayList l) {
    	for(Iterator i=l.iterator(); i.hasNext();) {
    		DataColumn newSeries=(DataColumn)i.next();
    		newSeries.setTable(this);
    		newSeries.addListener(this);
    		// index++ keeps the list order in the table.
    		series.add(index++,newSeries);
    	}
    	// Lengths are equalized once, before any event, so every listener sees columns of equal
    	// length.
    	equalizeLengths();
    	for(Iterator i=l.iterator(); i.hasNext();) {
    		DataColumn newSeries=(DataColumn)i.next();
    		fireSeriesAdded(newSeries);
    	}
    }
    
    /**
	 * Append a set of new {@link dorvira.DataColumn}s to the column list.
	 * Make space for empty cells if necessary.
	 * Notify listeners and fire an event.
	 * @param l ArrayList of {@link DataColumn}s.
	 */
    public void appendSeriesList(ArrayList l) {
    	insertSeriesList(getSeriesCount(),l);
    }
    
	/**
	 * Insert a set of new {@link dorvira.DataColumn}s starting at a specified spot in the
	 * column list.
	 * @param index Integer, position in column list of the first added column.
	 * @param count Integer, the number of columns added
	 * @return ArrayList of the newly added columns.
	 */
    public ArrayList addNewSeries(int index, int count) {
    	ArrayList l=new ArrayList(count);
    	for(int i=0; i<count; i++) {
	        // The first column of an empty table gets 30 rows; later ones take the current length.
	        DataColumn newSeries=new DataColumn(this,getSeriesCount()==0?30:getLength());
	        newSeries.addListener(this);
	        // Each new column goes in after the previous one, so the table order matches the
	        // returned list.
	        series.add(index+i,newSeries);
	        l.add(newSeries);
	        equalizeLengths();
	        fireSeriesAdded(newSeries);
    	}
        return l;
    }
    
    /**
     * Remove a selected set of columns and notify listeners of removed columns.
     * @param index Integer, position in list of the first removed column.
     * @param count Integer, number of columns to remove.
     */
    public void removeSeriesRange(int index, int count) {
    	for(int i=0; i<count; i++) {
    		// Removing at the same index each pass works because the list shifts left; this throws
    		// if fewer than count columns follow index.
    		DataColumn ds=(DataColumn)series.remove(index);
            ds.removeListener(this);
            // The table link is cleared only after the event, so listeners still see which table
            // the column belonged to.
            fireSeriesRemoved(ds);
            ds.setTable(null);
    	}
    }

    /**
	 * Append a new {@link dorvira.DataColumn} to the column list. Make space for empty cells
	 * if necessary. Notify listeners of the added column.
	 */
    public void addSeries(DataColumn newSeries) {
        insertSeries(series.size(), newSeries);
    }

	/**
	 * Remove a selected column and notify listeners.
	 * @param index Integer, position of removed column in list.
	 */
    public DataColumn removeSeries(int index) {
        DataColumn ds=(DataColumn)series.remove(index);
        // Detached from this table before listeners are told, so the column's own later events no
        // longer reach this table.
        ds.removeListener(this);
        fireSeriesRemoved(ds);
        ds.setTable(null);
        return ds;
    }

    /** Interchange two columns and notify listeners. */
    public void swapSeries(int index1, int index2) {
        DataColumn ds1=(DataColumn)series.get(index1);
        series.set(index1,series.get(index2));
        series.set(index2,ds1);
        // Listeners get the two column positions.
        fireValuesSwapped(index1,index2);
    }

	/**
	 * Add or remove columns and notify listeners of added or removed columns.
	 * @param newCount Integer, number of columns in table after changing
	 */
    public void setSeriesCount(int newCount) {
        while(getSeriesCount()>newCount) removeSeries(getSeriesCount()-1);
        while(getSeriesCount()<newCount) {
        	// insertSeries then resizes all columns to the longest one.
        	addSeries(new DataColumn(this));
        }
    }

    /**
     * Adjust the number of rows and notify listeners.
	 * @param newCount Integer, number of rows after changing
	 */
    public void setValueCount(int newCount) {
        // setSeriesRows resizes without events; the events are fired here, once per column and
        // then once for the table.
        setSeriesRows(newCount);
        for(Iterator i=series.iterator(); i.hasNext();) {
            DataColumn ds=(DataColumn)i.next();
            ds.fireValueChanged();
        }
        fireTableChanged();
    }

	/**
     * Adjust the number of rows and notify listeners.
	 * @param newSize Integer, number of rows
	 */
    public void setSeriesRows(int newSize) {
        for(Iterator i=series.iterator(); i.hasNext();) {
            DataColumn ds=(DataColumn)i.next();
            ds.resizeInternal(newSize);
        }
    }
    
    /**
     * Two passes: the first finds the longest column, the second resizes all to it. For lengths 3,
     * 5 and 4, all become 5.
     */
    private void equalizeLengths() {
    	int n=0;
    	for(Iterator i=series.iterator(); i.hasNext();) {
            DataColumn ds=(DataColumn)i.next();
            if(ds.size()>n) n=ds.size();
        }
    	for(Iterator i=series.iterator(); i.hasNext();) {
            DataColumn ds=(DataColumn)i.next();
            ds.resizeInternal(n);
        }
    }

    public int getColumnCount() {
        return getSeriesCount();
    }

    public int getRowCount() {
        return getLength();
    }

    public DataColumn getColumn(int index) {
        return getSeriesAt(index);
    }

    /** The number in a cell, by column and row. */
    public double getNumber(int series, int item) {
        return getValue(series, item);
    }

    /** The text in a cell of a text column, by column and row. */
    public String getText(int series, int item) {
        return getLabel(series, item);
    }

	/**
     * Get the number of columns.
     * @return Integer.
     */
    public int getSeriesCount() {
        return series.size();
    }

	/**
     * Get the number of rows.
     * @return Integer.
     */
    public int getLength() {
    	// Reads only the first column, so the result holds for all columns only while the
    	// equal-length rule is kept; an empty table has 0 rows.
    	if(series.size()==0) return 0;
        return ((DataColumn)series.get(0)).size();
    }

	/**
     * Get a column but return a dummy column if the requested column does not exist.
     * @param index Integer, position of column in table.
     * @return DataColumn.
     */
    public DataColumn getSeriesAt(int index) {
    	// Out-of-range indexes, negative ones included, get the shared IndexAxis instead of an
    	// exception; getValue and the other accessors below throw instead.
    	if(index<0 || index>=series.size()) return nullSeries;
        return (DataColumn)series.get(index);
    }

	/**
     * Get a value from a specified column.
     * @param series Integer, position of column in table.
     * @param item Integer, position of value in column.
     * @return double
     */
    public double getValue(int series,int item) {
        return ((DataColumn)this.series.get(series)).getNumber(item);
    }

	/**
     * Set a value of a specified column.
     * @param series Integer, position of column in table.
     * @param item Integer, position of value in column.
     * @param v double, the new value
     */
    public void setValue(int series,int item,double v) {
        ((DataColumn)this.series.get(series)).setNumber(item,v);
    }

	/**
     * Get a label from a specified column.
     * @param series Integer, position of column in table.
     * @param item Integer, position of label in column.
     * @return String.
     */
    public String getLabel(int series,int item) {
        return ((DataColumn)this.series.get(series)).getTextAt(item);
    }
    
    public char[] getChars(int series,int item) {
        return ((DataColumn)this.series.get(series)).getChars(item);
    }
    
    public void setChars(int series,int item,char[] chars) {
        ((DataColumn)this.series.get(series)).setChars(item,chars);
    }
    
	/**
     * When receiving a global data change event from a column, adjust all column lengths,
     * and notify own listeners.
     */
	@Override
	public void onDataChanged(DataColumn ds) {
		// Another column may have changed length, so lengths are equalized before listeners are
		// told.
		equalizeLengths();
		fireTableChanged();
	}

	@Override
	public void onValueChanged(int index, DataColumn ds) {}

	@Override
	public void onLayoutChanged(DataColumn ds) {
		// Lengths are equalized but no table event is fired.
		equalizeLengths();
	}
    
    @Override
    public void onComputationChanged(DataColumn ds) {}

    /** Add a TableListener to this Table. */
    public void addListener(TableListener l) {
    	listeners.add(l);
    }
  
    /** Remove a TableListener from this Table. */
    public void removeListener(TableListener l) {
    	listeners.remove(l);
    }

    /** Notify all listeners about a global change in the Table. */
    public void fireTableChanged() {
    	for(Iterator i=listeners.iterator(); i.hasNext();) {
    		TableListener l=(TableListener)i.next();
    		l.changed();
    	}
    }
    
    private void fireSeriesAdded(DataColumn ds) {
    	for(Iterator i=listeners.iterator(); i.hasNext();) {
    		TableListener l=(TableListener)i.next();
    		l.seriesAdded(ds);
    	}
    }
    
    private void fireSeriesRemoved(DataColumn ds) {
    	for(Iterator i=listeners.iterator(); i.hasNext();) {
    		TableListener l=(TableListener)i.next();
    		l.seriesRemoved(ds);
    	}
    }
    
    private void fireValuesSwapped(int series1,int series2) {
    	for(Iterator i=listeners.iterator(); i.hasNext();) {
    		TableListener l=(TableListener)i.next();
    		l.valuesSwapped(series1,series2);
    	}
    }

    public Folder getFolder() {
		return parent;
	}

    /** The window of the project this table belongs to, or null outside a project. */
    public AppContext getHost() {
		Project project = getProject();
		return project != null ? project.getPlotWindow() : null;
	}

    public AppContext getContext() {
		return getHost();
	}

    /** Get the Folder that owns this Table. */
	public Folder getParent() {
		return parent;
	}

	/** Set the Folder that owns this Table. */
	public void setParent(Folder parent) {
		this.parent=parent;
	}

	/** Get a list of the columns in this Table. */
	@Override
	public ArrayList getChildren() {
		// A new list, so changing it does not change the columns.
		ArrayList l=new ArrayList();
		l.addAll(series);
		return l;
	}

	@Override
	public String getKind() {
		return "Table";
	}

	/** Clone the Table. */
	public Table copy() {
		// Fresh columns of the same count and length receive the contents; listeners are not
		// copied.
		Table cp=new Table(getSeriesCount(), getLength());
		cp.setParent(getFolder());
		for(int i=0; i<getSeriesCount(); i++) {
			DataColumn thisc=(DataColumn)series.get(i);
			DataColumn newc=(DataColumn)cp.series.get(i);
			thisc.copyTo(newc);
		}
		return cp;
	}
	
	@Override
	public DataSet getParentNode() {
		return parent;
	}
}
