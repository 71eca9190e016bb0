/*
 * Abstract base for plots that passes the display text to NodeBase.
 */
package dorvira;

public abstract class AbstractPlot extends NodeBase {

    public AbstractPlot(String text) {
        super(text);
    }
}
