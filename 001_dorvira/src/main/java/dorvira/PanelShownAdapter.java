package dorvira;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class PanelShownAdapter extends ComponentAdapter {

    final CalculatorDialog owner;

    PanelShownAdapter(CalculatorDialog owner) {
        this.owner = owner;
    }

    /**
     * Every time the detached window is shown, its input field gets the focus.
     */
    @Override
    public void componentShown(ComponentEvent e) {
        owner.calculatorPanel.focusInput();
    }
}
