package dorvira;

/**
 * A drawing object on a plot page (line, arrow, rectangle, ellipse, text, image or axes frame).
 */
public class Decoration extends PlotElement2 {

    public Decoration(String type) {
        super(type);
    }

    public Decoration() {
    }
}
