/*
 * ExpressionField variant that turns on the formatter in every constructor and passes the size and
 * integer options through to the superclass.
 */
package dorvira;

public class PersistentPanel extends ExpressionField
{
    public PersistentPanel()
    {
        super();
        setUseFormatter(true);
    }

    public PersistentPanel(int size)
    {
        super(size);
        setUseFormatter(true);
    }

    public PersistentPanel(int size, boolean integer)
    {
        super(size, integer);
        setUseFormatter(true);
    }
}
