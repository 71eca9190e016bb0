package dorvira;

public abstract class BinaryFunction extends Function {

	@Override
	public int getArgCount(){
		return 2;
	}

	@Override
	public final double calculate(Token functionToken, ValueStack values) throws ExpressionException {
		// The second argument is on top of the stack, so it is popped before the first.
		double val2 = popArgument(functionToken, values);
		double val1 = popArgument(functionToken, values);
		return apply(val1, val2);
	}

	/**
	 * Applies the function to given argument values.
	 * 
	 * @param val1
	 *            the first function argument.
	 * @param val2
	 *            the second function argument.
	 */
	abstract public double apply(double val1, double val2);

}
