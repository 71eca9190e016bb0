/*
 * Panel pairing a labelled integer spinner with a ValueSlider and keeping the two in step. Each
 * component's change listener copies its value to the other under the shared updating flag, then
 * notifies listeners added with addValueListener. setValue sets both with the flag held, so
 * changes made in code notify no one. Limits go to both components, and the maximum also caps the
 * slider's automatic range.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * This panel is a combination of a slider and a spinner box.
 *
 */
public class SpinnerSliderPanel extends JPanel {

    private JLabel label = new JLabel();
    /**
     * Starts at 10 with no upper bound below Integer.MAX_VALUE until setMaximum2 narrows it.
     */
    JSpinner spinner = new JSpinner(new SpinnerNumberModel(10, 0, Integer.MAX_VALUE, 1));
    ValueSlider slider = new ValueSlider();
    /**
     * Package-visible so that both change listeners can read and set it.
     */
    boolean updating = false;
    private ArrayList listeners = new ArrayList();

    public SpinnerSliderPanel(String label) {
        this.label.setText(label);

        Box box = Box.createVerticalBox();
        box.add(ComponentGroups.createGroup(new Component[]{this.label, spinner}));
        box.add(Box.createVerticalStrut(5));
        box.add(ComponentGroups.createGroup(-1, new Component[]{slider}));

        setLayout(new BorderLayout());
        add(box, BorderLayout.CENTER);

        spinner.addChangeListener(new SpinnerChangeListener(this));
        slider.addChangeListener(new SliderChangeListener(this));
    }

    public void setValue(int value) {
        updating = true;
        spinner.setValue(value);
        slider.setValue(value);
        updating = false;
    }

    public void setMinimum2(int min) {
        SpinnerNumberModel model = (SpinnerNumberModel) spinner.getModel();
        model.setMinimum(min);
        slider.setMinimum(min);
    }

    public void setMaximum2(int max) {
        SpinnerNumberModel model = (SpinnerNumberModel) spinner.getModel();
        model.setMaximum(max);
        // The slider's maximum is not set here; setUpperLimit only caps the range that fitRange
        // chooses.
        slider.setUpperLimit(max);
    }

    public int getValue() {
        return ((Integer) spinner.getValue()).intValue();
    }

    public JSpinner getSpinner() {
        return spinner;
    }

    protected void fireValueChanged(ActionEvent event) {
        for (Iterator it = listeners.iterator(); it.hasNext();) {
            ((ActionListener) it.next()).actionPerformed(event);
        }
    }

    public void addValueListener(ActionListener listener) {
        listeners.add(listener);
    }

   @Override
   public void setEnabled(boolean b) {
      // Only the spinner and slider change state; the label and the panel itself keep theirs.
      spinner.setEnabled(b);
      slider.setEnabled(b);
   }

}
