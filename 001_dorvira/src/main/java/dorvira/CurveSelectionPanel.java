package dorvira;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.JLabel;

/**
 * Option panel that binds each formula input to a curve. It falls back to the fitted curves when
 * the source has no data curves.
 */
public class CurveSelectionPanel extends OptionPanel {
  private CurveCollection dataSource;
  private List inputNames;
  private List selectedCurves = new ArrayList();
  private List curveFields = new ArrayList();

  public CurveSelectionPanel(RecalculatingFunction formula, CurveCollection dataSource) {
    super(formula);
    this.dataSource = dataSource;
    // A curve is bound to a link, which gives its X and Y data to the link's two inputs.
    inputNames = formula.getParams().getAddedNames();
    selectedCurves = dataSource.getDataCurves();
    buildLayout();
  }

  private void buildLayout() {
    Box box = Box.createVerticalBox();
    setLayout(new BorderLayout());
    add(box, BorderLayout.CENTER);

    // Fitted curves stand in only when there are no data curves, so data curves always take
    // precedence.
    if (selectedCurves.isEmpty()) {
      selectedCurves.addAll(dataSource.getFittedCurves());
    }

    // With zero or one input there is nothing to choose, so the panel just shows a label and marks
    // itself inactive.
    if (inputNames.isEmpty()) {
      box.add(LayoutUtil.createRow(new Component[]{
              new JLabel("No input data")}));
      setActive(false);
    } else if (inputNames.size() == 1) {
      box.add(LayoutUtil.createRow(new Component[]{
        new JLabel(getParameters().getDisplayLabel((String) inputNames.get(0)) + ":"),
        new JLabel(selectedCurves.isEmpty() ? "All curves" : "Selected curves")}));
      setActive(false);
    } else {
      addCurveRows(box);
    }
  }

  private void addCurveRows(Box box) {
    for (int i = 0; i<inputNames.size(); i++) {
      String inputName = (String) inputNames.get(i);
      // The second argument is true only for links whose data may be left out.
      CurveComboBox combo = new CurveComboBox(dataSource, !getParameters().isInput(inputName));
      curveFields.add(combo);
      box.add(LayoutUtil.createRow(new Component[] {
        new JLabel(getParameters().getDisplayLabel(inputName) + ":"),
        combo
      }));
      box.add(Box.createVerticalStrut(3));
      // Curves are matched to inputs by position. When fewer curves than inputs are selected, the
      // extra optional links are cleared and required links keep the combo's default.
      if (!selectedCurves.isEmpty()) {
        if (i<selectedCurves.size()) {
          combo.setSelectedCurve((BaselineFit) selectedCurves.get(i));
        } else if (!getParameters().isInput(inputName)) {
          combo.setSelectedCurve(null);
        }
      }
      // The listener is attached after the initial selection is applied, so only later user
      // changes reach it.
      combo.addActionListener(new CurvePanelListener(this));
    }
  }

  @Override
  public List buildResults() {
    List list = new ArrayList();
    // A single input with curves yields one context per curve. Otherwise one context takes each
    // input's curve from its combo, by index.
    if (inputNames.size() == 1 && selectedCurves.size()>0) {
      for (Iterator iterator = selectedCurves.iterator(); iterator.hasNext();) {
        CurveData2 curve = (CurveData2) iterator.next();
        EvaluationContext context = createResult();
        context.setCurve((String) inputNames.get(0), curve);
        list.add(context);
      }
    } else {
      EvaluationContext context = createResult();
      for (int i = 0; i<inputNames.size(); i++) {
        context.setCurve((String) inputNames.get(i),
          ((CurveComboBox) curveFields.get(i)).getSelectedCurve());
      }
      list.add(context);
    }
    return list;
  }
}
