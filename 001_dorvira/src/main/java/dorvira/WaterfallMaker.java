package dorvira;

import java.awt.GridLayout;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Spreads the items of the figure's selected axes into a waterfall: item i gets the shifts
 * i * x step and i * y step, asked from the user, as one undoable command. The y step offered
 * first is the tallest item's height, so the items stack without overlapping.
 */
public class WaterfallMaker {
    private final Figure figure;

    public WaterfallMaker(Figure figure) {
        this.figure = figure;
    }

    public void makeWaterfall(AppContext owner) {
        List items = figure.getCurves(figure.getSelectedAxisIndex());
        double height = 0;
        for (Object item : items) {
            RectD b = ((BoundsProvider) item).getBounds();
            if (b != null && b.getMaxY() - b.getMinY() > height) {
                height = b.getMaxY() - b.getMinY();
            }
        }
        JTextField xField = new JTextField("0", 10);
        JTextField yField = new JTextField(Double.toString(height), 10);
        JPanel panel = new JPanel(new GridLayout(2, 2, 5, 5));
        panel.add(new JLabel("X shift step:"));
        panel.add(xField);
        panel.add(new JLabel("Y shift step:"));
        panel.add(yField);
        if (JOptionPane.showConfirmDialog(owner != null ? owner.getFrame() : null, panel, "Make Waterfall",
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
            return;
        }
        try {
            apply(items, Double.parseDouble(xField.getText().trim()), Double.parseDouble(yField.getText().trim()));
        } catch (NumberFormatException e) {
            Dialogs.showWarning("Shift steps must be numbers.");
        }
    }

    /**
     * Sets item i's xshift to i * dx and yshift to i * dy.
     */
    void apply(List items, double dx, double dy) {
        CompoundCommand command = new CompoundCommand("Make Waterfall");
        for (int i = 0; i < items.size(); i++) {
            ChartItem item = (ChartItem) items.get(i);
            command.add(new AttributeSetter(item.getLineStyle(), "xshift", Double.toString(i * dx)));
            command.add(new AttributeSetter(item.getLineStyle(), "yshift", Double.toString(i * dy)));
        }
        command.execute();
    }
}
