package dorvira;

import java.awt.Dimension;

import javax.swing.JSlider;

/**
 * Integer slider that rescales its own maximum to fit its value. setValue and every change event
 * run fitRange, which doubles or halves the range until the value lies near the middle, clamped
 * between 10 and the upper limit. updateTicks then picks tick spacing and labels for the new range
 * from the slider's pixel width. The settingValue and updatingRange flags stop re-entry through
 * the change events these steps fire.
 */
public class ValueSlider extends JSlider {

    private int upperLimit = Integer.MAX_VALUE / 2;
    private int range = 10;
    private boolean updatingRange = false;
    private boolean settingValue = false;

    public ValueSlider() {
        super(JSlider.HORIZONTAL);
        setMinimum(0);
        setMaximum(10);
        setMinorTickSpacing(1);
        setPaintLabels(true);
        setPaintTicks(true);
        setSnapToTicks(true);
        setFocusable(false);
        fitRange(10);
        setPreferredSize(new Dimension(220, getPreferredSize().height));
        addChangeListener(new ValueSliderListener(this));
    }

    public void setUpperLimit(int limit) {
        upperLimit = limit;
    }

    @Override
    public void setValue(int value) {
        if (!settingValue) {
            settingValue = true;
            fitRange(value);
            super.setValue(value);
            settingValue = false;
        }
    }

    /**
     * Changes the range such this is [0, a number the form 10*2^n].
     *
     * @param value probable value
     */
    final void fitRange(int value) {
        // Skipped while the user drags; updatingRange blocks the nested call that the change event
        // from setMaximum triggers.
        if (!getValueIsAdjusting() && !updatingRange) {
            updatingRange = true;

            int pow = range;
            int lower = 0;

            // Range 10 and value 30: 30 > 7 gives 20, 30 > 15 gives 40, 30 > 30 fails, so the
            // range becomes 40. The second bound stops doubling before int overflow.
            while (value > pow * 3 / 4 && pow < Integer.MAX_VALUE / 3) {
                pow *= 2;
            }
            // The value > lower test ends the loop for 0 and negative values; value 1 from range
            // 40 halves to 5, which the clamp below raises to 10.
            while (value < pow / 4 && value > lower) {
                pow /= 2;
            }
            // The upper limit is applied last, so a limit below 10 wins over the minimum of 10.
            pow = Math.min(Math.max(pow, 10), upperLimit);

            // Also reapplies when the maximum was changed elsewhere, as by setMaximum in the
            // constructor.
            if (pow != range || getMaximum() != pow) {
                range = pow;
                updateTicks();
            }
            updatingRange = false;
        }
    }

    private void updateTicks() {
        range = Math.max(range, 10);
        setMaximum(range);

        int pixelWidth = getWidth();
        if (pixelWidth == 0) {
            pixelWidth = getPreferredSize().width;
        }

        // Integer divisions: at a width of 220 and range 40, 220 / 30 = 7 and 40 / 7 = 5 go to
        // niceStep.
        int numMajor = (int) Math.round(NiceNumbers.niceStep(range / (pixelWidth / 30), 1));
        if (numMajor == 0) {
            numMajor = 1;
        }
        setMajorTickSpacing(numMajor);

        int numMinor = (int) Math.round(NiceNumbers.niceStep(range / (pixelWidth / 6), 1));
        if (numMinor == 0) {
            numMinor = 1;
        }

        setMinorTickSpacing(numMinor);
        // Snapping is on only when each minor tick is a single unit.
        setSnapToTicks(numMinor == 1);

        setLabelTable(createStandardLabels(numMajor, getMinimum()));
    }
}
