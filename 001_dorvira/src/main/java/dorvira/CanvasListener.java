package dorvira;

/**
 * Told when a mouse interaction on the plot canvas starts, changes the canvas and stops.
 */
public interface CanvasListener {
    void started();

    void changed();

    void stopped();
}
