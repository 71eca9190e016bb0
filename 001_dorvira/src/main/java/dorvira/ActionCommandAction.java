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
        // Commands are fetched on every trigger, so the current set runs.
        presenter.getCommands().execute();
    }

}
