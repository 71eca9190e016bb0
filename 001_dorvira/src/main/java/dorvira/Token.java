package dorvira;

public final class Token {
    /**
     * Type codes set by the factories: 1 number, 2 text, 3 operator, 4 name. Any other value makes
     * toString return "Token".
     */
    public int type;
    private int startPos = -1;
    private int endPos = -1;
    // VALUES
    public double numberValue;
    public String stringValue;
    /**
     * Starts at -1; no code shown here sets it.
     */
    public int argCount = -1;
    public boolean resolved = true;
    public char charValue;
    public String nameValue;
    public Function function = null;

    /**
     * Private, so every token is built through a factory that also sets type.
     */
    private Token(int startPos, int endPos) {
        this.startPos = startPos;
        this.endPos = endPos;
    }
    
    public static Token ofNumber(int startPos, int endPos, double number) {
        Token token = new Token(startPos, endPos);
        token.numberValue = number;
        token.type = 1;
        return token;
    }

    public static Token ofText(int startPos, int endPos, String text) {
        Token token = new Token(startPos, endPos);
        token.stringValue = text;
        token.type = 2;
        return token;
    }

    public static Token ofOperator(int startPos, int endPos, char op) {
        Token token = new Token(startPos, endPos);
        token.charValue = op;
        token.type = 3;
        return token;
    }

    public static Token ofName(int startPos, int endPos, String name) {
        Token token = new Token(startPos, endPos);
        token.nameValue = name;
        token.type = 4;
        return token;
    }

    public int getStart() {
        return startPos;
    }

    public int getEnd() {
        return endPos;
    }

    @Override
    public final String toString() {
        // Numbers and operator characters are concatenated onto "" to become strings; text and
        // names are returned as stored.
        if (type == 1)
            return "" + numberValue;
        else if (type == 2)
            return stringValue;
        else if (type == 3)
            return "" + charValue;
        else if (type == 4)
            return nameValue;
        return "Token";
    }

    /** Returns the operator precedence, or 0 for other characters. */
    public int precedence() {
        // Higher means tighter binding: '^' is 9, then 'm', then '*' '/' '%', then '+' '-'.
        // Parentheses get 1 and '=' falls through to 0, although isOperatorChar accepts '='.
        switch (charValue) {
            case '~':
            case 'e':
                return 4;
            case '^':
                return 9;
            case 'm':
                return 8;
            case '*':
            case '/':
            case '%':
                return 7;
            case '+':
            case '-':
                return 6;
            case '<':
            case '>':
            case 'l':
            case 'g':
                return 5;
            case '&':
                return 3;
            case '|':
                return 2;
            case '(':
            case ')':
                return 1;
            default:
                return 0;
        }
    }

    /** Returns true if this token is an operator. */
    public boolean isOperator() {
        return isOperatorChar(charValue);
    }

    /**
     * Static so single characters can be tested before a token exists; the set includes '=' but
     * not parentheses.
     */
    public static boolean isOperatorChar(char c) {
        return c == '+' || c == '-' || c == '*' || c == '/' || c == '^' ||
                c == '>' || c == '<' || c == '=' || c == '&' || c == '|' ||
                c == '%' || c == 'm' || c == 'e' || c == '~' || c == 'g' || c == 'l';
    }
}
