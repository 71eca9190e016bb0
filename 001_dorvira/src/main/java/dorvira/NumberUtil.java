package dorvira;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public final class NumberUtil {
	// Formats a number to string so as to display the least number of
	// digits (based on refValue)
	public static String formatNumber( final double value, final double refValue ) {
		// Zero is returned at once, which also keeps the log10 below from ever seeing zero.
		if ( value == 0 ) {
			return "0";
		} else {
			DecimalFormat fmt = new DecimalFormat();
			DecimalFormatSymbols sym = new DecimalFormatSymbols();
			// The decimal separator is always '.', whatever the locale, so the text can be read
			// back by parseNumber.
			sym.setDecimalSeparator('.');
			fmt.setDecimalFormatSymbols(sym);
			// Only the magnitudes of refValue and value matter
			final double refVal = Math.abs( refValue );
			final double val = Math.abs( value );
			if ( val > 1e6 || val < 1e-4 ) {
				// These are extremely large or small numbers that
				// require scientific format
				fmt.applyPattern( "0E0" );				
				// The fraction digits come from the value/refValue ratio and are clamped to 0..5.
				// For example, 2e7 with a refValue of 1000 gives floor(log10(2e4)+1) = 5. A zero
				// refValue gives infinity, which also clamps to 5.
				int lg = (int) Math.floor( Math.log10( val / refVal ) + 1 );
				if ( lg < 0 ) { lg = 0; }
				if ( lg > 5 ) { lg = 5; }
				fmt.setMinimumFractionDigits( lg );				
			} else if ( refVal>=1.0 ) {
				fmt.applyPattern("#");
			} else if ( refVal>=0.1 ) {
				fmt.applyPattern("0.0");
			} else if ( refVal>=0.01 ) {
				fmt.applyPattern("0.00");
			} else if ( refVal>=0.001 ) {
				fmt.applyPattern("0.000");
			} else if ( refVal>=0.0001 ) {
				fmt.applyPattern("0.0000");
			} else if ( refVal>=0.00001 ) {
				fmt.applyPattern("0.00000");
			} else if ( refVal>=0.000001 ) {
				fmt.applyPattern("0.000000");
			} else {
				fmt.applyPattern("0.0000000");
			}
			// There is no grouping separator, because a comma would be read back by parseNumber as
			// a decimal point.
			fmt.setGroupingUsed( false );
			return fmt.format(value);
		}
	}

	/** Parses a number from the string that the user typed. It accepts
	 * both , and . as decimal separators. The letters ё and Ё are taken
	 * as the exponent mark and ю as a decimal point (Russian keyboard
	 * layout). If the text cannot be parsed to a number then the
	 * function throws a NumberFormatException
	 * \param value The text to parse
	 * \return The parsed number */
	public static double parseNumber( final String value ) {
		double num = Double.NaN;
		try {
			// The text goes through the expression parser, not Double.parseDouble. A null value
			// throws NullPointerException, not NumberFormatException.
			String parse = value.replace(',', '.').replace('ё', 'E').replace('Ё', 'E').replace('ю', '.');
			Formula tree = new Formula( parse );
			tree.parseExpression();
			num = tree.evaluate();
		} catch ( ParseException2 e ) {
			// Parser errors come out as NumberFormatException, so callers handle a single
			// exception type.
			throw new NumberFormatException( e.getMessage() );
		}
		return num;
	}
	
	/** Removes spaces from the beginning and the end of the string
	 * 
	 * @param str The string to be trimmed
	 * @return The trimmed string, or null if str is null
	 */
	public static String trimSpaces( final String str ) {

	    if ( str == null ) {
	        return null;
	    }
	    if ( str.length() == 0 ) {
	        return str;
	    }

	    // Only ' ' is removed, unlike String.trim, so tabs and other whitespace stay. An all-space
	    // string gives "" because index2 stops below index1.
	    int index1 = 0;
	    while ( ( index1 < str.length() ) && ( str.charAt( index1 ) == ' ' ) ) {
	        index1++;
	    }
	    int index2 = str.length() - 1;
	    while ( ( index2 >= index1 ) && ( str.charAt( index2 ) == ' ' ) ) {
	        index2--;
	    }

	   	return str.substring( index1, index2 + 1 );
	}	
}
