/*
 * Edits one curve's parameters and, for custom curves, its formula, through a parameter table, a
 * formula editor with a status label, and Join, Edit Interval and Fit One Curve controls. setFit
 * clears the curve. setCurve moves this panel's listener from the old curve to the new one and
 * reloads the table and editor, and refresh makes the curve's lock and selection follow its
 * visibility. Each edit restarts a 700 ms one-shot timer, and the timer or a focus loss calls
 * commitFormula. The updating and committing flags keep the panel's own text writes and the
 * curve's change events from feeding back into each other.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;
import javax.swing.Timer;

/**
 * A panel that is used to edit single curve's parameters
 */

public class CurveEditorPanel extends JPanel implements GraphItemListener {
	AppContext project;
	FitPlot fit;
	/**
	 * Curve being edited; null disables the controls. This panel listens to it while it is
	 * selected, and its lock is released when another curve replaces it.
	 */
	Curve curve = null;
	private FitCurvePanel host;

	private JButton fitOneCurveButton = new JButton("Fit One Curve");
	ParamTable table;
	private JCheckBox editIntervalBox = new JCheckBox("Edit Interval");
	JButton joinButton = new JButton("Join");
	private SyntaxTextPane formulaEditor = new SyntaxTextPane();
	private JLabel equationLabel = new JLabel("y(x)=");
	JLabel statusLabel = new JLabel();

	private CurveFitter fitter;

	/**
	 * True while the panel writes the editor text itself; commitFormula returns at once while it
	 * is set.
	 */
	private boolean updating = false;
	/**
	 * True during commitFormula, so updateFormulaText, reached through the curve's change event,
	 * leaves the editor text alone.
	 */
	private boolean committing = false;

	private String tableToolTip;

	public CurveEditorPanel(AppContext project, FitCurvePanel host) {

		this.project = project;
		this.host = host;

		editIntervalBox.setToolTipText("Edit individual data interval for this curve ('Fit One Curve')");
		fitOneCurveButton.setToolTipText("Fit one selected curve using individual data interval");
		joinButton.setToolTipText("Set group of equal parameters");

		table = new ParamTable();
		fitOneCurveButton.addActionListener(new FitButtonListener2(this));
		joinButton.addActionListener(new EditParamListener(this));
		table.getSelectionModel().addListSelectionListener(new TableSelectionListener(this));

		if (BrowserLauncher.isMacOs()) {
			tableToolTip = "<html>- Double click to join parameter<br/>- " + BrowserLauncher.getCommandKeyName()
					+ " Scroll to adjust parameter";
		} else {
			tableToolTip = "<html>- Double click to join parameter<br/>- Ctrl+[Shift+]Scroll to adjust parameter";
		}

		table.setToolTipText(tableToolTip);
		table.addMouseListener(new TableDoubleClickListener2(this));

		JScrollPane tablePane = new JScrollPane(table);
		table.addMouseWheelListener(new TableWheelListener(this, tablePane));

		// Formula delay timer prevents updating the formula if the user is
		// still typing
		Timer formulaDelayTimer = new Timer(700, new FormulaTimerListener(this));
		// Fires once, 700 ms after BlinkListener's last restart, so a commit follows only a pause
		// in typing.
		formulaDelayTimer.setRepeats(false);

		// Change formula status when changed
		formulaEditor.addUpdateListener(new BlinkListener(this, formulaDelayTimer));

		// Commit formula when Focus Lost
		formulaEditor.addFocusListener(new FormulaFocusListener(this));

		// Read-only until setCurve finds a CustomCurve; other functions only display their
		// formula.
		formulaEditor.setEditable(false);
		formulaEditor.setErrorHighlightColor(new Color(1f, 0.7f, 0.7f));
		formulaEditor.setVariablesHighlighted(true);
		JScrollPane formulaPane = new JScrollPane(formulaEditor);

		statusLabel.setForeground(Color.red);

		Box topPaneBox = Box.createHorizontalBox();
		topPaneBox.add(Box.createHorizontalStrut(5));
		equationLabel.setFont(new Font("Monospaced", Font.BOLD, equationLabel.getFont().getSize()));
		topPaneBox.add(equationLabel);
		topPaneBox.add(Box.createHorizontalStrut(10));
		topPaneBox.add(Box.createHorizontalGlue());
		topPaneBox.add(statusLabel);
		topPaneBox.add(Box.createHorizontalStrut(3));

		JPanel formulaPanel = new JPanel(new BorderLayout());
		formulaPanel.add(topPaneBox, BorderLayout.NORTH);
		formulaPanel.add(formulaPane, BorderLayout.CENTER);
		JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, tablePane, formulaPanel);
		splitPane.setResizeWeight(0.5);
		splitPane.setContinuousLayout(true);

		Box buttonBox = Box.createHorizontalBox();
		buttonBox.add(Box.createHorizontalStrut(5));
		buttonBox.add(joinButton);
		buttonBox.add(Box.createHorizontalStrut(5));
		buttonBox.add(new JSeparator(SwingConstants.VERTICAL));
		buttonBox.add(Box.createHorizontalStrut(5));
		buttonBox.add(Box.createHorizontalGlue());
		buttonBox.add(editIntervalBox);
		buttonBox.add(Box.createHorizontalStrut(5));
		buttonBox.add(fitOneCurveButton);
		buttonBox.add(Box.createHorizontalStrut(5));

		// The main part of the panel
		Box thisAttr = Box.createVerticalBox();
		JPanel thisPanel = new JPanel();
		thisPanel.setLayout(new BorderLayout());
		thisPanel.add(splitPane, BorderLayout.CENTER);
		thisAttr.add(thisPanel);
		thisAttr.add(Box.createVerticalStrut(5));
		thisAttr.add(buttonBox);
		thisAttr.add(Box.createVerticalStrut(5));
		this.setLayout(new BorderLayout());
		this.add(thisAttr, BorderLayout.CENTER);
		setEnabled(false);
	}

	@Override
	public final void setEnabled(boolean enabled) {
		editIntervalBox.setEnabled(enabled);
		fitOneCurveButton.setEnabled(enabled);
		table.setEnabled(enabled);
		formulaEditor.setEnabled(enabled);
		equationLabel.setEnabled(enabled);
		// Join needs exactly one selected row, the row ParamDialog opens on.
		joinButton.setEnabled(enabled && (table.getSelectedRowCount() == 1));
	}

	/**
	 * Select the model for this panel
	 */
	public void setFit(FitPlot fitp) {
		fit = fitp;
		setCurve(null);
	}

	/**
	 * Selects a curve in this panel
	 */
	public void setCurve(Curve c) {
		statusLabel.setText("");

		// The old curve stops notifying this panel and is unlocked, so switching never leaves it
		// fixed.
		if (curve != null) {
			curve.removeListener(this);
			curve.setLocked(false);
		}

		curve = c;

		if (curve != null) {
			curve.addListener(this);
			table.setDataSet(curve.getFunction());
			updateFormulaText();
			formulaEditor.setEditable(curve.getFunction() instanceof CustomCurve);
		} else {
			table.setDataSet((CurveFunction) null);
		}

		// refresh then syncs lock, selection and enabled state for the new curve, or disables
		// everything for null.
		refresh();
	}

	public Curve getCurve() {
		return curve;
	}

	/**
	 * Commits the formula text to the curve.
	 */
	final void commitFormula() {
		// Ignores calls made while the panel itself is setting the editor text.
		if (updating) {
			return;
		}

		if (curve == null || !(curve.getFunction() instanceof CustomCurve)) {
			return;
		}

		CustomCurve customCurve = (CustomCurve)curve.getFunction();
		if (((CustomCurve) customCurve).getFormulaText().equals(formulaEditor.getText())) {
			return;
		}

		// Without this flag, the change event from setFormula would rewrite the editor with the
		// curve's text while that text is being committed.
		committing = true;
		formulaEditor.clearErrorHighlight();

		try {
			// On success the status shows the accepted mark in blue, and BlinkListener clears it
			// on the next edit. A FormulaException is highlighted and shown in red instead.
			CurveFormulaChangeAction.setFormula(project, customCurve, formulaEditor.getText());
			statusLabel.setForeground(Color.blue);
			statusLabel.setText("\u221A");
		} catch (FormulaException ex) {
			showError(ex);
		}

		committing = false;

		// Reload the parameter table
		table.initListeners();
	}

	/**
	 * Checks the editor text without touching the curve: it parses the text, binds x and every
	 * parameter name to 1.0, and evaluates once. Success clears the status; a FormulaException
	 * goes to showError.
	 */
	private void validateFormula() {
		formulaEditor.clearErrorHighlight();
		try {
			Formula formula = new Formula(formulaEditor.getText());
			List<String> paramNames = formula.parseExpression();
			formula.defineVariable("x", 1.0);
			for (String pa : paramNames) {
				formula.defineVariable(pa, 1.0);
			}
			formula.evaluate();
			formula.parseExpression();
			statusLabel.setForeground(Color.blue);
			statusLabel.setText("");
		} catch (FormulaException ex) {
			showError(ex);
		}
	}

	private void showError(FormulaException ex) {
		int startPos = ex.getStartPos();
		int endPos = ex.getEndPos();
		// endPos is inclusive, so error positions 3 to 5 highlight the range 3 to 6 exclusive. A
		// negative position means there is no location, and only the message is shown.
		if (startPos >= 0 && endPos >= 0) {
			formulaEditor.highlightError(startPos, endPos + 1);
		}
		statusLabel.setForeground(Color.red);
		statusLabel.setText(ex.getMessage());
	}

	/**
	 * Move focus to formula editor
	 */
	public void focusFormula() {
		formulaEditor.requestFocusInWindow();
	}

	/**
	 * Updates data
	 */
	public void refresh() {
		// Controls are enabled whenever a curve exists; Edit Interval and Fit One Curve also need
		// it to be visible.
		if (curve != null) {
			table.setEnabled(true);
			formulaEditor.setEnabled(true);
			equationLabel.setEnabled(true);

			boolean curveVisible = curve.isVisible();

			// Lock and selection follow visibility. Each setter notifies listeners, which may call
			// setCurve(null), so curve is checked again after each one and refresh restarts to
			// take the empty branch.
			if (curve.isLocked() != curveVisible) {
				curve.setLocked(curveVisible);
			}
			if (this.curve == null) {
				// a listener may have cleared the curve
				refresh();
				return;
			}

			if (curve.isSelected() != curveVisible) {
				curve.setSelected(curveVisible);
			}
			if (this.curve == null) {
				// a listener may have cleared the curve
				refresh();
				return;
			}

			editIntervalBox.setEnabled(curve.isVisible());
			fitOneCurveButton.setEnabled(curve.isVisible());
			updateFormulaText();
			joinButton.setEnabled(table.getSelectedRowCount() == 1);
		} else {
			// With no curve the controls are disabled and the editor is emptied under the updating
			// flag.
			setEnabled(false);

			updating = true;
			formulaEditor.setText("");
			updating = false;
		}
	}

	private void updateFormulaText() {
		// Skipped during a commit so the text being applied is not replaced.
		if (curve == null || committing) {
			return;
		}

		// The editor text is the formula, a blank line, then one "key = value" line per info key.
		// For example, formula a*x with key a gives "a*x", an empty line, and "a = " followed by
		// the value as NumberFormats formats it.
		String s = curve.getFunction().getFormulaText();
		String params = buildParameterText(curve.getFunction());
		if (params.length() > 0) {
			s += "\n\n" + params;
		}

		updating = true;
		// Text is replaced only when it differs, so an unchanged editor keeps its caret.
		if (!formulaEditor.getText().equals(s)) {
			formulaEditor.setText(s);
			formulaEditor.setCaretPosition(0);
		}
		updating = false;

		// A parse error stored on a custom curve is shown again after each reload.
		if (curve.getFunction() instanceof CustomCurve) {
			CustomCurve curveFormula = (CustomCurve) curve.getFunction();
			FormulaException parseError = curveFormula.getParseError();
			if (parseError != null) {
				showError(parseError);
			}
		}

	}

	/**
	 * Lines are joined by a newline with none at the end. No info keys gives an empty string, and
	 * updateFormulaText then adds no parameter block.
	 */
	private String buildParameterText(CurveFunction f) {
		StringBuilder builder = new StringBuilder();
		for (String key : f.getInfoKeys()) {
			if (builder.length() > 0) {
				builder.append('\n');
			}
			builder.append(key);
			builder.append(" = ");
			builder.append(NumberFormats.getInstance().format(f.getInfoValue(key)));
		}
		return builder.toString();
	}

	@Override
	public void onItemChanged(GraphItem s, int code) {
		// Code 1 refreshes the panel. Code 50 reloads the formula and the table, and validates
		// custom formulas. Code 6 (label, lock or selection) repaints the table.
		if (code == 1) {
			refresh();
		} else if (code == 50) {
			// Update formula displayed in formula editor
			updateFormulaText();

			table.initListeners();

			if (((Curve) s).getFunction() instanceof CustomCurve) {
				validateFormula();
			}
		} else if (code == 6) {
			table.refresh();
		}
	}

	/**
	 * Save current formula text to the history.
	 */
	final void saveFormulaHistory() {
		// History is kept in preferences as formulac_count and formulac_0 onwards, newest first.
		// Newlines are stored as '$' and turned back on reading.
		String formulaText = formulaEditor.getText();

		if (formulaText.length() == 0) {
			return;
		}

		ArrayList<String> history = new ArrayList<String>(20);

		for (int i = 0; i < Application.getPreferences().getIntOr("formulac_count", 0); i++) {
			String s = Application.getPreferences().getStringOr("formulac_" + i, "");
			s = s.replace('$', '\n');
			if (s.length() > 0) {
				history.add(s);
			}
		}

		// Moving an existing copy to the front keeps entries unique; for example, history [b, a,
		// c] with text a becomes [a, b, c].
		history.remove(formulaText);
		history.add(0, formulaText);

		// At most 20 entries are written, so with 20 stored plus a new formula the oldest is
		// dropped. Keys past the new count stay in preferences but are not read, since the read
		// loop stops at count.
		int count = Math.min(history.size(), 20);
		for (int i = 0; i < count; i++) {
			String s = history.get(i);
			s = s.replace('\n', '$');
			Application.getPreferences().putString("formulac_" + i, s);
		}
		Application.getPreferences().putInt("formulac_count", count);
	}

	/**
	 * Launch fit dialog.
	 */
	final void startFit() {
		// A new CurveFitter is built for each fit and passed to the fit together with the current
		// curve before its dialog opens.
		fitter = new CurveFitter(project, fit);
		fit.startFit(curve, fitter);
		fitter.showDialog();
	}

	/**
	 * Sets "locked" and "selected" property for a curve.
	 */
	public void setCurveFixed(boolean locked) {
		// Both flags are set to the same value here, whereas refresh derives them from visibility.
		if (curve != null) {
			curve.setSelected(locked);
			curve.setLocked(locked);
		}
	}

	public boolean isEditInterval() {
		return editIntervalBox.isSelected();
	}

	public void addEditIntervalListener(ActionListener l) {
		editIntervalBox.addActionListener(l);
	}

	public void detach() {
		table.detach();
		if (curve != null) {
			curve.removeListener(this);
		}
	}

}
