/*
 * Queues text replacements against the source string of a parsed Formula and then applies them all
 * at once in build.
 */
package dorvira;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class FormulaEditor {
	private Formula expression;
	private ArrayList replacements = new ArrayList();

	public FormulaEditor(Formula expr) {
		expression = expr;
	}

	/**
	 * A parse error is only printed, so the editor keeps whatever tokens the Formula holds after
	 * the failed parse.
	 */
	public FormulaEditor(String expr) {
		expression = new Formula(expr);
		try {
			expression.parseExpression();
		} catch (ParseException2 e) {
			e.printStackTrace();
		}
	}

	public void addReplacement(int start, int end, String replacement) {
		replacements.add(new RankedEntry(start, end, replacement));
	}

	/**
	 * Queues one replacement for each occurrence of the variable name; the text does not change
	 * until build is called.
	 */
	public void replaceVariable(String name, String replacement) {
		for (int i = 0; i < expression.getTokenCount(); ++i) {
			Token token = expression.getToken(i);
			// type 2 marks a variable token
			if (token.type == 2 && name.equals(token.stringValue)) {
				addReplacement(token.getStart(), token.getEnd(), replacement);
			}
		}
	}

	public String build() {
		// Each replace changes the length of the text, so the order that RankComparator gives
		// decides which offsets still match the original string.
		Collections.sort(replacements, new RankComparator(this));

		StringBuilder text = new StringBuilder(expression.getExpression());
		for (Iterator i = replacements.iterator(); i.hasNext();) {
			RankedEntry entry = (RankedEntry) i.next();
			// The entry's position is used as an inclusive end index, which is why 1 is added to
			// get StringBuilder's exclusive end.
			text.replace(entry.getRank(), entry.getPosition() + 1, entry.getLabel());
		}
		return text.toString();
	}
}
