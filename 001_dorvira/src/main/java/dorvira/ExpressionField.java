/*
 * Text field that parses its text as a number and keeps the last accepted number in lastValue. The
 * base field's action event runs commitIfChanged, and only a changed value is passed on to the
 * listeners kept in this class's own list. setValue writes a value back and reformats the text.
 * lockValue records the current value so that entering it again is refused with a red background
 * until a different value is parsed.
 */
package dorvira;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

public class ExpressionField extends DelayedActionTextField implements ActionListener {



	private static final Color ERROR_COLOR = new Color(255, 70, 50);
	private static final Color OK_COLOR = Color.white;
	private double lastValue = 0;
	private boolean locked = false;
	private double lockedValue = Double.NaN;
	private boolean integerMode = false;
	private boolean useFormatter = false;
	private static NumberFormats FORMATTER = new NumberFormats();
	/**
	 * Filled by the overridden addActionListener and read only by fireAccept, so outside listeners
	 * hear accepted values rather than raw Enter events.
	 */
	private ArrayList listeners = new ArrayList();

	static {
		FORMATTER.setDigits(14);
	}

	public ExpressionField() {
		super();
		initialize();
	}

	public ExpressionField(int columns) {
		super(columns);
		initialize();
	}

	public ExpressionField(int columns, boolean numeric) {
		super(columns, numeric);
		initialize();
	}

	private final void initialize() {
		setToolTipText("You can enter expression here");
		// The superclass method is needed because this class's addActionListener only fills the
		// private list; the field must receive its own action events to commit.
		super.addActionListener(this);
	}

	/**
	 * NaN never equals itself with ==, so two NaNs count as the same value here.
	 */
	private static boolean sameValue(final double d1, final double d2) {
		return (Double.isNaN(d1) && Double.isNaN(d2)) || d1 == d2;
	}

	/**
	 *
	 * @return true if the value has been updated
	 */
	private boolean commitIfChanged() {
		double newValue = parseValue(true);

		if (Double.compare(newValue, lastValue) != 0) {
			lastValue = newValue;
			return true;
		} else {
			return false;
		}
	}

	private double parseValue(boolean giveError) {
		final double newValue;


		try {
			newValue = NumberUtil.parseNumber(getText());
			setBackground(OK_COLOR);

			double result = newValue;
			// In integer mode 2.6 becomes 3.0 before it is compared with lastValue.
			if (integerMode) {
				result = Math.round(newValue);
			}

			// Unchanged input, or input equal to the locked value, yields lastValue; while locked
			// the field also turns red if errors are requested.
			if (sameValue(result, lastValue) || (locked && sameValue(result, lockedValue))) {
				if (this.locked) {

					if (giveError) {
						setBackground(ERROR_COLOR);
					}
				}
				return lastValue;
			}

			// Any different parsed value clears the lock, including one read through getValue.
			locked = false;
			return result;


		} catch (NumberFormatException e) {

			// Unparseable text keeps lastValue; only the committing path passes true and paints
			// the field red.
			if (giveError) {
				setBackground(ERROR_COLOR);
			}
		}
		return lastValue;
	}

	private void refreshText() {
		double parsedValue = Double.NaN;

		try {
			parsedValue = NumberUtil.parseNumber(getText());
			if (integerMode) {
				parsedValue = Math.round(parsedValue);
			}

		} catch (NumberFormatException e) {
		}

		// Text that already parses to lastValue is left as typed; otherwise it is replaced by the
		// formatted value.
		if (parsedValue != lastValue && !(Double.isNaN(lastValue) && Double.isNaN(parsedValue))) {
			String text = integerMode ? Integer.toString((int) lastValue) : formatValue(lastValue);
			setText(text);
		}

		setBackground(OK_COLOR);
		// Move the caret to the beginning unless the field has the focus.
		if (!hasFocus()) {
			setCaretPosition(0);
		}
	}

	private String formatValue(double value) {
		return useFormatter ? FORMATTER.format(value) : NumberFormats.getDefault().format(value);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (commitIfChanged()) {
			fireAccept();
		}
	}

	public void setValue(double value) {
		lastValue = value;
		locked = false;
		refreshText();
	}

	public double getValue() {
		return parseValue(false);
	}

	public void setIntegerMode(boolean integerMode) {
		this.integerMode = integerMode;
	}

	public void setUseFormatter(boolean b) {
		useFormatter = b;
	}

	/**
	 * lockedValue comes from getValue, which parses without colouring, so the red background is
	 * set here directly.
	 */
	public void lockValue() {
		locked = true;
		lockedValue = getValue();
		setBackground(ERROR_COLOR);
	}

	protected void fireAccept() {
		for (Iterator it = listeners.iterator(); it.hasNext();) {
			((ActionListener) it.next()).actionPerformed(new ActionEvent(this, 0, "notify-field-accept"));
		}
	}

	@Override
	public void setEnabled(boolean b) {
		super.setEnabled(b);
		setBackground(OK_COLOR);
	}

	@Override
	public synchronized void addActionListener(ActionListener l) {
		listeners.add(l);
	}

	@Override
	public synchronized void removeActionListener(ActionListener l) {
		listeners.remove(l);
	}

}
