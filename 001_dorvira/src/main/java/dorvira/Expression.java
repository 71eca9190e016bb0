package dorvira;

/**
 * A formula typed into a single cell or field: parsed and evaluated like any {@link Formula}.
 */
public class Expression extends Formula {

    public Expression(String s) {
        super(s);
    }
}
