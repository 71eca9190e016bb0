/*
 * Draw callback whose onDraw asks its PlotPanel2 owner to updateScrollBars.
 */
package dorvira;

class ScrollBarsUpdateCallback implements DrawCallback
{
    final PlotPanel2 owner;

    ScrollBarsUpdateCallback( PlotPanel2 owner )
    {
        this.owner = owner;
    }

    @Override
    public void onDraw()
    {
        owner.updateScrollBars();
    }
}
