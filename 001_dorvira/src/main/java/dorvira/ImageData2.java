package dorvira;

/**
 * An image of the project's image cache that image drawings refer to by their image_id.
 */
public interface ImageData2 {
    /**
     * Records element as a drawing that shows this image.
     */
    void applyTo(PlotElement2 element);
}
