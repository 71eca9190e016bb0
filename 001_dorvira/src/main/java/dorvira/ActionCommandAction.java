package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The name becomes the action's label.
 */
class ActionCommandAction extends AbstractAction {

    final MainWindow2 presenter;

    ActionCommandAction(MainWindow2 presenter, String name) {
        super(name);
        this.presenter = presenter;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The history is fetched on every trigger; "Redo" redoes, any other name undoes.
        if ("Redo".equals(getValue(NAME))) {
            presenter.getListeners().redo();
        } else {
            presenter.getListeners().undo();
        }
    }

}
