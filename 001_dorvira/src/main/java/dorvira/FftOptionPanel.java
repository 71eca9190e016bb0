/*
 * Edits the settings of a fast Fourier transform step: sampling interval, direction, sign of the
 * forward exponent, 1/N normalization in the forward pass and centering of zero frequency.
 * onItemCreated loads the boolean properties into the controls. rebuildView refreshes the interval
 * and the spacing warning from the current rows. configureRow writes the controls back into the
 * function. All controls share one FftOptionListener, so any edit notifies listeners.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

public class FftOptionPanel extends ItemEditorPanel {
  private ExpressionField samplingIntervalField = new ExpressionField();
  private JRadioButton negativeFactorButton = new JRadioButton("-1 (Default)");
  private JRadioButton positiveFactorButton = new JRadioButton("+1");
  private JRadioButton forwardButton = new JRadioButton("Forward");
  private JRadioButton inverseButton = new JRadioButton("Inverse");
  private JCheckBox normalizeBox = new JCheckBox("1/N in Forward Transform");
  private JCheckBox centerZeroBox = new JCheckBox("Center Zero Frequency");
  private SpacingWarningField spacingWarning;

  public FftOptionPanel() {
    positiveFactorButton.setToolTipText("<html>Forward transform with '+':<br> e<sup>2\u03C0ikn/N</sup>");
    negativeFactorButton.setToolTipText("<html>Forward transform with '\u2212':<br> e<sup>\u22122\u03C0ikn/N</sup>");
    normalizeBox.setToolTipText("<html>If selected, the result of forward transform will be divided by the number of points N.<br/>If not selected, division by N will be done in inverse transform<br>Sometimes is referred as 'Normalize'");
    centerZeroBox.setToolTipText("<html>If selected, two parts of spectrum will be rearranged so that<br/>the lower frequency components are in the center<br>Sometimes is referred as 'Shift Results'");

    // The two button groups make each pair of radio buttons mutually exclusive.
    ButtonGroup directionGroup = new ButtonGroup();
    directionGroup.add(forwardButton);
    directionGroup.add(inverseButton);

    ButtonGroup signFactorGroup = new ButtonGroup();
    signFactorGroup.add(positiveFactorButton);
    signFactorGroup.add(negativeFactorButton);

    // The sampling interval field accepts fractional values.
    samplingIntervalField.setIntegerMode(false);
    // The warning inspects the "inSampl" column, the same column that supplies the sampling
    // interval.
    this.spacingWarning = new SpacingWarningField(this, "inSampl");

    Box box = Box.createVerticalBox();

    LayoutUtil.addRow(box, new Component[] {new JLabel("Sampling Interval:"), samplingIntervalField});
    box.add(Box.createVerticalStrut(5));
    LayoutUtil.addRow(box, new Component[] {new JLabel("Direction:"), forwardButton, inverseButton});
    box.add(Box.createVerticalStrut(5));
    LayoutUtil.addRow(box, new Component[] {normalizeBox});
    box.add(Box.createVerticalStrut(3));
    LayoutUtil.addRow(box, new Component[] {centerZeroBox});
    box.add(Box.createVerticalStrut(5));
    LayoutUtil.addRow(box, new Component[] {new JLabel("Factor in forward:"), negativeFactorButton, positiveFactorButton});
    box.add(Box.createVerticalStrut(5));
    LayoutUtil.addRow(box, new Component[] {spacingWarning});

    setLayout(new BorderLayout());
    add(box, BorderLayout.CENTER);

    FftOptionListener listener = new FftOptionListener(this);
    samplingIntervalField.addActionListener(listener);
    forwardButton.addActionListener(listener);
    inverseButton.addActionListener(listener);
    negativeFactorButton.addActionListener(listener);
    positiveFactorButton.addActionListener(listener);
    normalizeBox.addActionListener(listener);
    centerZeroBox.addActionListener(listener);
  }

  /**
   * A true "forward" selects Forward, otherwise Inverse; a true "scientific" selects the +1
   * factor, otherwise the default -1.
   */
  @Override
  public void onItemCreated(RecalculatingFunction formula) {
    if (formula.getBoolProp("forward")) {
      forwardButton.setSelected(true);
    } else {
      inverseButton.setSelected(true);
    }
    if (formula.getBoolProp("scientific")) {
      positiveFactorButton.setSelected(true);
    } else {
      negativeFactorButton.setSelected(true);
    }
    normalizeBox.setSelected(formula.getBoolProp("norm"));
    centerZeroBox.setSelected(formula.getBoolProp("swap"));
  }

  /**
   * Deleting an item reloads the controls from the function, the same as creation.
   */
  @Override
  public void onItemDeleted(RecalculatingFunction formula) {
    onItemCreated(formula);
  }

  @Override
  protected void rebuildView() {
    updateSamplingInterval();
    spacingWarning.updateWarning();
  }

  private void updateSamplingInterval() {
    // Only the first row is read, so at least one row must be present. When that row has no
    // "inSampl" column, the field keeps its typed value.
    DataColumn sampl = ((EvaluationContext) getRows().get(0)).getColumn("inSampl");
    if (sampl!=null) {
      samplingIntervalField.setValue(SamplingIntervals.fromColumn(sampl));
    }
  }

  @Override
  protected void configureRow(RecalculatingFunction formula) {
    // When the function has its own "inSampl" column, the interval is derived from that data, so
    // the typed value is stored under "sampling" only when the column is absent.
    if (formula.getColumn("inSampl")==null) {
      formula.setDoubleProp("sampling", samplingIntervalField.getValue());
    }
    formula.setBoolProp("forward", forwardButton.isSelected());
    // "scientific" holds true for the +1 factor and false for the default -1.
    formula.setBoolProp("scientific", positiveFactorButton.isSelected());
    formula.setBoolProp("norm", normalizeBox.isSelected());
    formula.setBoolProp("swap", centerZeroBox.isSelected());
  }
}
