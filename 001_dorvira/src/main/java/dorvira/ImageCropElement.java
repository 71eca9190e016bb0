package dorvira;

import java.util.ArrayList;

/**
 * The image drawing as the plot panel creates it: an image whose crop can be edited on the
 * canvas.
 */
public class ImageCropElement extends ImageElementView {

    public ImageCropElement(AppContext ctx, PlotElement2 elem, ViewTransform scale, ArrayList guides) {
        super(ctx, elem, scale, guides);
    }
}
