/*
 * Gives ItemContainer read access to the list passed in, keeping that same list object, so changes
 * made to it elsewhere show through here.
 */
package dorvira;

import java.util.ArrayList;

class ItemList implements ItemContainer
  {
    final ArrayList items;
    final PlotPanel  owner;
    ItemList(final PlotPanel  theOwner,final ArrayList theItems)
      {
        owner=theOwner;
        items=theItems;
      }

    @Override
    public void add2(final PlotElement2 e)
      {

      }
    @Override
    public void insert(final int idx,final PlotElement2 e)
      {

      }
    @Override
    public void swap(final int idxA,final int idxB)
      {

      }
    @Override
    public void remove2(final PlotElement2 e)
      {

      }
    @Override
    public DataSet getOwner()
      {
        return null;
      }
    @Override
    public ArrayList getItems()
      {
        return items;
      }
    /**
     * Casts the element to PlotElement2, so a list holding other types throws ClassCastException,
     * and an index out of range throws IndexOutOfBoundsException.
     */
    @Override
    public PlotElement2 get2(final int idx)
      {
        return (PlotElement2) items.get(idx);
      }
    @Override
    public int size2()
      {
        return items.size();
      }

  }
