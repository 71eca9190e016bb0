package dorvira;

/**
 * Option source for a title or the legend of a plot: its command hides that text (the property
 * named by the layout key is set to false).
 */
class TitleComponent implements LegendOptionSource {

    final ReperLabelContext owner;

    final String propertyName;

    TitleComponent(ReperLabelContext context, String propertyName) {
        this.owner = context;
        this.propertyName = propertyName;
    }

    @Override
    public Command2 getOption() {
        return new AttributeSetter(owner.styleProperties, propertyName, "false");
    }

    @Override
    public void refresh() {
    }
}
