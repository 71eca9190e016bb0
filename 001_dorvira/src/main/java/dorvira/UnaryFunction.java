package dorvira;

public abstract class UnaryFunction extends Function {

	@Override
	public int getArgCount() {
		return 1;
	}

	@Override
	public final double calculate(Token functionToken, ValueStack values) throws ExpressionException {
		// Consumes exactly one stack value, which matches the getArgCount of 1.
		return apply(popArgument(functionToken, values));
	}

	/**
	 * Applies the function to given argument value.
	 * 
	 * @param val
	 *            the function argument.
	 * @return a number.
	 */
	abstract public double apply(double val);
}
