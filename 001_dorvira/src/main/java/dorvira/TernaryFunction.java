package dorvira;

public abstract class TernaryFunction extends Function {

	@Override
	public int getArgCount() {
		return 3;
	}

	@Override
	public final double calculate(Token functionToken, ValueStack values) throws ExpressionException {
		// Arguments come off the stack in reverse order because the last argument is on top, so
		// val3 is popped first.
		double val3 = popArgument(functionToken, values);
		double val2 = popArgument(functionToken, values);
		double val1 = popArgument(functionToken, values);
		return apply(val1, val2, val3);
	}

	/**
	 * Applies the function to given argument value.
	 * 
	 * @param val1
	 *            the function argument.
	 * @param val2
	 *            the function argument.
	 * @param val3
	 *            the function argument.
	 * @return a number.
	 */
	abstract public double apply(double val1, double val2, double val3);

}
