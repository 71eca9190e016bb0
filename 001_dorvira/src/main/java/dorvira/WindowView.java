package dorvira;

/**
 * A data view that the project explorer shows in its own internal window, such as the fit plot's
 * GraphWindow. Size, anchor and data set are those of CurvePanel.
 */
public abstract class WindowView extends CurvePanel {

	public WindowView(AppContext project) {
		super(project);
	}
}
