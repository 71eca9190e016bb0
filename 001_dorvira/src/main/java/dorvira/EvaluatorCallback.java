/*
 * Supplies the legend option for a PlotRenderer: an AddDeleteAxes command when the current plot is
 * a Figure with more than one axes, otherwise null. refresh copies the controller's focused
 * selection into the renderer.
 */
package dorvira;

class EvaluatorCallback implements LegendOptionSource
{
    final PlotRenderer renderer;

    EvaluatorCallback( final PlotRenderer renderer )
    {
        this.renderer = renderer;
    }

    @Override
    public Command2 getOption()
    {
        Plot plot = renderer.plot.getCurrentPlot();

        if ( plot instanceof Figure )
        {
            Figure figure = (Figure)plot;
            if ( figure.getAxesCount() > 1 )
            {
                return new AddDeleteAxes( figure, renderer.plot );
            }
        }
        return null;
    }

    @Override
    public void refresh()
    {
        renderer.setSelection( renderer.controller.getFocusedSelection() );
    }
}
