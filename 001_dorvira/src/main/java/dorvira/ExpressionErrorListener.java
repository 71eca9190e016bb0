package dorvira;

/**
 * A listener for expression parse errors.
 */
public interface ExpressionErrorListener
{
    /**
     * Called with the parse failure; the listener decides how to report it.
     */
    public void onError(ParseException2 ex);
}
