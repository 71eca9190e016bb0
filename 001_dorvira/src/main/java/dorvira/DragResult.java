package dorvira;

/**
 * Outcome of dragging a plot element or one of its handles: the command that applies the new
 * position or size, up to four snap guides that were matched, and where the element ended up in
 * screen units.
 */
public class DragResult {
    private final CommandBuilder edit;
    private final GuideSnap guideX;
    private final GuideSnap guideY;
    private final GuideSnap extraGuideX;
    private final GuideSnap extraGuideY;
    private final double endX;
    private final double endY;

    public DragResult(PlotElement element, CommandBuilder edit, GuideSnap guideX, GuideSnap guideY,
            GuideSnap extraGuideX, GuideSnap extraGuideY, double endX, double endY) {
        this.edit = edit;
        this.guideX = guideX;
        this.guideY = guideY;
        this.extraGuideX = extraGuideX;
        this.extraGuideY = extraGuideY;
        this.endX = endX;
        this.endY = endY;
    }

    public CommandBuilder getEdit() {
        return edit;
    }

    public GuideSnap getGuideX() {
        return guideX;
    }

    public GuideSnap getGuideY() {
        return guideY;
    }

    public GuideSnap getExtraGuideX() {
        return extraGuideX;
    }

    public GuideSnap getExtraGuideY() {
        return extraGuideY;
    }

    public double getEndX() {
        return endX;
    }

    public double getEndY() {
        return endY;
    }
}
