/*
 * Keeps a page of Axes, each holding graph items such as data curves, fit curves and color map
 * series, and mirrors each axes' element in the inherited element list. Items are added and
 * removed through insertItem and removeItem, which also register or release the axes as a usage of
 * the underlying data or function and then notify FigureListeners. The selected axes changes
 * through setSelectedAxisIndex, which fires only on a real change, while setAxesCount changes it
 * silently. Clipboard pastes and bulk removals become ChangeFigureComponents commands rather than
 * direct list edits, and axes bounds and titles are derived from the items they hold.
 */
package dorvira;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Figure is a collection of Axes holding graph items.
 */
public final class Figure extends Plot implements ColorMapListener {
    
    /**
     * Owning project, also reported as the parent node; null until setLayout is called.
     */
    private Project layout=null;
    
    /**
     * FigureListener instances, notified in registration order by the fire methods.
     */
    private ArrayList listeners;
    
    /** Construct a Figure with one default Axes. */
	public Figure() {
		super("Figure");
		// Must exist before addDefaultAxes, since inserting the axes fires listener events.
		listeners=new ArrayList();
		addDefaultAxes();
	}
    
    /** Return true if the item is equivalent to another item already on the same Axes. */
    public boolean containsEquivalent(int axesIndex, Object item) {
        // Equivalence is by shared data, not identity: a Curve or FunctionModel matches any Curve
        // on the axes with an equal function, and a BaselineFit or GraphData matches any
        // BaselineFit with equal graph data. A ColorMapSeries matches only by list membership, and
        // every other item type returns false.
        if(item instanceof Curve) {
        	FunctionModel tofind=((Curve)item).getFunction();
            for(Iterator i=((Axes)axes.get(axesIndex)).getItems().iterator(); i.hasNext();) {
                Object item2=i.next();
                if((item2 instanceof Curve) && ((Curve)item2).getFunction().equals(tofind)) return true;
            }
        } else if(item instanceof BaselineFit) {
        	GraphData tofind=((BaselineFit)item).getGraphData();
            for(Iterator i=((Axes)axes.get(axesIndex)).getItems().iterator(); i.hasNext();) {
                Object item2=i.next();
                if((item2 instanceof BaselineFit) && ((BaselineFit)item2).getGraphData().equals(tofind)) return true;
            }
        } else if(item instanceof GraphData) {
            for(Iterator i=((Axes)axes.get(axesIndex)).getItems().iterator(); i.hasNext();) {
                Object item2=i.next();
                if((item2 instanceof BaselineFit) && ((BaselineFit)item2).getGraphData().equals(item)) return true;
            }
        } else if(item instanceof FunctionModel) {
            for(Iterator i=((Axes)axes.get(axesIndex)).getItems().iterator(); i.hasNext();) {
                Object item2=i.next();
                if((item2 instanceof Curve) && ((Curve)item2).getFunction().equals(item)) return true;
            }
        } else if(item instanceof ColorMapSeries) {
            return ((Axes)axes.get(axesIndex)).getItems().contains(item);
        }
        
        return false;
    }
    
    /** Get the list of items on an Axes. */
    public ArrayList<GraphItem> getCurves(int axesIndex) {
        return ((Axes)axes.get(axesIndex)).getItems();
    }

	/** Get a list of all BaselineFit items on the Axes. */
	public ArrayList getBaselineFits(int axesIndex) {
		ArrayList l=new ArrayList();
		for(Iterator i=((Axes)axes.get(axesIndex)).getItems().iterator();i.hasNext();) {
			Object item=i.next();
			if(item instanceof BaselineFit) {
				l.add((BaselineFit)item);
			}
		}
		return l;
	}

	/** The data curves on the Axes. */
	public ArrayList<BaselineFit> getSeriesOfKindO(int axesIndex) {
		return getBaselineFits(axesIndex);
	}

	/** The fit function curves on the Axes. */
	public ArrayList<Curve> getSeriesOfKindSl(int axesIndex) {
		return getFunctionCurves(axesIndex);
	}

	/** Get a list of all curves from fit functions on the Axes. */
	public ArrayList getFunctionCurves(int axesIndex) {
		ArrayList l=new ArrayList();
		for(Iterator i=((Axes)axes.get(axesIndex)).getItems().iterator();i.hasNext();) {
			Object item=i.next();
			if(item instanceof Curve) {
				l.add((Curve)item);
			}
		}
		return l;
    }
	
	public void insertAxes(int axesIndex, int itemIndex, Axes newAxes) {
        // The axes is linked and listed before listeners hear of it, its element is then placed at
        // itemIndex in the element list, and renumbering runs after both so each axes_number
        // equals its new index.
        newAxes.setPlot(this);
        newAxes.getElement().setParent(this);
        axes.add(axesIndex,newAxes);
        fireAxesInserted(axesIndex,newAxes);
        insert(itemIndex,newAxes.getElement());
        renumberAxes();
        // Fires selectedAxesChanged only if the selected index actually changes.
        setSelectedAxisIndex(axesIndex);
	}
	
	public void addDefaultAxes() {
        Axes newAxes=new Axes(pageSettings);
		// Appends the axes last in the axes list and its element last in the element list.
		insertAxes(getAxisCount(),size2(),newAxes);
	}
	
	public void addAxes() {
		Axes newAxes=new Axes(pageSettings);
        // Unlike insertAxes, this adds no element to the element list, sets no element parent and
        // does not renumber.
        newAxes.setPlot(this);
        axes.add(newAxes);
        fireAxesInserted(getAxisCount()-1,newAxes);
        setSelectedAxisIndex(getAxisCount()-1);
	}
	
	public Axes removeAxes(int index) {
		Axes removed=(Axes)axes.remove(index);
        removed.setPlot(null);
        renumberAxes();
        remove2(removed.getElement());
        // Selection moves to the preceding axes, or to 0 when the first was removed; e.g. removing
        // index 2 selects 1, and removing 0 while 0 is selected fires no selection event.
        setSelectedAxisIndex(index>0?index-1:0);
        fireAxesRemoved(index,removed);
        return removed;
	}
	
	/** Back to a page with one empty default axes and no drawing objects. */
	public void reset() {
		axes.clear();
		clearSettings();
		// The super call sets index 0 without an event, and addDefaultAxes then finds 0 already
		// selected, so listeners get no selectedAxesChanged, only the axes insertion and the final
		// refresh.
		super.setSelectedAxisIndex(0);
		addDefaultAxes();
		fireRefresh();
	}

	/** The axes that new axes copy their settings from: the selected one. */
	public Axes getTemplateAxes() {
		return getCurrentAxis();
	}

	/** The axes whose items the properties dialog lists: the selected one. */
	public Axes getItemContainer() {
		return getCurrentAxis();
	}

	/** The selected items of the selected axes, in their order there. */
	public ArrayList getSelectedItems() {
		ArrayList l=new ArrayList();
		for(Iterator i=getCurrentAxis().getItems().iterator(); i.hasNext();) {
			GraphItem item=(GraphItem)i.next();
			if(item.isSelected()) l.add(item);
		}
		return l;
	}

	/** The selected data curves, from which fit plots can be made. */
	public List getCurveList() {
		return getDataCurves();
	}

	public void pasteCurvesAt(CurveClipboard clipboard, int position) {
		addObjectsAt(clipboard, position);
	}

	public void addNameListener(NameChangeListener l) {
		addNameChangeListener(l);
	}

	public void removeNameListener(NameChangeListener l) {
		removeNameChangeListener(l);
	}

	public Axes removeLastAxes() {
		return removeAxes(axes.size()-1);
	}
	
	private void renumberAxes() {
		for(int i=0; i<getAxisCount(); i++) {
			// Stores each axes' position in its element so the element records match the axes
			// order.
			getAxis(i).getElement().putInt("axes_number",i);
		}
	}
	
	public CurveSet getAxesItems(int index) {
		return new CurveSet(((Axes)axes.get(index)).getItems());
	}
    
    /** Add an item to the graph. Update relations to other elements. */
    public void insertItem(int axesIndex,int posIndex,GraphItem item) {
        ((Axes)axes.get(axesIndex)).getItems().add(posIndex,item);
        // Relations are set before the event: a BaselineFit's graph data gains this axes as a
        // usage and is adopted by the Figure if it has no parent, a Curve's function gains a
        // usage, and a ColorMapSeries also registers the Figure as a color map listener so map
        // changes reach onColorMapChanged.
        item.setGroup((Axes)axes.get(axesIndex));
        if(item instanceof BaselineFit) {
        	GraphData gd=((BaselineFit)item).getGraphData();
			gd.addUsage((DataSet)axes.get(axesIndex));
			if(gd.getParent()==null) gd.setOwner(this);
		} else if(item instanceof Curve) {
			((Curve)item).getFunction().addUsage((DataSet)axes.get(axesIndex));
		} else if(item instanceof ColorMapSeries) {
			((ColorMapSeries)item).getColorMap().addListener(this);
			((ColorMapSeries)item).getColorMap().addUsage((DataSet)axes.get(axesIndex));
		}
        fireItemInserted(axesIndex,posIndex,item);
    }
    
    /** Add an item to the graph. Update relations to other elements. */
    public void addItem(int axesIndex,GraphItem item) {
        // Appends after the current last item of that axes.
        insertItem(axesIndex,((Axes)axes.get(axesIndex)).getItems().size(),item);
    }

    /** Remove an item from the Figure. Update relations to other elements. */
    public int removeItem(int axesIndex,GraphItem item) {
        // Items with no equivalent on the axes, including types containsEquivalent does not
        // handle, are left in place and -1 is returned.
        if(containsEquivalent(axesIndex, item)) {
            // The position is read before removal so the event and the return value report where
            // the item was.
            int index=((Axes)axes.get(axesIndex)).getItems().indexOf(item);
            ((Axes)axes.get(axesIndex)).getItems().remove(item);
            item.detachFrom(this);
            if(item instanceof BaselineFit) {
            	GraphData gd=((BaselineFit)item).getGraphData();
                gd.removeUsage((DataSet)axes.get(axesIndex));
                // Ownership is released only when this Figure is the graph data's parent, leaving
                // data owned elsewhere untouched.
                if(equals(gd.getParent())) gd.setOwner(null);
            } else {
            	item.createData().removeUsage((DataSet)axes.get(axesIndex));
            }
            fireItemRemoved(axesIndex,index,item);
            return index;
        } else return -1;
    }
    
    /** Get all axes as the sole list of children. */
	@Override
	public ArrayList getChildren() {
		ArrayList l=new ArrayList();
		// A new list, so callers can change it without altering the axes list.
		l.addAll(axes);
		return l;
	}
	
	/** Set the bounds properties and the title properties of an Axes from item data. */
	public void updateTitles(int axesIndex) {
        updateBoundsProperties(axesIndex);
        updateTitleProperties(axesIndex);
	}
	
	public double[] computeBounds(int axesIndex, List items) {
		double x1,x2,y1,y2;
		// Starting from the infinities lets the first item set each bound; an empty list leaves
		// them infinite and yields null.
		x1=y1=Double.POSITIVE_INFINITY;
		x2=y2=Double.NEGATIVE_INFINITY;
        for(Iterator i=items.iterator(); i.hasNext();) {
            GraphItem g=(GraphItem)i.next();
			// Each bound is moved by the item's xshift or yshift; e.g. x ranges 0..10 with xshift
			// 2 and 5..20 with xshift 0 give x1=2 and x2=20.
			x1=Math.min(x1,g.getBounds().getMinX()+g.getLineStyle().getDouble("xshift"));
			x2=Math.max(x2,g.getBounds().getMaxX()+g.getLineStyle().getDouble("xshift"));
			y1=Math.min(y1,g.getBounds().getMinY()+g.getLineStyle().getDouble("yshift"));
			y2=Math.max(y2,g.getBounds().getMaxY()+g.getLineStyle().getDouble("yshift"));
        }
        if(Double.isInfinite(x1) || Double.isInfinite(x2) || Double.isInfinite(y1) || Double.isInfinite(y2)) return null;
        // The raw range goes to PlotRenderer with the axes settings and items;
        // updateBoundsProperties reads the result as x min, y min, x max, y max.
        return PlotRenderer.computeBounds(x1,y1,x2,y2,((Axes)axes.get(axesIndex)).getSettings(),items);
	}
	
	/** Set the plot axis bounds in the axes properties from the item bounds. */
	public void updateBoundsProperties(int axesIndex) {
        GraphSettings s=((Axes)axes.get(axesIndex)).getSettings();
        double[] b=computeBounds(axesIndex, ((Axes)axes.get(axesIndex)).getItems());
        // With no usable bounds the stored range is kept, but listeners are still told the
        // settings changed.
        if(b!=null) {
          s.putRaw("x_min",Double.toString(b[0]));
          s.putRaw("y_min",Double.toString(b[1]));
          s.putRaw("x_max",Double.toString(b[2]));
          s.putRaw("y_max",Double.toString(b[3]));
        }
        s.fireChanged();
	}
	
	/** Set the Axes titles from the item titles. */
	private void updateTitleProperties(int axesIndex) {
        GraphSettings s=((Axes)axes.get(axesIndex)).getSettings();
        if(((Axes)axes.get(axesIndex)).getItems().size()>0) {
            ArrayList items=((Axes)axes.get(axesIndex)).getItems();
    		String lt=leftTitleOf(items);
    		// A non-empty left title is copied to both the left and right titles, and the bottom
    		// title below to both bottom and top; empty ones keep the existing settings.
    		if(lt.length()>0) {
    			s.putRaw("l_title_text",lt);
    			s.putRaw("r_title_text",lt);
    		}
    		String bt=titleOf(items);
    		if(bt.length()>0) {
    			s.putRaw("b_title_text",bt);
    			s.putRaw("t_title_text",bt);
    		}
        }
	}
	
	/** Get the bottom axis title from a list of items. */
	public static String titleOf(List items) {
		// Returns the first non-empty title in item order, or an empty string. A BaselineFit with
		// an owner graph uses that graph's bottom title, otherwise its x column's title, or the
		// column label for the column index when that is blank; a Curve uses its fit plot's bottom
		// title, and other items are passed over.
		String t="";
		for(Iterator i=items.iterator(); i.hasNext();) {
			Object item=i.next();
			if(item instanceof BaselineFit) {
				if(((BaselineFit)item).getGraphData().getOwnerGraph()!=null) {
					t=((BaselineFit)item).getGraphData().getOwnerGraph().getPlotStyle().getRaw((Object)"b_title_text");
				} else {
					t=((BaselineFit)item).getGraphData().getXData().getTitle();
					if(t.length()==0) t=DataTablePanel.columnLabel(((BaselineFit)item).getGraphData().getXData().getIndex());
				}
			} else if(item instanceof Curve) {
				t=((Curve)item).getFunction().getParent().getPlotStyle().getRaw((Object)"b_title_text");
			}
			if(t.length()!=0) return t;
		}
		return t;
	}
	
	/** Get the left axis title from a list of items. */
	public static String leftTitleOf(List items) {
		// Same search as titleOf, but with the left title and the y column.
		String t="";
		for(Iterator i=items.iterator(); i.hasNext();) {
			Object item=i.next();
			if(item instanceof BaselineFit) {
				if(((BaselineFit)item).getGraphData().getOwnerGraph()!=null) {
					t=((BaselineFit)item).getGraphData().getOwnerGraph().getPlotStyle().getRaw((Object)"l_title_text");
				} else {
					t=((BaselineFit)item).getGraphData().getYData().getTitle();
					if(t.length()==0) t=DataTablePanel.columnLabel(((BaselineFit)item).getGraphData().getYData().getIndex());
				}
			} else if(item instanceof Curve) {
				t=((Curve)item).getFunction().getParent().getPlotStyle().getRaw((Object)"l_title_text");
			}
			if(t.length()!=0) return t;
		}
		return t;
	}
	
	/** Set the selected axis index without firing an event; return true if it changed. */
	public boolean setAxesCount(int n) {
		// Calls the superclass setter directly, so no selectedAxesChanged event fires here.
		if(getSelectedAxisIndex()!=n) {
			super.setSelectedAxisIndex(n);
			return true;
		} else return false;
	}
	
	@Override
	public void setSelectedAxisIndex(int n) {
		// Listeners hear of the selection only when the index actually changes.
		if(setAxesCount(n)) fireAxesCountChanged();
	}
	
	/** Get the Project that owns the Figure. */
	public Project getLayout() {
		return layout;
	}

	/** Set the Project that owns the Figure. */
	public void setLayout(Project o) {
		layout=o;
	}

	public void fireAxesInserted(int pos,Axes a) {
		// Each fire method walks the listener list directly, so a listener that adds or removes
		// listeners during a notification can make the iterator throw
		// ConcurrentModificationException.
		for(Iterator i=listeners.iterator(); i.hasNext();) {
			FigureListener l=(FigureListener)i.next();
			l.axesInserted(pos,a);
		}
	}

	public void fireAxesRemoved(int pos,Axes a) {
		for(Iterator i=listeners.iterator(); i.hasNext();) {
			FigureListener l=(FigureListener)i.next();
			l.axesRemoved(pos,a);
		}
	}

	public void fireAxesCountChanged() {
		for(Iterator i=listeners.iterator(); i.hasNext();) {
			FigureListener l=(FigureListener)i.next();
			// Listeners receive the index already stored, not the previous one.
			l.selectedAxesChanged(getSelectedAxisIndex());
		}
	}

	public void fireItemInserted(int axesPos, int itemPos, GraphItem item) {
		for(Iterator i=listeners.iterator(); i.hasNext();) {
			FigureListener l=(FigureListener)i.next();
			l.itemInserted(axesPos, itemPos, item);
		}
	}

	public void fireItemRemoved(int axesPos,int itemPos,GraphItem item) {
		for(Iterator i=listeners.iterator(); i.hasNext();) {
			FigureListener l=(FigureListener)i.next();
			l.itemRemoved(axesPos,itemPos,item);
		}
	}

	public void fireRefresh() {
		for(Iterator i=listeners.iterator(); i.hasNext();) {
			FigureListener l=(FigureListener)i.next();
			l.refresh();
		}
	}

	public void fireObjectAdded(PlotElement2 e) {
		for(Iterator i=listeners.iterator(); i.hasNext();) {
			FigureListener l=(FigureListener)i.next();
			l.objectAdded(e);
		}
	}

	public void fireObjectRemoved(PlotElement2 e) {
		for(Iterator i=listeners.iterator(); i.hasNext();) {
			FigureListener l=(FigureListener)i.next();
			l.objectRemoved(e);
		}
	}

	public void fireLayoutChanged() {
		for(Iterator i=listeners.iterator(); i.hasNext();) {
			FigureListener l=(FigureListener)i.next();
			l.layoutChanged();
		}
	}

	/** Get the settings of an Axes. */
	public GraphSettings getAxesProperties(int index) {
		return ((Axes)axes.get(index)).getSettings();
	}

	@Override
	public void add2(PlotElement2 elm) {
        // Element list changes set or clear the element's parent and then fire objectAdded or
        // objectRemoved.
        getItems().add(elm);
        elm.setParent(this);
        fireObjectAdded(elm);
	}

	@Override
	public void insert(int pos, PlotElement2 elm) {
        getItems().add(pos,elm);
        elm.setParent(this);
        fireObjectAdded(elm);
	}

	@Override
	public void remove2(PlotElement2 elm) {
        // Nothing is cleared or fired when the element was not in the list.
        if(getItems().remove(elm)) {
            elm.setParent(null);
            fireObjectRemoved(elm);
        }
	}

	@Override
	public void swap(int pos0, int pos1) {
        PlotElement2 elm=(PlotElement2)getItems().get(pos0);
        getItems().set(pos0,getItems().get(pos1));
        getItems().set(pos1,elm);
        // A swap is reported as a layout change rather than as a removal and an addition.
        fireLayoutChanged();
	}

	@Override
	public void acceptClipboard(CurveClipboard clipboard) {
		// Pastes after the last item of the selected axes.
		addObjectsAt(clipboard, getCurrentAxis().getItems().size());
	}

	/** Insert new items into the Figure. */
	public void addObjectsAt(CurveClipboard clipboard, int position) {
		// Copies from the clipboard are filtered against the selected axes, and equivalents
		// already there are skipped.
		ArrayList clp=clipboard.getCopies();
        ArrayList newClipboard=new ArrayList();
		for(Iterator i=clp.iterator(); i.hasNext();) {
            GraphItem graphItem=(GraphItem)i.next();
            if(!containsEquivalent(getSelectedAxisIndex(),graphItem)) {
            	if(graphItem instanceof Curve) {
            		FitPlot fit=((Curve)graphItem).getFunction().getParent();
            		// A fit curve is pasted only when its fit plot exists, is active and belongs
            		// to this Figure's project.
            		if(fit!=null && fit.isActive() && getProject().equals(fit.getProject())) {
            			// Copies share the curve's function.
            			newClipboard.add(graphItem.copyWithVisibility(false));
            		}
            	} else if(graphItem instanceof BaselineFit) {
            		if(getProject().equals(((BaselineFit)graphItem).getGraphData().getYData().getProject())) {
            			FitPlot fit=((BaselineFit)graphItem).getGraphData().getOwnerGraph();
            			// A data curve needs its y data in this project, plus an active owner
            			// graph or, without one, an active source table.
            			if((fit!=null && fit.isActive()) || (fit==null && ((BaselineFit)graphItem).getGraphData().getYData().getTable().isActive())) {
                			newClipboard.add(graphItem.copyWithVisibility(false));
            			}
            		}
            	} else newClipboard.add(graphItem.copyWithVisibility(false));
            }
		}
		// All accepted copies go in through one command at the given position of the selected
		// axes; nothing runs when every copy was filtered out.
		if(!newClipboard.isEmpty()) {
			ChangeFigureComponents.create(this,getSelectedAxisIndex(),newClipboard,position,true,true).execute();
		}
	}
	
	@Override
	public void acceptFitClipboard(ParameterTransferBundle fitClipboard) {
		// do nothing
	}
	
	/** Remove the listed items from all Axes in one compound command. */
	@Override
	public boolean canAccept(ArrayList list) {
		// Items are matched with contains, so list equality decides; axes without matches add no
		// command, and true is returned whether or not anything was removed.
		CompoundCommand c=new CompoundCommand("Removing Curves from Figure");
		for(int i=0; i<axes.size(); i++) {
			ArrayList tmpl=new ArrayList();
			for(Iterator j=((Axes)axes.get(i)).getItems().iterator(); j.hasNext();) {
				Object o=j.next();
				if(list.contains(o)) tmpl.add(o);
			}
			if(tmpl.size()>0) {
				c.add(ChangeFigureComponents.create(this,i,tmpl,false,false));
			}
		}
		if(c.size()>0) {
			c.execute();
		}
		return true;
	}
	
    public void addListener(FigureListener fl) { listeners.add(fl); }
    
    public void removeListener(FigureListener fl) { listeners.remove(fl); }

	/** A color map shown on the figure changed: views redraw. */
	@Override
	public void onColorMapChanged(ColorMapEvent source) {
		fireRefresh();
	}

	@Override
	public String getKind() {
		return "Figure";
	}

	@Override
	public DataSet getParentNode() {
		// The parent in the data tree is the owning project set through setLayout.
		return layout;
	}
}
