/*
 * Action listener that calls bestView on its PlotPanel2 owner each time it fires.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class InvokeHListener implements ActionListener
{
    final PlotPanel2 owner;

    InvokeHListener( PlotPanel2 owner )
    {
        this.owner = owner;
    }

    @Override
    public void actionPerformed( ActionEvent e )
    {
        owner.bestView();
    }
}
