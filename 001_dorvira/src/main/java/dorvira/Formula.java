/*
 * Turns an infix text formula into tokens, reorders them into reverse Polish order with an
 * operator stack, and evaluates that order against a table of named double values. The calls must
 * come in order: construct, call parseExpression (tokenize, then toRpn), give a value to every
 * name it returns, then call evaluate as often as needed. Names map to slots in variables through
 * variableIndices, and each variable token caches its slot after the first lookup. parseFormulas
 * instead tokenizes one text and builds a separate Formula for each piece between '=' signs.
 */
package dorvira;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Parse formula presented as text and calculate it with the set of values.
 */
public class Formula {
    /**
     * The source text, in which the constructor has turned every ';' into ','.
     */
    private String expression;
    private boolean compiled = false; // means there is a set of tokens in RPN form already
    /**
     * Read cursor into expression, moved only by nextToken; once tokenize reaches the end, later
     * calls find no tokens.
     */
    private int position = 0;
    /**
     * Tokens in reverse Polish order, set only when toRpn finishes; evaluate, the position getters
     * and getToken read it.
     */
    private Token[] tokens;

    /**
     * Operand stack reused by every evaluate call; it is cleared at the start of each call, and
     * functions pop their arguments from it.
     */
    private ValueStack stack = new ValueStack();
    private DoubleList variables = new DoubleList();

    /**
     * Maps a variable name to its Integer slot in variables; slots are numbered 0, 1, 2 and so on
     * in definition order.
     */
    private HashMap variableIndices = new HashMap();

    /**
     * All the functions that can be used by user in these formulas.
     */
    private HashMap functions = new HashMap();
    /**
     * The first operator or function token whose result was NaN; it is set once and kept over
     * later evaluate calls, because nothing here clears it.
     */
    private Token nanToken = null;

    /**
     * Names met while parsing that had no slot yet, in first-seen order and without duplicates;
     * the caller defines these before evaluating.
     */
    private ArrayList variableNames = new ArrayList();

    public Formula(String s) {
        // Either ';' or ',' may separate function arguments, so max(1;2) reads like max(1,2).
        expression = s.replace(';', ',');

        // The 14 constants take slots 0 to 13, so the first user variable gets slot 14.
        initConstants();
        // Copying the shared registry into this map lets registerFunction add names to this
        // formula alone.
        functions.putAll(Function.registry);
    }

    private void initConstants() {
        defineVariable("NaN", Double.NaN);
        defineVariable("nan", Double.NaN);
        defineVariable("NAN", Double.NaN);

        defineVariable("Inf", Double.POSITIVE_INFINITY);
        defineVariable("inf", Double.POSITIVE_INFINITY);
        defineVariable("Infinity", Double.POSITIVE_INFINITY);
        defineVariable("infinity", Double.POSITIVE_INFINITY);

        defineVariable("e", StrictMath.E);
        defineVariable("pi", StrictMath.PI);
        defineVariable("PI", StrictMath.PI);
        defineVariable("Pi", StrictMath.PI);
        defineVariable("\u03c0", StrictMath.PI);
        // The gap between 1.0 and the next larger double, which is 2^-52.
        defineVariable("eps", StrictMath.ulp(1.0d));
        defineVariable("\u221e", Double.POSITIVE_INFINITY);
    }

    /**
     * Return the var (column) index.
     */
    public int getVariableIndex(String s) {
        // An unknown name makes get return null, and unboxing that null throws
        // NullPointerException.
        return ((Integer) variableIndices.get(s)).intValue();
    }

    /**
     * Add a new variable to the formula and return its index.
     */
    public int defineVariable(String s, double d) {
        // A name that already has a slot keeps it and only gets the new value, so redefining pi as
        // 3 changes pi for this formula.
        Integer i = (Integer) variableIndices.get(s);
        if (i != null) {
            // it is not the first usage of this variable
            variables.set(i.intValue(), d);
            return i.intValue();
        } else {
            // The new slot number is the list size before the add, for example 14 for the first
            // name after the constants.
            variableIndices.put(s, variables.getSize());
            variables.add(d);
            return variables.getSize() - 1;
        }
    }

    /**
     * Set a new value to the defined variable.
     */
    public void setVariable(int index, double value) {
        // The index comes from defineVariable or getVariableIndex; no range check is made here.
        variables.set(index, value);
    }

    /**
     * Define the new function.
     */
    public void registerFunction(String name, Function f) {
        functions.put(name, f);
    }

    /**
     * Current vector of values for all the variables.
     */
    public double[] getVariableValues() {
        return variables.getArray();
    }

    /**
     * Runs the RPN tokens built by toRpn, so parseExpression must have succeeded first. Numbers
     * and variables push values, operators and functions pop their operands and push one result,
     * and exactly one value must remain at the end.
     */
    public final double evaluate() throws ExpressionException {
        stack.clear();
        // Variable values are read from this one array for the whole run.
        double[] values = variables.getArray();

        for (Token token : tokens) {
            switch (token.type) {
                case 1: // number
                    stack.push(token.numberValue, token.getStart(), token.getEnd());
                    break;
                case 2: // variable
                    // For a variable token, argCount holds the cached slot; a negative value means
                    // the name has not been looked up yet.
                    int column = token.argCount;

                    if (column >= 0) {
                        stack.push(values[column], token.getStart(), token.getEnd());
                    } else {
                        String name = token.stringValue;
                        if (variableIndices.containsKey(name)) {
                            column = ((Integer) variableIndices.get(name)).intValue();
                            // Caching the slot lets later evaluations skip the map lookup.
                            token.argCount = column;
                            stack.push(values[column], token.getStart(), token.getEnd());
                        } else {
                            // When a col function is registered, a single capital letter such as B
                            // is reported as a missing column rather than as an undefined
                            // variable.
                            for (int i = 0; i < 27; i++) {
                                if (name.equals("" + (char)('A' + i)) && functions.containsKey("col")) {
                                    throw new ExpressionException("No such column", token);
                                }
                            }

                            throw new ExpressionException("Undefined variable", token);
                        }
                    }
                    break;
                case 3: // operator
                    char op = token.charValue;
                    // 'm' is the code toRpn gives to a '-' that has no left operand.
                    if (op == 'm') {
                        // Unary minus operation has only one operand
                        try {
                            double last = -stack.pop();
                            // Computed values carry -1 positions because they match no single
                            // piece of the text.
                            stack.push(last, -1, -1);
                        } catch (RuntimeException e) {
                            throw new ExpressionException("Unary minus has no operand", token);
                        }
                    } else {
                        try {
                            // The right operand was pushed last, so it comes off first: for 7 2 -
                            // this gives b = 2, a = 7 and a result of 5.
                            double b = stack.pop();
                            double a = stack.pop();
                            double res = Double.NaN;

                            switch (op) {
                                case '^':
                                    // These exact special cases avoid pow. cbrt also keeps
                                    // negative bases real, so (-8)^(1/3) gives -2 where pow would
                                    // give NaN.
                                    if (a == StrictMath.E) {
                                        res = StrictMath.exp(b);
                                    } else if (b == 2.0) {
                                        res = a * a;
                                    } else if (b == 0.5) {
                                        res = StrictMath.sqrt(a);
                                    } else if (b == (1.0 / 3.0)) {
                                        res = StrictMath.cbrt(a);
                                    } else {
                                        res = StrictMath.pow(a, b);
                                    }
                                    break;
                                case '+':
                                    res = a + b;
                                    break;
                                case '-':
                                    res = a - b;
                                    break;
                                case '*':
                                    res = a * b;
                                    break;
                                case '/':
                                    res = a / b;
                                    break;
                                case '%': // remainder
                                    res = a % b;
                                    break;
                                // 'e', '~', 'l' and 'g' are the codes nextToken gives to ==, !=,
                                // <= and >=; each comparison pushes 1.0 for true and 0.0 for
                                // false.
                                case 'e':
                                    res = a == b ? 1.0 : 0.0;
                                    break;
                                case '~':
                                    res = a != b ? 1.0 : 0.0;
                                    break;
                                case 'l':
                                    res = a <= b ? 1.0 : 0.0;
                                    break;
                                case 'g':
                                    res = a >= b ? 1.0 : 0.0;
                                    break;
                                case '<':
                                    res = a < b ? 1.0 : 0.0;
                                    break;
                                case '>':
                                    res = a > b ? 1.0 : 0.0;
                                    break;
                                // These logical operators treat only values above zero as true, so
                                // -1 & 1 gives 0.
                                case '&':
                                    res = a > 0 && b > 0 ? 1.0 : 0.0;
                                    break;
                                case '|':
                                    res = a > 0 || b > 0 ? 1.0 : 0.0;
                                    break;
                                case '=':
                                    throw new ExpressionException("Assignment '=' is not allowed in a formula", token);
                            }

                            // res != res holds only for NaN; an op with no case above also leaves
                            // NaN here.
                            if (res != res && nanToken == null) { // check the NaN
                                nanToken = token;
                            }

                            stack.push(res, -1, -1);
                        } catch (RuntimeException e) {
                            throw new ExpressionException("Operand missing", token);
                        }
                    }
                    break;
                case 4: // function
                    Function function = token.function;

                    try {
                        // The function pops its own arguments from the shared stack.
                        double val = function.evaluate(token, stack);

                        // A NaN result from if is not recorded.
                        if (val != val && nanToken == null && !"if".equals(token.nameValue)) { // check the NaN
                            nanToken = token;
                        }

                        stack.push(val, -1, -1);
                    } catch (NullPointerException npe) { // no such function
                        throw new ExpressionException("No such function", token);
                    }
                    break;
            }
        }

        // Exactly one value must remain: "2 3" leaves two values and is reported as a missing
        // operator.
        if (stack.count() > 1) {
            throw new ExpressionException("Operator missing", null);
        } else if (stack.count() == 0) {
            // No tokens at all, as with blank text, means there was no expression; otherwise the
            // operators used up every operand without leaving a result.
            if (tokens.length == 0) {
                throw new ExpressionException("Expression expected", null);
            } else {
                throw new ExpressionException("Operand missing", null);
            }
        }
        return stack.pop();
    }

    /**
     * Returns the names that have no slot yet; each must be given one with defineVariable before
     * evaluate is called.
     */
    public final ArrayList parseExpression() throws ParseException2 {
        ArrayList tokenList = new ArrayList();
        tokenize(tokenList);
        return toRpn(tokenList);
    }

    private ArrayList toRpn(ArrayList tokenList) throws ParseException2 {
        ArrayDeque output = new ArrayDeque();
        // A second call returns the first result and ignores the new token list.
        if (compiled) {
            return variableNames;
        }
        ArrayDeque stack = new ArrayDeque();
        Token lastToken = null;
        for (Iterator iterator = tokenList.iterator(); iterator.hasNext();) {
            Token token = (Token) iterator.next();
            // A null entry ends the conversion early.
            if (token == null)
                break;
            // A '-' right after '^' is refused, so 2^-3 must be written 2^(-3); the error spans
            // both operators.
            if (lastToken != null && token.type == 3 && lastToken.type == 3 && lastToken.charValue == '^' && token.charValue == '-') {
                throw new ParseException2("'(' missing", lastToken.getStart(), token.getEnd());
            }
            if (token.type == 1) {
                output.add(token);
            } else if (token.type == 2) {
                output.add(token);

                String name = token.stringValue;
                // Only names unknown at parse time are collected, and each only once.
                if (!variableIndices.containsKey(name) && !variableNames.contains(name)) {
                    variableNames.add(name);
                }
            } else if (token.type == 4) {
                String s = token.nameValue;

                if (!functions.containsKey(s)) {
                    throw new ParseException2("No such function", token.getStart(), token.getEnd());
                }

                // The function is looked up once here and waits on the operator stack until its
                // closing ')'.
                token.function = (Function) functions.get(s);
                stack.add(token);
            } else if (token.type == 3) {
                char c = token.charValue;
                // An operator is unary when nothing has been output yet, or when the previous
                // token is an operator other than ')' or unary minus; in 3*-x, for example, the
                // '-' follows '*'. c keeps the original character after the rewrite.
                if (output.isEmpty() || (lastToken.type == 3 && lastToken.charValue != ')' && lastToken.charValue != 'm')) {
                    // it is a unary operation
                    if (c == '+') { // leave the plus sign
                        // Unary plus is dropped, and continue also skips updating lastToken.
                        continue;
                    } else if (c == '-') {
                        token.charValue = 'm'; // arbitrary char for unary minus
                    }
                }
                // A comma sends the finished argument to the output and leaves the '(' in place
                // for the next argument; with no '(' on the stack, the comma is outside any call
                // or group.
                if (c == ',') {
                    while (stack.size() > 0 && !(((Token) stack.getLast()).type == 3 && ((Token) stack.getLast()).charValue == '(')) {
                        output.add(stack.removeLast());
                    }
                    if (stack.isEmpty()) {
                        throw new ParseException2("'(' missing or ',' is not allowed here", token.getStart(), token.getEnd());
                    }
                } else if (token.isOperator()) {
                    while (stack.size() > 0) {
                        // Pops stacked operators while the top one has higher precedence, or equal
                        // precedence unless the new operator is '^'. This makes '^'
                        // right-associative and the others left-associative: 2-3-4 becomes 2 3 - 4
                        // - (-5), while 2^3^2 becomes 2 3 2 ^ ^ (512).
                        if ((token.precedence() >= ((Token) stack.getLast()).precedence()) && !(token.charValue != '^' && token.precedence() == ((Token) stack.getLast()).precedence())) {
                            break;
                        }
                        output.add((Token) stack.removeLast());
                    }
                    stack.addLast(token);
                } else if (c == '(') {
                    stack.addLast(token);
                } else if (c == ')') {
                    while (stack.size() > 0 && !(((Token) stack.getLast()).type == 3 && ((Token) stack.getLast()).charValue == '(')) {
                        output.add(stack.removeLast());
                    }
                    if (stack.isEmpty()) {
                        throw new ParseException2("'(' missing", token.getStart(), token.getEnd());
                    }
                    // Drops the matching '(' itself, so it never reaches the output.
                    stack.removeLast();
                    // If a function name sits under the '(', it is output after its arguments:
                    // max(1,2) becomes 1 2 max.
                    if (stack.size() > 0 && ((Token) stack.getLast()).type == 4) {
                        output.add(stack.removeLast());
                    }
                }
            }
            lastToken = token;
        }

        // Flushes the remaining operators and functions; a leftover '(' stops the flush and causes
        // the error below.
        while (stack.size() > 0 && (((((Token) stack.getLast()).type == 4) || (((Token) stack.getLast()).type == 3) && (((Token) stack.getLast()).isOperator())))) {
            output.add(stack.removeLast());
        }
        if (stack.size() > 0) {
            // The error points at the current read position, which is the end of the text after a
            // full tokenize.
            throw new ParseException2("')' missing", position, position);
        }

        // The formula is marked compiled only after a successful pass; an exception leaves tokens
        // unset.
        compiled = true;
        tokens = (Token[]) output.toArray(new Token[0]);

        return variableNames;
    }

    /**
     * Reads one token starting at position and leaves position just after it, or returns null when
     * only blanks remain.
     */
    private Token nextToken() throws ParseException2 {
        // 0 unknown, 1 number, 2 text
        int tokenType = 0;
        int tokenStart = position;
        StringBuilder sb = new StringBuilder(10);
        while (position < expression.length()) {
            char ch = expression.charAt(position);
            // process letter
            if (Character.isLetter(ch) || ch == '_' || ch == '\u221e' || ch == '$') {
                if (tokenType == 0) {
                    // token starts with a letter
                    tokenType = 2;
                    sb.append(ch);
                } else if (tokenType == 2) { // adding a letter to some text
                    sb.append(ch);
                } else if (tokenType == 1) { // either number or text
                    // Only e or E may follow digits, as in 2e3; 2x is a number format error.
                    if ((ch == 'e') || (ch == 'E')) {
                        sb.append(ch);
                    } else {
                        throw new ParseException2("Number format error", tokenStart, position);
                    }
                }
            } else if (Character.isDigit(ch) || ch == '.') {
                if (tokenType == 0) { // first char is a digit
                    tokenType = 1;
                    sb.append(ch);
                } else if (tokenType == 2) { // adding a digit to some text
                    // Digits may follow letters in a name, as in x2, but a dot may not.
                    if (ch == '.') {
                        throw new ParseException2("'.' cannot be used in identifier", position, position);
                    }
                    sb.append(ch);
                } else if (tokenType == 1) { // adding a digit to some number
                    sb.append(ch);
                }
            } else if ((Token.isOperatorChar(ch)) || (ch == ',') || ch == '(' || ch == ')' || ch == '=' || ch == '!') {
                if (tokenType == 0) {
                    // Two-character comparisons become one code and skip their second character:
                    // == becomes 'e', != becomes '~', >= becomes 'g' and <= becomes 'l'. A lone
                    // '=' stays as it is, and parseFormulas splits on it.
                    if (ch == '=' && position < expression.length() - 1 && expression.charAt(position + 1) == '=') {
                        ch = 'e';
                        position++;
                    } else if (ch == '!') {
                        if (position < expression.length() - 1 && expression.charAt(position + 1) == '=') {
                            ch = '~';
                            position++;
                        } else {
                            throw new ParseException2("'!' can be used only as '!='", position, position);
                        }
                    } else if (ch == '>' && position < expression.length() - 1 && expression.charAt(position + 1) == '=') {
                        ch = 'g';
                        position++;
                    } else if (ch == '<' && position < expression.length() - 1 && expression.charAt(position + 1) == '=') {
                        ch = 'l';
                        position++;
                    }
                    position++;
                    // The token spans from tokenStart to the last character read, which covers
                    // both characters of the two-character forms.
                    return Token.ofOperator(tokenStart, position - 1, ch);
                } else if (tokenType == 1) {
                    // A sign right after E belongs to the exponent, so 1E-5 stays one number
                    // rather than 1E minus 5.
                    if ((ch == '+' || ch == '-') && sb.toString().toUpperCase().endsWith("E")) {
                        // exponential format
                        sb.append(ch); // 1E-5
                        position++;
                        continue;
                    }
                    // The operator that ended the number is not consumed; the next call reads it.
                    return Token.ofNumber(tokenStart, position - 1, parseNumber(sb.toString()));
                } else if (tokenType == 2) { // circumstances are different depending on the last character
                    if (ch == '(') {
                        Token t = Token.ofName(tokenStart, position - 1, sb.toString());
                        return t;
                    } else {
                        // Without a '(' immediately after it, the text is a variable name.
                        return Token.ofText(tokenStart, position - 1, sb.toString());
                    }
                }
            } else if (isSpace(ch)) {
                // position moves past the blank first, so the token's last character is at
                // position - 2: in "ab c" the blank at 2 makes position 3, and the end is 1.
                position++;
                if (tokenType == 0) {
                    tokenStart = position;
                } else if (tokenType == 1) { // either number or text
                    return Token.ofNumber(tokenStart, position - 2, parseNumber(sb.toString()));
                } else if (tokenType == 2) { // return text
                    // Looks past further blanks for '(', so "sin (x)" still yields a function
                    // name.
                    int i = position;
                    while (i < expression.length() && isSpace(expression.charAt(i - 1))) {
                        if (expression.charAt(i) == '(') {
                            return Token.ofName(tokenStart, position - 2, sb.toString());
                        }
                        i++;
                    }
                    return Token.ofText(tokenStart, position - 2, sb.toString());
                }
                continue; // do not increase the position after incrementation
            } else {
                // Any other character stops parsing, with the error placed at that character.
                throw new ParseException2("Illegal character", position, position);
            }

            position++;
        }

        if (tokenType == 1) { // the expression ends with a number
            // Stepping back makes a number format error point at the last character rather than
            // one past the end.
            position--;
            double x = parseNumber(sb.toString());
            position++;
            return Token.ofNumber(tokenStart, position - 1, x);
        } else if (tokenType == 2) {
            return Token.ofText(tokenStart, position - 1, sb.toString());
        }
        // Null ends the tokenize loop.
        return null;
    }

    private boolean isSpace(char ch) {
        return Character.isWhitespace(ch) || ch == ' ' || ch == '\n' || ch == '\r' || ch == '\t';
    }

    /**
     * Double.parseDouble decides whether the number is valid, so a run such as 1.2.3, accepted one
     * character at a time, fails here.
     */
    private double parseNumber(String s) throws ParseException2 {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            throw new ParseException2("Number format error", position, position);
        }
    }

    /**
     * Parse the formula and add its tokens to the given list.
     */
    public void tokenize(ArrayList tokenList) throws ParseException2 {
        // Calls nextToken until it returns null, appending each token to the caller's list.
        while (true) {
            Token token = nextToken();
            if (token != null) {
                tokenList.add(token);
            } else {
                break;
            }
        }
    }

    /**
     * Parse the expression and return the parsed formula objects as a list.
     * The input string may contain several formulas separated by '='.
     */
    public static ArrayList parseFormulas(String s) throws ParseException2 {
        // One formula tokenizes the whole text, so every token keeps its position in that text.
        Formula f = new Formula(s);
        ArrayList tokenList = new ArrayList();
        f.tokenize(tokenList);

        ArrayList formulaList = new ArrayList(3);
        ArrayList subList = new ArrayList();

        for (Iterator iterator = tokenList.iterator(); iterator.hasNext();) {
            Token token = (Token) iterator.next();
            // Each '=' closes a group. Leading, trailing or repeated '=' produce no empty formula,
            // and a=b+1 yields two formulas.
            if (token.charValue == '=') {
                if (!subList.isEmpty()) {
                    Formula formula = createFormula(subList);
                    formulaList.add(formula);
                    subList.clear();
                }
            } else {
                subList.add(token);
            }
        }
        if (!subList.isEmpty()) {
            Formula formula = createFormula(subList);
            formulaList.add(formula);
            subList.clear();
        }
        return formulaList;
    }

    private static Formula createFormula(ArrayList tokenList) throws ParseException2 {
        // The new formula has empty text and its own constants and functions; only toRpn runs, on
        // the given tokens.
        Formula formula = new Formula("");
        formula.toRpn(tokenList);
        return formula;
    }

    public String getExpression() {
        return expression;
    }

    public Token getNanToken() {
        return nanToken;
    }

    public boolean hasNaN() {
        return nanToken != null;
    }

    public ArrayList getVariableNames() {
        return variableNames;
    }

    /**
     * Positions come from the first and last tokens in RPN order, not text order: for 1+2 the last
     * token is '+', so getEndPos gives 1. tokens must have been set by a successful parse.
     */
    public int getStartPos() {
        if (tokens.length > 0) {
            return tokens[0].getStart();
        } else {
            return 0;
        }
    }

    public int getEndPos() {
        if (tokens.length > 0) {
            return tokens[tokens.length - 1].getEnd();
        } else {
            return 0;
        }
    }

    /**
     * 0 while the text has not been parsed (or failed to parse), so callers see no tokens.
     */
    public int getTokenCount() {
        return tokens == null ? 0 : tokens.length;
    }

    public Token getToken(int i) {
        return tokens[i];
    }

    /**
     * Check whether the whole expression is a single number token.
     */
    public boolean isSingleVariable() {
        // True only when there is a single token and it is a number, so 42 qualifies but x does
        // not.
        return tokens.length == 1 && tokens[0].type == 1;
    }
}
