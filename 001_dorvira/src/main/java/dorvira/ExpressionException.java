package dorvira;

/**
 * An exception that represents an error evaluating an expression. Also
 * captures the token that caused the error.
 * 
 */
public class ExpressionException extends ParseException2 {

	/**
	 * Creates a new ExpressionException with the given message and token.
	 * @param message the message to be shown the user.
	 * @param token the token that caused the problem.
	 */
	public ExpressionException(String message, Token token) {
		// Without a token, both the start and end of the error position are -1.
		super(message, (token != null) ? token.getStart() : -1, (token != null) ? token.getEnd() : -1);
		this.token = token;
	}

	@Override
	public String toString() {
		if (token != null) {
			// The token span is given as a start-end prefix, e.g. "4-7: message".
			return token.getStart()+"-"+token.getEnd() + ": " + getMessage();
		} else {
			return getMessage();
		}
	}

	private Token token;
}
