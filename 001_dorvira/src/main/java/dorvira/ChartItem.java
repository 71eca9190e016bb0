package dorvira;

/**
 * An item that is drawn on an Axes: a data curve, a function curve or a color map.
 */
public abstract class ChartItem extends GraphItem {

    protected ChartItem(BasicStyle style) {
        super(style);
    }
}
