/*
 * A named Swing action that asks the presenter to save the project whenever it is triggered; the
 * name becomes the action's NAME.
 */
package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class LayoutAction extends AbstractAction {

    final MainWindow2 presenter;

    LayoutAction(MainWindow2 presenter, String name) {
        super(name);
        this.presenter = presenter;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        presenter.saveProject();
    }

}
