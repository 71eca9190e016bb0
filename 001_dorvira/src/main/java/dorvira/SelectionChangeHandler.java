package dorvira;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Selection listener on the curve table that keeps a row selected at all times, then refreshes the
 * plot limits, the status and the buttons.
 */
class SelectionChangeHandler implements ListSelectionListener
{
    final CurveFitPanel owner;

    SelectionChangeHandler(CurveFitPanel owner)
    {
        this.owner = owner;
    }

    public void valueChanged(ListSelectionEvent e)
    {
        if (!owner.ignoringSelection)
        {
            if (owner.curveTable.getSelectedRow() < 0)
            {   // make sure that there is always a valid selected row
                // The flag stops the event fired by adding row 0 from re-entering this handler. It
                // must be cleared afterwards, or every later selection change would be ignored.
                owner.ignoringSelection = true;
                owner.curveTable.addRowSelectionInterval(0, 0);
                owner.ignoringSelection = false;
            }
            owner.applyPlotLimits();
            owner.updateStatus();
            owner.updateButtons();
        }
    }
}
