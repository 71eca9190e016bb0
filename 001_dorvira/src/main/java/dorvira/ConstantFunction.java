package dorvira;

/**
 * A function that takes zero arguments and always returns the same value.
 * 
 */
public abstract class ConstantFunction extends Function {
	@Override
	public int getArgCount() {
		return 0;
	}

	@Override
	public final double calculate(Token functionToken, ValueStack values) {
		// Takes no arguments, so the stack and token are ignored and nothing is popped.
		return value();
	}

	/**
	 * Returns the value of this constant.
	 * 
	 * @return a number.
	 */
	abstract public double value();
}
