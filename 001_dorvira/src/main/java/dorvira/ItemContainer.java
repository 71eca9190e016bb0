package dorvira;

import java.util.ArrayList;

/** Interface for data structures that contain {@link dorvira.PlotElement2}s. */
public interface ItemContainer {
    /** Get the ArrayList of contained items. */
    public ArrayList getItems();
    /** Get the number of items. */
    public int size2();
    /** Get an element by position. */
    public PlotElement2 get2(int pos);
    /** Append an element. */
    public void add2(PlotElement2 elm);
    /** Insert an element at a specified overall position. */
    public void insert(int pos,PlotElement2 elm);
    /** Move an element to another position. */
    public void swap(int pos0,int pos);
    /** Remove a specified element. */
    public void remove2(PlotElement2 elm);
    /** Get the DataSet owning this container. */
    public DataSet getOwner();
}
