package dorvira;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

/**
 * Turns numbers into display text. The shared instance (getInstance and its other names) follows
 * the numeric-format preferences: fraction digits, trailing zeros, decimal and exponent separators
 * and the thresholds beyond which scientific notation is used; reload re-reads them and tells the
 * listeners. New instances, as used for axis labels and the calculator, round to significant
 * digits, can be set to fixed point, scientific or engineering notation, and can pad their
 * fraction digits to a common width so labels line up.
 */
public class NumberFormats {

	private static final int AUTO = 0;
	private static final int FIXED = 1;
	private static final int SCIENTIFIC = 2;
	private static final int ENGINEERING = 3;

	private static NumberFormats instance;

	private final ArrayList<Refreshable2> listeners = new ArrayList<Refreshable2>();
	private int notation = AUTO;
	/** Fixed count of fraction digits, or -1 to round to significant digits. */
	private int decimalDigits = -1;
	private int significantDigits = 10;
	private boolean showTrailingZeros = false;
	private char decimalSeparator = '.';
	private String exponentSeparator = "E";
	private double upperThreshold = 1e6;
	private double lowerThreshold = 1e-3;
	/** Largest magnitude of the range set by setRange; 0 while none is set. */
	private double rangeMagnitude = 0;
	/** Minimum count of fraction digits; shorter results are padded with zeros. */
	private int width = 0;

	public static synchronized NumberFormats getInstance() {
		if (instance == null) {
			instance = new NumberFormats();
			instance.loadPreferences();
		}
		return instance;
	}

	public static NumberFormats get() {
		return getInstance();
	}

	public static NumberFormats getDefault() {
		return getInstance();
	}

	public static NumberFormats getFormat() {
		return getInstance();
	}

	public static NumberFormats getFormatter() {
		return getInstance();
	}

	public static NumberFormats getSettings() {
		return getInstance();
	}

	private void loadPreferences() {
		PlotProperties p = Application.getPreferences();
		upperThreshold = p.getDoubleOr("number_scientific_upper_threshold", 1e6);
		lowerThreshold = p.getDoubleOr("number_scientific_lower_threshold", 1e-3);
		decimalDigits = p.getIntOr("number_decimal_digits", 5);
		showTrailingZeros = "true".equals(p.getStringOr("number_show_trailing_zeros", "false"));
		decimalSeparator = p.getCharOr("number_decimal_separator", new DecimalFormatSymbols().getDecimalSeparator());
		exponentSeparator = p.getStringOr("number_exp_separator", "E");
	}

	/**
	 * Re-reads the preferences into the shared instance and refreshes its listeners.
	 */
	public void reload() {
		loadPreferences();
		for (Refreshable2 l : new ArrayList<Refreshable2>(listeners)) {
			l.refresh();
		}
	}

	public void addListener(Refreshable2 l) {
		listeners.add(l);
	}

	public void addFormatListener(Refreshable2 l) {
		listeners.add(l);
	}

	public void addRefreshListener(Refreshable2 l) {
		listeners.add(l);
	}

	public void removeListener(Refreshable2 l) {
		listeners.remove(l);
	}

	public void removeFormatListener(Refreshable2 l) {
		listeners.remove(l);
	}

	public boolean isShowTrailingZeros() {
		return showTrailingZeros;
	}

	public double getUpperThreshold() {
		return upperThreshold;
	}

	public double getLowerThreshold() {
		return lowerThreshold;
	}

	public int getDecimalDigits() {
		return decimalDigits;
	}

	public char getDecimalSeparator() {
		return decimalSeparator;
	}

	public String getExponentSeparator() {
		return exponentSeparator;
	}

	public void setDigits(int digits) {
		significantDigits = digits;
	}

	public void setPrecision(int digits) {
		significantDigits = digits;
	}

	public void setMaxDigits(int digits) {
		significantDigits = digits;
	}

	public void setFixedPoint() {
		notation = FIXED;
	}

	public void setScientific() {
		notation = SCIENTIFIC;
	}

	public void setEngineering() {
		notation = ENGINEERING;
	}

	/**
	 * Values of the range are rounded to the step's decimal place and share one notation, chosen
	 * by the largest magnitude of the range.
	 */
	public void setRange(double min, double max, double step) {
		rangeMagnitude = Math.max(Math.abs(min), Math.abs(max));
		if (step > 0 && !Double.isInfinite(step)) {
			decimalDigits = Math.max(0, Math.min(17, (int) Math.ceil(-Math.log10(step) - 1e-9)));
		}
	}

	public void setWidth(int fractionDigits) {
		width = fractionDigits;
	}

	public void setMinWidth(int fractionDigits) {
		width = fractionDigits;
	}

	/**
	 * The count of fraction digits format gives the value before padding.
	 */
	public int measureWidth(double value) {
		String s = mantissa(value, notationFor(value));
		int dot = s.indexOf('.');
		return dot < 0 ? 0 : s.length() - dot - 1;
	}

	public int measure(double value) {
		return measureWidth(value);
	}

	public String format(double value) {
		if (Double.isNaN(value)) {
			return "NaN";
		}
		if (Double.isInfinite(value)) {
			return value > 0 ? "\u221e" : "-\u221e";
		}
		int mode = notationFor(value);
		String s = mantissa(value, mode);
		if (width > 0) {
			int dot = s.indexOf('.');
			int digits = dot < 0 ? 0 : s.length() - dot - 1;
			if (digits < width) {
				StringBuilder b = new StringBuilder(s);
				if (dot < 0) {
					b.append('.');
				}
				for (int i = digits; i < width; i++) {
					b.append('0');
				}
				s = b.toString();
			}
		}
		s = s.replace('.', decimalSeparator);
		if (mode != FIXED) {
			s += exponentSeparator + exponent(value, mode);
		}
		return s;
	}

	private int notationFor(double value) {
		if (notation != AUTO) {
			return notation;
		}
		double magnitude = rangeMagnitude > 0 ? rangeMagnitude : Math.abs(value);
		return magnitude != 0 && (magnitude >= upperThreshold || magnitude < lowerThreshold) ? SCIENTIFIC : FIXED;
	}

	private BigDecimal rounded(double value) {
		return BigDecimal.valueOf(value).round(new MathContext(significantDigits, RoundingMode.HALF_UP));
	}

	private int exponent(double value, int mode) {
		BigDecimal b = rounded(value);
		int exp = b.signum() == 0 ? 0 : b.precision() - b.scale() - 1;
		return mode == ENGINEERING ? Math.floorDiv(exp, 3) * 3 : exp;
	}

	/**
	 * The digits with '.' as separator: the whole number in fixed point, otherwise the part before
	 * the exponent.
	 */
	private String mantissa(double value, int mode) {
		BigDecimal b;
		if (mode == FIXED) {
			b = decimalDigits >= 0 ? BigDecimal.valueOf(value).setScale(decimalDigits, RoundingMode.HALF_UP) : rounded(value);
		} else {
			b = rounded(value).movePointLeft(exponent(value, mode));
			if (decimalDigits >= 0 && rangeMagnitude == 0) {
				b = b.setScale(decimalDigits, RoundingMode.HALF_UP);
			}
		}
		String s = b.toPlainString();
		if (!showTrailingZeros && s.indexOf('.') >= 0) {
			s = s.replaceAll("0+$", "");
			if (s.endsWith(".")) {
				s = s.substring(0, s.length() - 1);
			}
		}
		if (s.equals("-0")) {
			s = "0";
		}
		return s;
	}
}
