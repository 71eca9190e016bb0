/*
 * Supplies the option for the color bar itself: a command that sets the series' show_legend style
 * to false, and a refresh that reopens the series' options window.
 */
package dorvira;

class LegendOptionListener implements LegendOptionSource {
    final ColorBarLegend colorBar;

    LegendOptionListener(ColorBarLegend colorBar) {
        this.colorBar = colorBar;
    }

    @Override
    public Command2 getOption() {
        return new AttributeSetter(colorBar.model.getStyleMap(), "show_legend", "false");
    }

    @Override
    public void refresh() {
        colorBar.refreshSettings();
    }
}
