/*
 * Modal dialog for choosing which parameters of other fit curves share one parameter of a given
 * curve, each shown as multiplier × value + constant. The constructor builds table row 0 for the
 * chosen parameter and one row per parameter of every other fit curve, then preselects rows
 * already holding the same Parameter object. Join runs actionPerformed, which turns the selection
 * into one CompoundCommand of join actions and closes the dialog. Cancel closes it without
 * changes.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Join parameter dialog: the selected parameter of a curve (first row) and the parameters of the
 * other fit curves. The selected rows share the first row's parameter; each shows it as
 * multiplier * value + constant. Rows left unselected that shared it get a parameter of their own.
 */
public class ParamDialog extends JDialog implements ActionListener {
    static final String[] columnNames = { "Curve", "Name", "Parameter", "Multiplier", "Constant" };

    final CurveRow function;
    /**
     * One CurveRow per parameter of each other fit curve, in curve order. Entry r is shown as
     * table row r+1 because row 0 is function.
     */
    final ArrayList rows = new ArrayList();
    private final ParameterTableModel model = new ParameterTableModel(this);
    private final JTable table = new JTable(model);
    private final JButton joinButton = new JButton("Join");
    private final JButton cancelButton = new JButton("Cancel");

    public ParamDialog(AppContext project, FitPlot fit, Curve curve, int index) {
        super(project.getFrame(), "Join Parameter", true);
        FunctionModel f = curve.getFunction();
        // Row 0 starts from the curve's current multiplier and constant for this parameter.
        function = new CurveRow(curve, index, f.getParameterScale(index), f.getParameterOffset(index));
        Parameter shared = function.getParameter();
        for (Curve other : (ArrayList<Curve>) fit.getFitCurves()) {
            if (other == curve) {
                continue;
            }
            FunctionModel g = other.getFunction();
            for (int i = 0; i < g.getParameterCount(); i++) {
                // The test is identity, not equal values: only a slot holding the very same
                // Parameter object counts as joined. Other slots start at multiplier 1.0 and
                // constant 0.0.
                boolean joined = g.getParameters()[i] == shared;
                rows.add(new CurveRow(other, i, joined ? g.getParameterScale(i) : 1.0, joined ? g.getParameterOffset(i) : 0.0));
            }
        }
        // The refresh must follow the filling of rows, because JTable throws
        // IllegalArgumentException for selection indexes beyond the model's row count.
        model.refresh();
        table.addRowSelectionInterval(0, 0);
        for (int r = 0; r < rows.size(); r++) {
            if (((CurveRow) rows.get(r)).getParameter() == shared) {
                table.addRowSelectionInterval(r + 1, r + 1);
            }
        }

        joinButton.addActionListener(this);
        cancelButton.addActionListener(e -> dispose());
        Box buttons = Box.createHorizontalBox();
        buttons.add(Box.createHorizontalGlue());
        buttons.add(joinButton);
        buttons.add(Box.createHorizontalStrut(5));
        buttons.add(cancelButton);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JLabel("<html>Select the parameters to join with the first one. A joined parameter is "
                + "Multiplier \u00d7 value + Constant.</html>"), BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(project.getFrame());
    }

    static String formatValue(Parameter[] parameters, int index) {
        return parameters[index].getName() + " = " + NumberFormats.getDefault().format(parameters[index].getValue());
    }

    /** Joins the selected rows as one undoable command and closes the dialog. */
    public void actionPerformed(ActionEvent e) {
        // A cell still being edited is committed first, so typed values reach the rows before they
        // are read.
        if (table.isEditing()) {
            table.getCellEditor().stopCellEditing();
        }
        Parameter shared = function.getParameter();
        CompoundCommand command = new CompoundCommand("Joining Parameters");
        // The first row is joined whether or not row 0 is still selected.
        command.add(new CurveParameterJoinAction(function.curve.getFunction(), shared, function.scale, function.value, function.error));
        for (int r = 0; r < rows.size(); r++) {
            CurveRow row = (CurveRow) rows.get(r);
            FunctionModel g = row.curve.getFunction();
            // Rows that are neither selected nor already sharing get no action and stay as they
            // are.
            if (table.isRowSelected(r + 1)) {
                command.add(new CurveParameterJoinAction(g, shared, row.scale, row.value, row.error));
            } else if (row.getParameter() == shared) {
                // Left out of the group: an own parameter keeps the value shown now.
                Parameter own = shared.copy();
                own.setValueAndNotify(g.getParameterValue(row.scale));
                command.add(new CurveParameterJoinAction(g, own, row.scale, 1.0, 0.0));
            }
        }
        // Executing the compound command once makes the whole join a single undo step.
        command.execute();
        dispose();
    }
}
