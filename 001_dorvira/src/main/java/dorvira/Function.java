/*
 * Base type for named numeric functions. A static initializer fills a shared name-to-instance map,
 * which each Formula copies, and a formula calls evaluate with its operand stack. evaluate wraps
 * the subclass's calculate; when listeners are attached, popArgument copies each popped argument
 * onto a fresh recording stack, which is handed to every listener once calculate returns.
 */
package dorvira;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Abstract parent class for all the real mathematical functions.
 */
public abstract class Function {
    /**
     * The instances of all available functions.
     */
    public final static HashMap<String, Function> registry = new HashMap<String, Function>();

    /**
     * Recording stack for listeners, replaced on each evaluate call while any listener is
     * attached.
     */
    private ValueStack stack;
    private boolean hasListeners = false;
    private ArrayList listeners = new ArrayList();

    static {
        registerFunctions();
    }

    /**
     * @return The number of this function's arguments.
     */
    public abstract int getArgCount();

    /**
     * The entry point for each function calculation.
     */
    public double evaluate(Token stix, ValueStack argStack) throws ExpressionException {
        // A fresh stack for each call means listeners see only this call's arguments.
        if (hasListeners) {
            stack = new ValueStack();
        }

        // calculate receives the caller's stack; popArgument mirrors each pop onto the recording
        // stack.
        double res = calculate(stix, argStack);

        if (hasListeners) {
            notifyListeners();
        }

        return res;
    }

    private void notifyListeners() {
        for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
            Visitor visitor = (Visitor) iterator.next();
            visitor.visit(stack);
        }
    }

    /**
     * The function must notify listeners with execution stack after each pop
     * operation.
     */
    public void addListener(Visitor visitor) {
        listeners.add(visitor);
        hasListeners = true;
    }

    public void removeListener(Visitor visitor) {
        listeners.remove(visitor);
        // The flag follows the list, so removing the last listener stops the recording.
        hasListeners = listeners.size() > 0;
    }

    protected abstract double calculate(Token stix, ValueStack argStack) throws ExpressionException;

    public abstract String getDescription();

    /**
     * Get the last value from the stack. The subclasses must call this method
     * instead of direct stack access.
     */
    protected double popArgument(Token stix, ValueStack stack) throws ExpressionException {
        // Routing pops through here turns an empty stack into an error that names the function
        // token.
        if (stack.count() > 0) {
            double arg = stack.pop();
            if (hasListeners) {
                this.stack.push(arg, stack.topTag(), stack.topFlag());
            }

            return arg;
        } else {
            throw new ExpressionException("Not enough arguments of function", stix);
        }
    }

    /**
     * Add all the functions to the registry map.
     */
    private static void registerFunctions() {
        // log and ln compute the same natural logarithm, and lg and log10 the same base 10
        // logarithm; a repeated key would replace the earlier entry.
        registry.put("rand", new RandFunction());
        registry.put("random", new RandomFunction());
        registry.put("abs", new AbsFunction());
        registry.put("sqrt", new SqrtFunction());
        registry.put("cbrt", new CbrtFunction());
        registry.put("ceil", new CeilFunction());
        registry.put("exp", new ExpFunction());
        registry.put("expm1", new Expm1Function());
        registry.put("floor", new FloorFunction());
        registry.put("rint", new RintFunction());
        registry.put("round", new RoundFunction());
        registry.put("sign", new SignFunction());
        registry.put("ulp", new UlpFunction());
        registry.put("log", new LogFunction());
        registry.put("ln", new LnFunction());
        registry.put("log10", new Log10Function());
        registry.put("log2", new Log2Function());
        registry.put("lg", new LgFunction());
        registry.put("log1p", new Log1pFunction());
        registry.put("deg", new DegFunction());
        registry.put("rad", new RadFunction());
        registry.put("sin", new SinFunction());
        registry.put("cos", new CosFunction());
        registry.put("tan", new TangentFunction());
        registry.put("tg", new TangentFunctionAlt());
        registry.put("asin", new AsinFunction());
        registry.put("acos", new ArcCosineFunction());
        registry.put("atan", new AtanFunction());
        registry.put("sinh", new SinhFunction());
        registry.put("cosh", new CoshFunction());
        registry.put("tanh", new TanhFunction());
        registry.put("atan2", new Atan2Function());
        registry.put("hypot", new HypotFunction());
        registry.put("max", new MaxFunction());
        registry.put("min", new MinFunction());
        registry.put("if", new IfFunction());
    }
}
