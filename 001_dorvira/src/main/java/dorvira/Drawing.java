package dorvira;

/**
 * What the dimension fields and the hover listener read from a drawing object on the page:
 * position, size, properties and its place in the element tree.
 */
public interface Drawing {
    double getPosX();

    double getPosY();

    double getWidth();

    double getHeight2();

    PlotElement2 getProps();

    PlotElement getParent();

    boolean isSelected();

    boolean isLocked();
}
