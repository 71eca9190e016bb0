/*
 * Checks the expression parser and evaluator through Formula. Each text is parsed with
 * parseExpression before evaluate. The tests pin down results, operator grouping, function values,
 * and the character spans that parse and evaluation errors report.
 */
package dorvira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/** The expression parser and its functions: results, precedence and error positions. */
public class TableFormulaTest {

    /**
     * Parsing must come before evaluate. A FormulaException from either step fails the calling
     * test.
     */
    private static double eval(String text) throws FormulaException {
        Formula f = new Formula(text);
        f.parseExpression();
        return f.evaluate();
    }

    /** Parses text and expects a parse error with the given message and inclusive span. */
    private static void parseError(String text, String message, int start, int end) {
        try {
            new Formula(text).parseExpression();
            // Reached only when parsing succeeds, so a missing error fails the test and names the
            // offending text.
            fail("no error for " + text);
        } catch (ParseException2 e) {
            assertEquals(text, message, e.getMessage());
            assertEquals(text + " start", start, e.getStart());
            assertEquals(text + " end", end, e.getEnd());
        }
    }

    @Test
    public void precedenceAndFunctions() throws Exception {
        assertEquals(2.0, eval("2*sin(pi/2)"), 1e-15);
        // Subtraction groups left: (8-3)-2 = 3, where 8-(3-2) would be 7.
        assertEquals(3.0, eval("8-3-2"), 0);
        // Power groups right: 2^(3^2) is 2^9 = 512, where left grouping would give 8^2 = 64.
        assertEquals(512.0, eval("2^3^2"), 0);
        assertEquals(-6.0, eval("2*-3"), 0);
        assertEquals(7.0, eval("1+2*3"), 0);
        // A semicolon separates arguments here, and a comma does in the if call below.
        assertEquals(2.5, eval("max(1;2.5)"), 0);
        // Comparisons and & give 1.0 for true.
        assertEquals(1.0, eval("2>=2 & 3!=4"), 0);
        // A condition of 0 selects the third argument.
        assertEquals(5.0, eval("if(0, 4, 5)"), 0);
    }

    @Test
    public void addedFunctionsComputeTheirMath() throws Exception {
        assertEquals(-1.0, eval("sign(-3)"), 0);
        assertEquals(Math.ulp(1.0), eval("ulp(1)"), 0);
        assertEquals(Math.log1p(1e-10), eval("log1p(1e-10)"), 0);
        assertEquals(180.0, eval("deg(pi)"), 1e-12);
        assertEquals(Math.PI / 2, eval("asin(1)"), 1e-15);
        assertEquals(Math.PI / 4, eval("atan(1)"), 1e-15);
        // asin outside [-1, 1] gives NaN instead of throwing.
        assertTrue(Double.isNaN(eval("asin(2)")));
        for (int i = 0; i < 20; i++) {
            double r = eval("random()");
            assertTrue(r >= 0 && r < 1);
        }
    }

    @Test
    public void parseErrorsCarryTheirPosition() {
        // The span 1..2 covers "^-": a negative exponent written without parentheses is rejected.
        parseError("2^-3", "'(' missing", 1, 2);
        // Position 4 is just past the last character, where the closing parenthesis was expected.
        parseError("(1+2", "')' missing", 4, 4);
        parseError("1+2)", "'(' missing", 3, 3);
        // The span 0..1 covers "2x".
        parseError("2x+1", "Number format error", 0, 1);
        parseError("1 # 2", "Illegal character", 2, 2);
        // The span 0..3 covers the unknown name "sine".
        parseError("sine(1)", "No such function", 0, 3);
        parseError("a.b", "'.' cannot be used in identifier", 1, 1);
    }

    @Test
    public void evaluationErrorsPointAtTheToken() throws Exception {
        Formula f = new Formula("1 + q * 2");
        f.parseExpression();
        try {
            f.evaluate();
            fail();
        } catch (ExpressionException e) {
            assertEquals("Undefined variable", e.getMessage());
            // Index 4 is the q in "1 + q * 2".
            assertEquals(4, e.getStart());
            assertEquals(4, e.getEnd());
            assertTrue(e instanceof FormulaException);
        }
        // A NaN result is kept with the token that produced it.
        Formula g = new Formula("1 + sqrt(-1)");
        g.parseExpression();
        assertTrue(Double.isNaN(g.evaluate()));
        // Index 4 is where sqrt starts in "1 + sqrt(-1)".
        assertEquals(4, g.getNanToken().getStart());
    }
}
