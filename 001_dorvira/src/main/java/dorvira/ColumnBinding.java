package dorvira;

/**
 * One curve a processing function offers to draw: its X and Y columns (by name), the input whose
 * curve it derives from, and the name of the curve target whose style it takes.
 */
public class ColumnBinding {
    private final String x;
    private final String y;
    private final String targetName;

    public ColumnBinding(String x, String y, String input, String targetName) {
        this.x = x;
        this.y = y;
        this.targetName = targetName;
    }

    public String getX() {
        return x;
    }

    public String getY() {
        return y;
    }

    public String getTargetName() {
        return targetName;
    }
}
