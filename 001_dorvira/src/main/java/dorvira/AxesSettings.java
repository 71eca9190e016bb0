package dorvira;

/**
 * The settings of a set of axes as its handle on the page sees them; GraphSettings is the
 * implementation.
 */
public abstract class AxesSettings extends CurveTarget {

    /** The page the axes are on. */
    public abstract PageSettings getPage();

    /** Width, height and position in page units, whether the settings are relative or not. */
    public abstract double getWidth();

    public abstract double getHeight();

    public abstract double getPosX();

    public abstract double getPosY();
}
