/*
 * Runnable that clears the subtracted state of the curves in the list.
 */
package dorvira;

import java.util.ArrayList;

class SelectedFitsTask implements Runnable
{
    final ArrayList fits;
    final CurveFitPanel owner;

    SelectedFitsTask(CurveFitPanel owner, ArrayList fits)
    {
        this.owner = owner;
        this.fits = fits;
    }

    public void run()
    {
        for (Curve curve : (ArrayList<Curve>)fits)
        {
            // CurveToggleAction is called only for curves that are currently subtracted; the
            // others are left as they are.
            if (curve.isSubtracted())
            {
                CurveToggleAction.setSubtracted(owner.app, curve, false);
            }
        }
    }

}
