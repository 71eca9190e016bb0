package dorvira;

/**
 * Told by the plot panel each time it has drawn its content.
 */
public interface DrawCallback {
    void onDraw();
}
