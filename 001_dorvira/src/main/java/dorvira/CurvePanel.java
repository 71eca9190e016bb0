/*
 * Abstract base for panels bound to a DataSet, holding plain state that the panel's owner reads
 * and writes: a size, an anchor point, a highlight flag and two separate change flags. dirty is
 * set through a setter, while modified is marked and cleared. Subclasses supply getDataSet, whose
 * title gives the panel's name, and reset does nothing by default.
 */
package dorvira;

import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JPanel;

public abstract class CurvePanel extends JPanel {
	protected AppContext project;
	private Dimension panelSize = null;
	private Point anchorPoint = null;
	private boolean highlighted = false;
	private boolean dirty = false;
	private boolean modified = false;

	public CurvePanel(AppContext project) {
		this.project = project;
	}

	public abstract DataSet getDataSet();

	public Dimension getPanelSize() {
		return panelSize;
	}

	public void setPanelSize(Dimension panelSize) {
		this.panelSize = panelSize;
	}

	public Point getAnchorPoint() {
		return anchorPoint;
	}

	public void setAnchorPoint(Point anchorPoint) {
		this.anchorPoint = anchorPoint;
	}

	public boolean isHighlighted() {
		return highlighted;
	}

	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}

	public boolean isDirty() {
		return dirty;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public void markModified(){
		modified = true;
	}

	public void clearModified(){
		modified = false;
	}

	public boolean isModified(){
		return modified;
	}

	/**
	 * getDataSet must not return null here.
	 */
	public String getDataSetName() {
		return getDataSet().getTitle();
	}

	public void reset() {
	}
}
