package dorvira;

/** Interface to listen to events caused by a change in a {@link dorvira.Table}. */
public interface TableListener {
    public void seriesAdded(DataColumn ds);
	public void seriesRemoved(DataColumn ds);
    public void changed();
    /**
     * Table passes two column positions here, despite the parameter names.
     */
    public void valuesSwapped(int row1,int row2);
}
