package dorvira;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class PanelShownAdapter extends ComponentAdapter {

    final CalculatorDialog owner;

    PanelShownAdapter(CalculatorDialog owner) {
        this.owner = owner;
    }

    /**
     * Every time the component is shown, the calculator panel is reattached.
     */
    @Override
    public void componentShown(ComponentEvent e) {
        owner.calculatorPanel.reattachPanel();
    }
}
