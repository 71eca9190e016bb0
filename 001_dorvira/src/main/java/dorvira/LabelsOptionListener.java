/*
 * Supplies the option for a color bar's labels: a command that sets the series' legend_labels
 * style to false, and a refresh that reopens the series' options window.
 */
package dorvira;

class LabelsOptionListener implements LegendOptionSource {
    final ColorBarLegend colorBar;

    LabelsOptionListener(ColorBarLegend colorBar) {
        this.colorBar = colorBar;
    }

    @Override
    public Command2 getOption() {
        return new AttributeSetter(colorBar.model.getStyleMap(), "legend_labels", "false");
    }

    @Override
    public void refresh() {
        colorBar.refreshSettings();
    }
}
