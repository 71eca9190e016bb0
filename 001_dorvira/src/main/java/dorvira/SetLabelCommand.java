package dorvira;

/**
 * Sets the legend label of a curve: its text and its format. Made without a format, it keeps the
 * curve's current one. Each run swaps the stored label with the curve's.
 */
public class SetLabelCommand extends Command2 {

    private GraphItem item;
    private NamedValue2 label;

    public SetLabelCommand(GraphItem item, String text, String format) {
        super(item);
        this.item = item;
        this.label = new NamedValue2(text, format);
        setDescription("Changing Curve Label");
    }

    public SetLabelCommand(GraphItem item, String text) {
        this(item, text, item.getLabel() == null ? "" : item.getLabel().getValue());
    }

    @Override
    protected void apply() {
        NamedValue2 old = item.getLabel();
        item.setLabel(label);
        label = old;
    }

    @Override
    protected void undo() {
        apply();
    }
}
