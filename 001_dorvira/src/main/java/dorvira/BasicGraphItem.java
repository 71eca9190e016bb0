package dorvira;

/**
 * A graph item that is never empty.
 */

public abstract class BasicGraphItem extends ChartItem {
    
    public BasicGraphItem(BasicStyle style) {
        super(style);
    }

    /**
     * Always false, so subclasses count as non-empty without checking any data.
     */
    @Override
    public boolean isEmpty() {
        return false;
    }

}
