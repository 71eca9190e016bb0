package dorvira;

/**
 * A hit on the body of a drawing. The origin is the drawing's position in screen units when it
 * was hit, the reference for dragging it.
 */
public class DrawingHit extends HandleHit {
    private final PlotElement element;
    private final PointD origin;

    public DrawingHit(PlotElement element) {
        this.element = element;
        this.origin = element.getScreenPosition();
    }

    public PlotElement getElement() {
        return element;
    }

    public PlotElement getDrawing() {
        return element;
    }

    public PointD getOrigin() {
        return origin;
    }
}
