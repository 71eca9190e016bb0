/*
 * Runnable that goes through the list and marks each curve as subtracted, calling
 * CurveToggleAction with the owning panel's app.
 */
package dorvira;

import java.util.ArrayList;

class AllFitsTask implements Runnable
{
    final ArrayList fits;
    final CurveFitPanel owner;

    AllFitsTask(CurveFitPanel owner, ArrayList fits)
    {
        this.owner = owner;
        this.fits = fits;
    }

    public void run()
    {
        for (Curve curve : (ArrayList<Curve>)fits)
        {
            CurveToggleAction.setSubtracted(owner.app, curve, true);
        }
    }

}
