package dorvira;

/**
 * A hit within reach of handle number handleId of a selected drawing.
 */
public class HandlePointHit extends HandleHit2 {

    public HandlePointHit(PlotElement target, int handleId) {
        super(target, handleId);
    }
}
