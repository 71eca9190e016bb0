/*
 * Holds one axes' GraphSettings and its ordered CurveTemplate list; Template keeps one per axes
 * and matches them to a figure's axes by position.
 */
package dorvira;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AxesTemplate {
	GraphSettings settings;
	ArrayList curves; // array of CurveTemplate

	/**
	 * Starts with no settings, so setSettings must run before getSettings is read.
	 */
	public AxesTemplate() {
		curves = new ArrayList();
	}
	
	public AxesTemplate(GraphSettings settings, ArrayList curves) {
		this.settings = settings;
		this.curves = curves;
	}
	
	public GraphSettings getSettings() {
		return settings;
	}
	
	/**
	 * Read-only view of the live list; use addCurve to change it.
	 */
	public List getCurves() {
		return Collections.unmodifiableList(curves);
	}
	
	public int getCurveCount() {
		return curves.size();
	}
	
	public CurveTemplate getCurve(int index) {
		return (CurveTemplate) curves.get(index);
	}
	
	public void setSettings(GraphSettings settings) {
		this.settings = settings;
	}

	public void addCurve(CurveTemplate curveTemplate) {
		curves.add(curveTemplate);
	}
}
