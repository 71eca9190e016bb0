/*
 * Action listener whose only effect is to ask the owning panel to recompute which controls are
 * enabled.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RunAction implements ActionListener
{
    final CurveFitPanel owner;

    RunAction(CurveFitPanel owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e)
    {
        owner.updateEnabledState();
    }
}
